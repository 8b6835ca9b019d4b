/*
 * Collects a Wi-Fi network's name, security type and password and turns them into a WIFI: payload
 * string. The three type labels act as a radio group through their selected state, which init and
 * onClick keep to exactly one; getData reads that state back instead of a separate field. Choosing
 * the open type hides and clears the password row, choosing WEP or WPA shows it, and the eye
 * button switches how the password is drawn.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.generate;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderix.qrcodereader.qrscanner.R;

public class GenerateTypeWifi extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private TextView freeText, wpaText, wepText;
    private EditText ssidEditText, passwordEditText;
    private LinearLayout passwordContainer;

    private ImageButton hidePasswordButton;
    /**
     * When true the password is drawn as plain text with the ic_eye_hidden icon; when false it is
     * masked. It starts false.
     */
    private boolean isPasswordHidden = false;

    public GenerateTypeWifi(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.generate_type_wifi_layout, this);
        freeText = (TextView) rootView.findViewById(R.id.txv_generate_type_wifi__free);
        wpaText = (TextView) rootView.findViewById(R.id.txv_generate_type_wifi__wpa);
        wepText = (TextView) rootView.findViewById(R.id.txv_generate_type_wifi__wep);
        ssidEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_wifi__ssid);
        passwordContainer = (LinearLayout) rootView.findViewById(R.id.lnl_generate_type_wifi__passwordContainer);
        passwordEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_wifi__password);
        hidePasswordButton = (ImageButton) rootView.findViewById(R.id.imb_generate_type_wifi__hidePassword);
        hidePasswordButton.setOnClickListener(this);

        freeText.setOnClickListener(this);
        wpaText.setOnClickListener(this);
        wepText.setOnClickListener(this);

        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Consume touches on the root view
                return true;
            }
        });

        // Starts on the open type, which matches the password row being hidden just below.
        freeText.setSelected(true);
        wepText.setSelected(false);
        wpaText.setSelected(false);

        passwordContainer.setVisibility(View.GONE);
        if (isPasswordHidden) {
            hidePasswordButton.setImageResource(R.drawable.ic_eye_hidden);
        } else {
            hidePasswordButton.setImageResource(R.drawable.ic_eye_show_visible);
        }
    }

    /**
     * Returns null when the SSID is empty, or when WEP or WPA is chosen with an empty password.
     * Example: SSID My;Net, WPA, password a:b gives WIFI:S:My\;Net;T:WPA;P:a\:b;H:false;; while
     * SSID Home on the open type gives WIFI:S:Home;H:false;;
     */
    public String getData() {
        if (TextUtils.isEmpty(ssidEditText.getText())) {
            return null;
        } else {
            if (freeText.isSelected() || !TextUtils.isEmpty(passwordEditText.getText())) {
                // A backslash goes before each \ ; , and : in the values, so readers take them
                // as text.
                String result = "WIFI:S:" + ssidEditText.getText().toString().replaceAll("([\\\\;,:])", "\\\\$1") + ";";
                // Open networks carry no T: or P: field. Any type other than WPA reaching the
                // inner else is WEP, because exactly one label is selected.
                if (!freeText.isSelected()) {
                    if (wpaText.isSelected()) {
                        result = result + "T:WPA;";
                    } else {
                        result = result + "T:WEP;";
                    }
                    result = result + "P:" + passwordEditText.getText().toString().replaceAll("([\\\\;,:])", "\\\\$1") + ";";
                }
                // H:false marks the network as not hidden, and the second semicolon closes the
                // whole record.
                result = result + "H:false;;";
                return result;
            } else {
                return null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Flips the flag and sets the icon and transformation method to match it, then puts the
        // cursor back at the end of the text after the method change.
        if (v == hidePasswordButton) {
            if (isPasswordHidden) {
                isPasswordHidden = false;
                hidePasswordButton.setImageResource(R.drawable.ic_eye_show_visible);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                isPasswordHidden = true;
                hidePasswordButton.setImageResource(R.drawable.ic_eye_hidden);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            passwordEditText.setSelection(passwordEditText.getText().length());
        } else if (v == freeText) {
            freeText.setSelected(true);
            wepText.setSelected(false);
            wpaText.setSelected(false);

            passwordContainer.setVisibility(View.GONE);
            // Clearing the password means a later switch back to WEP or WPA starts with an empty
            // field.
            passwordEditText.setText("");
        } else if (v == wepText || v == wpaText) {
            if (v == wepText) {
                freeText.setSelected(false);
                wepText.setSelected(true);
                wpaText.setSelected(false);
            } else {
                freeText.setSelected(false);
                wepText.setSelected(false);
                wpaText.setSelected(true);
            }

            passwordContainer.setVisibility(View.VISIBLE);

            // Picking a secured type resets the flag, the icon and the transformation method
            // together.
            isPasswordHidden = false;
            hidePasswordButton.setImageResource(R.drawable.ic_eye_show_visible);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
