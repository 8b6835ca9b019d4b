/*
 * Asks the user to confirm a history deletion, choosing one of three question texts from the type
 * code given at construction. onCreate binds the views first and only then sets the question,
 * since setQuestionText writes into a bound view. Only the delete button calls the listener;
 * cancel just closes the dialog.
 */
package com.syderix.qrcodereader.qrscanner.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syderix.qrcodereader.qrscanner.R;

public class DeleteHistoryDialog extends Dialog implements View.OnClickListener {

    //view
    private TextView questionView;
    private TextView cancelView;
    private TextView deleteView;

    //variable
    private Context context;
    /**
     * Picks the question wording: 2 for several elements, 3 for all of them, any other value for a
     * single element.
     */
    private int type;

    //listener
    private OnDeleteConfirmListener listener;

    //init
    public DeleteHistoryDialog(Context context, int type, OnDeleteConfirmListener listener) {
        super(context);
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Must run after bindViews because it writes into questionView; for example type 3 shows the
     * delete-all question, while 0 or 1 fall to the default single-element text.
     */
    private void setQuestionText(){
        String logString = "";
        switch (type) {
            case 2:
                logString = context.getResources().getString(R.string.do_you_really_want_to_ndelete_these_elements);
                break;
            case 3:
                logString = context.getResources().getString(R.string.do_you_really_want_to_ndelete_all_of_these_elements);
                break;
            default:
                logString = context.getResources().getString(R.string.do_you_really_want_to_ndelete_this_element);
        }
        questionView.setText(logString);
    }

    private void bindViews() {
        questionView = (TextView) findViewById(R.id.txv_dialog_delete_history__question);
        cancelView = (TextView) findViewById(R.id.txv_dialog_delete_history__cancel);
        deleteView = (TextView) findViewById(R.id.txv_dialog_delete_history__delete);

        cancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == cancelView){
            //dismiss dialog
            dismiss();
        }else if(v == deleteView){
            if(listener!=null){
                // The confirm callback runs before dismiss; with a null listener the button only
                // closes the dialog.
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_history);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Centers the window and clears the blur-behind flag so the screen behind is not blurred.
        windowParams.gravity = Gravity.CENTER;
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParams);

        // Full screen width, with height wrapping the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so only cancel or delete closes it.
        setCancelable(false);

        //bind view
        bindViews();

        //set question text
        setQuestionText();
    }

    //lister
    public interface OnDeleteConfirmListener{
        void onConfirm();
    }
}
