/*
 * Runs a two-step rating prompt. The user first taps one of five stars; half a second later the
 * star prompt gives way either to an offer to rate on the store (five stars) or to a feedback box
 * (one to four). The visibility of feedbackInput is the only record of which branch was taken;
 * onClick reads it to decide whether the confirm button opens the store through the listener or
 * sends feedback by email, and which result string the cancel button reports. Maybe later closes
 * at once and reports its own result.
 */
package com.syderix.qrcodereader.qrscanner.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ToastHelper;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;

public class RateAppDialog extends Dialog implements View.OnClickListener {
    //listener
    private OnRateListener listener;

    //view
    private TextView answerView;
    private LinearLayout starContainer;
    private ImageView star1, star2, star3, star4, star5;
    private TextView maybeLaterView,
            thankYouView;
    private EditText feedbackInput;
    private LinearLayout rateStoreContainer;
    /**
     * Both buttons serve both branches; selectStars sets their labels for the branch chosen.
     */
    private TextView cancelRateView, rateStoreView;

    //variable
    private android.content.Context context;

    //init
    public RateAppDialog(android.content.Context context,
                         RateAppDialog.OnRateListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private void clearState() {

    }

    /**
     * Disables all five stars first so a second tap cannot start another transition, then marks
     * the first N selected, e.g. selectStars(3) lights star1 to star3. Any value other than 1 to 4
     * falls to the last branch and lights all five.
     */
    private void selectStars(final int stars) {
        star1.setEnabled(false);
        star2.setEnabled(false);
        star3.setEnabled(false);
        star4.setEnabled(false);
        star5.setEnabled(false);

        if (stars == 1) {
            star1.setSelected(true);
        } else if (stars == 2) {
            star1.setSelected(true);
            star2.setSelected(true);
        } else if (stars == 3) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
        } else if (stars == 4) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
            star4.setSelected(true);
        } else {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
            star4.setSelected(true);
            star5.setSelected(true);
        }

        // The Handler is bound to the calling thread's looper, the UI thread when called from
        // onClick, so the view changes run there after 500 ms and the lit stars stay visible
        // briefly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                starContainer.setEnabled(false);
                answerView.setVisibility(View.GONE);
                maybeLaterView.setVisibility(View.GONE);
                thankYouView.setVisibility(View.VISIBLE);
                rateStoreContainer.setVisibility(View.VISIBLE);
                // Only a five-star rating leads to the store offer; ratings 1 to 4 reveal the
                // feedback input, which onClick later checks to tell the branches apart.
                if (stars == 5) {
                    thankYouView.setText(context.getResources().getString(R.string.thank_so_much_nwould_you_like_rate_it_on_google_play));
                    cancelRateView.setText("No, thank");
                    rateStoreView.setText("Rate");
                } else {
                    thankYouView.setText(context.getResources().getString(R.string.let_us_know_what_nwe_can_do_to_improve_this_app));
                    feedbackInput.setVisibility(View.VISIBLE);
                    cancelRateView.setText("Cancel");
                    rateStoreView.setText("Send");
                }
            }
        }, 500);
    }

    private void sendFeedbackEmail(String content) {
        String[] admin = new String[1];
        admin[0] = "support@mail.example";

        // The ACTION_SENDTO selector with a bare mailto: URI narrows the chooser to email apps,
        // while the ACTION_SEND intent below carries recipient, subject and body.
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        selectorIntent.setData(Uri.parse("mailto:"));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, admin);
        String title = "Feedback for QR Code Scanner - Android App";
        // Premium users get " (VIP)" appended to the subject line.
        if (AdManager.getInstance().checkPremium(context)) {
            title = title.concat(" (VIP)");
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        emailIntent.setSelector(selectorIntent);

        context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    private void bindViews() {
        answerView = (TextView) findViewById(R.id.txv_dialog_rate_app__answerRate);
        starContainer = (LinearLayout) findViewById(R.id.lnl_dialog_rate_app__starContainer);
        star1 = (ImageView) findViewById(R.id.imv_dialog_rate_app__star1);
        star2 = (ImageView) findViewById(R.id.imv_dialog_rate_app__star2);
        star3 = (ImageView) findViewById(R.id.imv_dialog_rate_app__star3);
        star4 = (ImageView) findViewById(R.id.imv_dialog_rate_app__star4);
        star5 = (ImageView) findViewById(R.id.imv_dialog_rate_app__star5);
        maybeLaterView = (TextView) findViewById(R.id.txv_dialog_rate_app__mayBeNextTime);
        thankYouView = (TextView) findViewById(R.id.txv_dialog_rate_app__thankYou);
        feedbackInput = (EditText) findViewById(R.id.edt_dialog_rate__feedback);
        rateStoreContainer = (LinearLayout) findViewById(R.id.lnl_dialog_rate_app__rateGPContainer);
        cancelRateView = (TextView) findViewById(R.id.txv_dialog_rate_app__cancelRate);
        rateStoreView = (TextView) findViewById(R.id.txv_dialog_rate_app__rateGP);

        // Resets to the first step: prompt and maybe later visible; thank-you text, feedback box
        // and button row hidden.
        maybeLaterView.setVisibility(View.VISIBLE);
        answerView.setVisibility(View.VISIBLE);
        thankYouView.setVisibility(View.GONE);
        starContainer.setEnabled(true);
        feedbackInput.setVisibility(View.GONE);
        rateStoreContainer.setVisibility(View.GONE);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        cancelRateView.setOnClickListener(this);
        rateStoreView.setOnClickListener(this);
        maybeLaterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rateStoreView) {
            //dismiss
            dismiss();
            // dismiss does not clear the fields, so the branch check and the text read below still
            // work after it.
            if (feedbackInput.getVisibility() == View.GONE) {
                //rate on store
                if (listener != null) {
                    listener.onRateOnStore();
                }
            } else {
                // The thank-you toast appears even when the box is empty; the email chooser opens
                // only for non-empty text.
                ToastHelper.show(context, context.getResources().getString(R.string.thank_for_your_feedback));
                //send email
                if (feedbackInput.getText().length() > 0) {
                    sendFeedbackEmail(feedbackInput.getText().toString());
                }
            }
        } else if (v == cancelRateView) {
            //dismiss
            dismiss();
            String resultString = "";
            ToastHelper.show(context,context.getResources().getString(R.string.thank_for_your_feedback));
            // Reports "rate_gp_reject" when the store offer is declined and "feedback_reject" when
            // feedback is declined, after the same toast.
            if (feedbackInput.getVisibility() == View.GONE) {
                resultString = "rate_gp_reject";
                if (listener != null) {
                    listener.onRateResult(resultString);
                }
            } else {
                resultString = "feedback_reject";
                if (listener != null) {
                    listener.onRateResult(resultString);
                }
            }
        } else if (v == star1) {
            selectStars(1);
        } else if (v == star2) {
            selectStars(2);
        } else if (v == star3) {
            selectStars(3);
        } else if (v == star4) {
            selectStars(4);
        } else if (v == star5) {
            selectStars(5);
        } else if (v == maybeLaterView) {
            //dismiss
            dismiss();
            if (listener != null) {
                // Unlike cancel, this path shows no toast.
                listener.onRateResult("rate_reject");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_app);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParams);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the back key cannot skip the flow; only maybe later, cancel or the
        // confirm button close it.
        setCancelable(false);

        //bind view
        bindViews();

        clearState();
    }

    //listener
    public interface OnRateListener {
        /**
         * Called only after a five-star rating when the user accepts the store offer.
         */
        void onRateOnStore();

        /**
         * Receives one of "rate_reject", "rate_gp_reject" or "feedback_reject".
         */
        void onRateResult(String result);
    }
}
