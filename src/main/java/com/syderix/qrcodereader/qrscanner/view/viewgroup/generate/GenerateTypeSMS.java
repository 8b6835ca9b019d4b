/*
 * Builds an sms URI from a phone number, an optional via number, a subject and a body, for a QR
 * code. The phone can be typed, set by the host through setPhone, or chosen with a contact picker
 * whose result goes to the hosting Activity. When the contacts permission is missing, the button
 * shows a dialog and posts an event bus message instead. getData returns null until a phone number
 * is present.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.generate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.view.dialog.RequestContactPermissionDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GenerateTypeSMS extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View rootView;
    private EditText phoneEditText;
    private ImageButton pickContactButton;
    private EditText viasEditText;
    private EditText subjectEditText;
    private EditText bodyEditText;

    public GenerateTypeSMS(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.generate_type_sms_layout, this);
        phoneEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_sms__phone);
        pickContactButton = (ImageButton) rootView.findViewById(R.id.imb_generate_type_sms__pickContact);
        viasEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_sms__vias);
        subjectEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_sms__subject);
        bodyEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_sms__body);

        pickContactButton.setOnClickListener(this);

        // Consumes touches that no child takes, so they do not reach views behind the form.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Both number fields reformat as typed, using the device locale's country rules.
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.getDefault().getCountry()));
        viasEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.getDefault().getCountry()));
    }

    /**
     * Replaces the phone field's text; getData reads the number from there.
     */
    public void setPhone(String phone) {
        phoneEditText.setText(phone);
    }

    /**
     * The via part comes right after the number, and ? is always added after it. Subject and body
     * are copied without encoding. For example, phone 555 with body hi gives sms:555?&body=hi, and
     * adding via 777 gives sms:555;via=777?&body=hi.
     */
    public String getData() {
        if (TextUtils.isEmpty(phoneEditText.getText())) {
            return null;
        }

        String data = "sms:" + phoneEditText.getText().toString();

        if (!TextUtils.isEmpty(viasEditText.getText())) {
            data += ";via=";
            data += viasEditText.getText().toString();
        }

        data += "?";

        if (!TextUtils.isEmpty(subjectEditText.getText())) {
            data += "subject=";
            data += subjectEditText.getText().toString();
        }

        if (!TextUtils.isEmpty(bodyEditText.getText())) {
            data += "&body=";
            data += bodyEditText.getText().toString();
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        if (v == pickContactButton) {
            // The chosen entry comes back to the Activity's onActivityResult with request code 3.
            // A context that is not an Activity fails the cast below.
            Intent i;
            // On API 23 and above, without READ_CONTACTS a dialog is shown, its confirm posts a
            // message to the default event bus, and this click opens no picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    new RequestContactPermissionDialog(context, new RequestContactPermissionDialog.OnPermissionConfirmListener() {
                        @Override
                        public void onConfirm() {
                            EventBus.getDefault().post(new EventBusEntity("on_request_read_contact_permission"));
                        }
                    }).show();
                    return;
                }
                // Permission granted: pick from the phone-number directory with ACTION_PICK.
                i = new Intent(Intent.ACTION_PICK);
                i.setType("vnd.android.cursor.dir/phone_v2");
            } else {
                // Before API 23 permissions are granted at install, so GET_CONTENT on the single
                // phone item type is used directly.
                i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("vnd.android.cursor.item/phone_v2");
            }
            ((Activity) context).startActivityForResult(i, 3);
        }
    }
}
