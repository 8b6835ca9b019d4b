/*
 * Shows a picker of eight fixed languages and reports the chosen language code to a listener when
 * the user confirms. onCreate inflates the layout, styles the window, binds the picker and OK
 * button, then fills the picker, whose row index maps one to one onto languageCodes. The stored
 * language from HistoryStorage preselects its row, and it is read again on OK, so the listener
 * hears only an actual change.
 */
package com.syderix.qrcodereader.qrscanner.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.util.HistoryStorage;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.view.custom.TextPickerView;

import java.util.Locale;

public class ChangeLanguageDialog extends Dialog implements View.OnClickListener{
    /**
     * Picker row i returns languageCodes[i], so reordering this array changes both the displayed
     * list and the code handed to the listener.
     */
    private String[] languageCodes = new String[]{"en", "fr", "de", "es", "pt", "ru", "ja", "hi" };

    //view
    private TextPickerView languagePicker;
    private Button okButton;

    //variable
    private Context context;
    private OnLanguageSelectedListener listener;


    //init
    public ChangeLanguageDialog(Context context, OnLanguageSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private void setupPicker(){
        String[] languages = new String[languageCodes.length];
        String lang = HistoryStorage.getLanguage(context);
        int locate = 0;

        for (int i=0;i<languages.length;i++) {
            Locale myloc = new Locale(languageCodes[i]);

            // Each name is rendered in its own language, so "de" gives "Deutsch" rather than the
            // English name.
            languages[i] = myloc.getDisplayLanguage(myloc);

        // Forces the first character to upper case and the rest to lower case, e.g. "français"
        // becomes "Français".
        languages[i] = languages[i].substring(0,1).toUpperCase() + languages[i].substring(1).toLowerCase();

            // If the stored code matches no entry, locate stays 0 and the first row is
            // preselected.
            if(lang.equals(languageCodes[i])){
                locate = i;
            }
        }

        languagePicker.setDisplayedValues(languages);
        languagePicker.setMinValue(0);
        // These bounds keep getValue() a valid index into languageCodes when onClick reads it.
        languagePicker.setMaxValue(languages.length-1);
        languagePicker.setValue(locate);
    }

    private void bindViews() {
        languagePicker = (TextPickerView) findViewById(R.id.tpv_dialog_change_language__list);
        okButton = (Button) findViewById(R.id.btn_dialog_change_language__ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == okButton){
            if(listener != null){
                String lang = languageCodes[languagePicker.getValue()];
                // Picking the language already stored closes the dialog without a callback.
                if(!lang.equals(HistoryStorage.getLanguage(context))){
                    listener.onLanguageSelected(lang);
                }
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_language);
        // A transparent decor background lets the inflated layout's own background be the visible
        // shape.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParams);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the back key cannot close it; OK is the only way out.
        setCancelable(false);

        //bind view
        bindViews();

        //setup picker
        setupPicker();
    }


    //listener
    public interface OnLanguageSelectedListener{
        void onLanguageSelected(String language);
    }
}
