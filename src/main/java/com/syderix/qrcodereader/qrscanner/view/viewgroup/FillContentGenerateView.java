/*
 * Screen that holds the input form for one chosen code kind and passes on what the user typed.
 * show(type) stores the kind and slides the panel in; when the slide ends, setupContentForType
 * adds exactly one form view to contentContainer and sets the title. Pressing the create card
 * makes getStringData read that single child back, cast by the same type string, and either post
 * an "on_show_generate_result" EventBus event with the data and type or show a toast when the form
 * returns null. hide slides out, then removes the form and sets type back to "TEXT", so each show
 * builds a fresh form.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.animation.SlideAnimations;
import app.util.ScreenUtils;
import app.util.ToastHelper;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypeContact;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypeEmail;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypeEvent;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypeLocation;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypePhone;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypeSMS;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypeText;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypeUrl;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.generate.GenerateTypeWifi;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener; initView sets it on the back button, the create card and the
 * keyboard button.
 */
public class FillContentGenerateView extends RelativeLayout implements View.OnClickListener{

    private View rootView;
    /**
     * Holds at most one child, the form for the current type; getStringData and fillData both read
     * it as child 0.
     */
    private FrameLayout contentContainer;
    private ImageButton backButton;
    /**
     * Hides the soft keyboard; getStringData also clicks it from code before a result is posted.
     */
    private ImageButton closeKeyboardButton;
    private TextView titleView;
    private Context context;
    /**
     * Name of a ParsedResultType or BarcodeFormat constant, e.g. "WIFI" or "EAN_13"; null until
     * the first show, and set to "TEXT" by hide.
     */
    private String type;
    /**
     * The create button; its clicks do something only while a form is present.
     */
    private CardView createCard;

    public FillContentGenerateView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public FillContentGenerateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    // inflate the layout and wire up the buttons
    private void initView(Context context,AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.fill_content_generate_layout, this);

        backButton = rootView.findViewById(R.id.imb_fill_content_generate__back);
        titleView = rootView.findViewById(R.id.txv_fill_content_generate__title);
        contentContainer = rootView.findViewById(R.id.frl_fill_content_generate__container);
        createCard = rootView.findViewById(R.id.rll_fill_content_generate__create);
        closeKeyboardButton = rootView.findViewById(R.id.imb_fill_content_generate__closeKeyboard);

        backButton.setOnClickListener(this);
        closeKeyboardButton.setOnClickListener(this);
        createCard.setOnClickListener(this);

        // consume touches so they don't reach the views underneath
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds the form for type and sets the title. It relies on contentContainer being empty,
     * because the readers take child 0; hide clears it between uses. A null type would throw here,
     * but show sets type before this runs.
     */
    private void setupContentForType(){
        switch (type){
            case "TEL":{
                GenerateTypePhone phone = new GenerateTypePhone(context);
                contentContainer.addView(phone);
                titleView.setText(context.getResources().getString(R.string.telephone));
                break;
            }

            case "EMAIL_ADDRESS":{
                GenerateTypeEmail email = new GenerateTypeEmail(context);
                contentContainer.addView(email);
                titleView.setText(context.getResources().getString(R.string.email));
                break;
            }

            case "URI":{
                GenerateTypeUrl url = new GenerateTypeUrl(context);
                contentContainer.addView(url);
                titleView.setText(context.getResources().getString(R.string.link));
                break;
            }

            case "SMS":{
                GenerateTypeSMS sms = new GenerateTypeSMS(context);
                contentContainer.addView(sms);
                titleView.setText(context.getResources().getString(R.string.message));
                break;
            }

            case "ADDRESSBOOK":{
                GenerateTypeContact contact = new GenerateTypeContact(context);
                contentContainer.addView(contact);
                titleView.setText(context.getResources().getString(R.string.contact));
                break;
            }

            case "WIFI":{
                GenerateTypeWifi wifi = new GenerateTypeWifi(context);
                contentContainer.addView(wifi);
                titleView.setText(context.getResources().getString(R.string.wifi));
                break;
            }

            case "CALENDAR":{
                GenerateTypeEvent event = new GenerateTypeEvent(context);
                contentContainer.addView(event);
                titleView.setText(context.getResources().getString(R.string.event));
                break;
            }

            case "GEO":{
                GenerateTypeLocation location = new GenerateTypeLocation(context);
                contentContainer.addView(location);
                titleView.setText(context.getResources().getString(R.string.location));
                break;
            }

            // The barcode formats all reuse GenerateTypeText and differ only in the length cap,
            // keyboard class and line count; CODE_39 and CODE_93 share one setup with a
            // 40-character, two-line text field.
            case "CODE_39":
            case "CODE_93": {
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(40);
                text.setInputType(InputType.TYPE_CLASS_TEXT);
                text.setLineNumber(2);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            // CODE_128 allows 80 characters and adds the multi-line flag, but still uses two
            // lines.
            case "CODE_128":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(80);
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                text.setLineNumber(2);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            // This case and AZTEC, DATA_MATRIX, CODABAR and TEXT make no setLineNumber call, so
            // those fields keep GenerateTypeText's own line count.
            case "PDF_417":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(1850);
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            // CODABAR gets a number keyboard but no setMaxTextLength call, so its length is left
            // to GenerateTypeText.
            case "CODABAR":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            // The fixed-size numeric formats each get a one-line number field, capped at 8, 13,
            // 12, 6 and 14 characters for EAN_8, EAN_13, UPC_A, UPC_E and ITF.
            case "EAN_8":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(8);
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                text.setLineNumber(1);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            case "EAN_13":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(13);
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                text.setLineNumber(1);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            case "UPC_A":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(12);
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                text.setLineNumber(1);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            case "UPC_E":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(6);
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                text.setLineNumber(1);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            case "ITF":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(14);
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                text.setLineNumber(1);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            // The large free-text formats differ only in their cap: 1850 for PDF_417, 3067 for
            // AZTEC and 2335 for DATA_MATRIX.
            case "AZTEC":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(3067);
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            case "DATA_MATRIX":{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(2335);
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

            case "TEXT":
            // Any type string not matched above also lands here and gets the plain text form with
            // a 4296-character cap; getStringData's default case matches this, so its cast agrees.
            default:{
                GenerateTypeText text = new GenerateTypeText(context);
                text.setMaxTextLength(4296);
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                contentContainer.addView(text);
                titleView.setText(context.getResources().getString(R.string.text));
                break;
            }

        }
    }

    /**
     * Reads the form by casting child 0 to the class setupContentForType chose for the same type,
     * so the two switches must stay in step or the cast throws ClassCastException. onClick calls
     * it only once a child exists.
     */
    private void getStringData(){

        String data = null;
        switch (type) {
            case "TEL": {
                GenerateTypePhone phone = (GenerateTypePhone) contentContainer.getChildAt(0);
                data = phone.getData();
                break;
            }

            case "EMAIL_ADDRESS": {
                GenerateTypeEmail email = (GenerateTypeEmail) contentContainer.getChildAt(0);
                data = email.getData();
                break;
            }

            case "URI": {
                GenerateTypeUrl url = (GenerateTypeUrl) contentContainer.getChildAt(0);
                data = url.getData();
                break;
            }

            case "SMS": {
                GenerateTypeSMS sms = (GenerateTypeSMS) contentContainer.getChildAt(0);
                data = sms.getData();
                break;
            }

            case "ADDRESSBOOK": {
                GenerateTypeContact contact = (GenerateTypeContact) contentContainer.getChildAt(0);
                data = contact.getData();
                break;
            }

            case "WIFI": {
                GenerateTypeWifi wifi = (GenerateTypeWifi) contentContainer.getChildAt(0);
                data = wifi.getData();
                break;
            }

            case "CALENDAR": {
                GenerateTypeEvent event = (GenerateTypeEvent) contentContainer.getChildAt(0);
                data = event.getData();
                break;
            }

            case "GEO": {
                GenerateTypeLocation location = (GenerateTypeLocation) contentContainer.getChildAt(0);
                data = location.getData();
                break;
            }

            case "CODE_39":
            case "CODE_93":
            case "CODE_128":
            case "PDF_417":
            case "CODABAR":
            case "EAN_8":
            case "EAN_13":
            case "UPC_A":
            case "UPC_E":
            case "ITF":
            case "AZTEC":
            case "DATA_MATRIX":
            case "TEXT":
            // All barcode formats, TEXT and unknown types were built as GenerateTypeText, so they
            // share this read.
            default: {
                GenerateTypeText text = (GenerateTypeText) contentContainer.getChildAt(0);
                data = text.getData();
                break;
            }
        }

        // A null result counts as an empty form: the toast asks for content and nothing is posted.
        if (data != null) {
            // Hides the keyboard through the same onClick branch the button uses, before the
            // result is announced.
            closeKeyboardButton.performClick();
            // Subscribers get the key string, the form's data and the type name; e.g. a WIFI form
            // posts GenerateTypeWifi's data with type "WIFI".
            EventBus.getDefault().post(new EventBusEntity("on_show_generate_result", data, type));
        }else {
            ToastHelper.show(context, context.getResources().getString(R.string.you_should_put_content_to_generate_code));
        }
    }

    public void hide(){
        // Acts only when VISIBLE; the form is removed after the slide-out ends, so it stays on
        // screen while the panel moves.
        if (getVisibility() == VISIBLE){
            SlideAnimations.slideOutX(FillContentGenerateView.this, ScreenUtils.getScreenWidth(context), 300L, new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(INVISIBLE);
                    contentContainer.removeAllViews();
                    // type stays "TEXT" until the next show replaces it.
                    type = "TEXT";
                }
            });
        }
    }

    public void show(String type){
        // Called while already visible, this only changes type: no animation runs and no new form
        // is added.
        this.type = type;
        if (getVisibility() == INVISIBLE){
            SlideAnimations.slideInX(this, ScreenUtils.getScreenWidth(context), 300L, new AnimatorListenerAdapter(){
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The form is added only after the slide ends, so the container is empty
                    // during the animation and create clicks are ignored then.
                    setupContentForType();
                }
            });
        }
    }

    /**
     * Prefills the current form from a key-value map: an SMS form takes the "phone" entry and a
     * contact form takes the whole map. Any other form, or an empty container (getChildAt returns
     * null), leaves things as they are. Exceptions are printed and swallowed.
     */
    public void fillData(Map<String, String> map){
        try {
            View childView = contentContainer.getChildAt(0);
            if (childView instanceof GenerateTypeSMS){
                GenerateTypeSMS smsView = (GenerateTypeSMS) childView;
                smsView.setPhone(map.get("phone"));
            }else if (childView instanceof GenerateTypeContact){
                GenerateTypeContact contactView = (GenerateTypeContact) childView;
                contactView.fillFields(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVisible(){
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton){
            hide();
        }else if (v == createCard && contentContainer.getChildCount() > 0){
            // The form is there only once show()'s slide-in has ended.
            getStringData();
        }else if (v == closeKeyboardButton){
            // Casting context to Activity requires this view to be built with an Activity context;
            // with no focused view, a new View that is attached to no window supplies the token.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = new View((Activity) context);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
