/*
 * Builds a vCard 2.1 text from a scrollable contact form so it can be encoded into a QR code. The
 * host can prefill the form through fillFields with a keyed map, then reads the result from
 * getData, which returns null until a phone number is entered. The pick-contact button does one of
 * two things. If the contacts permission is missing, it shows a dialog and posts an event bus
 * message. Otherwise it starts a system phone picker whose result goes to the hosting Activity, so
 * the context passed in must be an Activity.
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
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.view.dialog.RequestContactPermissionDialog;
import com.msa.dateedittext.DateEditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GenerateTypeContact extends ScrollView implements View.OnClickListener {
    /**
     * Kept so onClick can check the permission and start the picker; onClick casts it to Activity.
     */
    private Context context;
    private View rootView;
    private EditText phoneEditText;
    private ImageButton pickContactButton;
    private EditText nameEditText;
    private EditText nickNameEditText;
    private DateEditText birthdayEditText;
    private EditText workAddressEditText;
    private EditText homeAddressEditText;
    private EditText emailEditText;
    private EditText websiteEditText;
    private EditText organizationEditText;
    private EditText titleEditText;
    private EditText noteEditText;

    public GenerateTypeContact(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with a non-null parent attaches the layout to this view and returns that
        // parent, so the findViewById calls search this view's children.
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.generate_type_contact_layout, this);
        phoneEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__phone);
        pickContactButton = (ImageButton) rootView.findViewById(R.id.imb_generate_type_contact__pickContact);
        nameEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__name);
        nickNameEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__nickName);
        birthdayEditText = (DateEditText) rootView.findViewById(R.id.edt_generate_type_contact__birthday);
        workAddressEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__workAddress);
        homeAddressEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__homeAddress);
        emailEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__email);
        websiteEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__website);
        organizationEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__org);
        titleEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__title);
        noteEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_contact__note);
        pickContactButton.setOnClickListener(this);
        // The root view is this ScrollView: its own handling scrolls the form, then every touch
        // that reaches it is consumed, so none falls through to views beneath the form.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);
                return true;
            }
        });
        // Reformats the number as it is typed, using the grouping rules of the device locale's
        // country.
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.getDefault().getCountry()));
        birthdayEditText.a();
    }

    /**
     * Prefills the form from a map. The keys read are phone, name, nickname, birthday, address,
     * email, website, organization and note; address goes into the work address field. An absent
     * key gives null from get, which an EditText shows as empty. The title and home address fields
     * are left as they are.
     */
    public void fillFields(Map<String, String> fields) {
        phoneEditText.setText(fields.get("phone"));
        nameEditText.setText(fields.get("name"));
        nickNameEditText.setText(fields.get("nickname"));
        birthdayEditText.setText(fields.get("birthday"));
        workAddressEditText.setText(fields.get("address"));
        emailEditText.setText(fields.get("email"));
        websiteEditText.setText(fields.get("website"));
        organizationEditText.setText(fields.get("organization"));
        noteEditText.setText(fields.get("note"));
    }

    /**
     * Writes one vCard line per non-empty field, in a fixed order, between the BEGIN/VERSION
     * header and END. With only name Ann and phone 555, the lines are BEGIN:VCARD, VERSION:2.1,
     * FN:Ann, TEL;WORK;VOICE:555 and END:VCARD, with no newline after END.
     */
    public String getData() {
        // Phone is the one required field; without it the caller gets null and no card is built.
        if (TextUtils.isEmpty(phoneEditText.getText())) {
            return null;
        }
        String data = "BEGIN:VCARD\nVERSION:2.1\n";
        if (!TextUtils.isEmpty(nameEditText.getText())) {
            // Rebuilds the header instead of appending to it, which gives the same text because
            // only the header is in data at this point.
            data = "BEGIN:VCARD\nVERSION:2.1\nFN:" + nameEditText.getText().toString();
            data += "\n";
        }

        if (!TextUtils.isEmpty(nickNameEditText.getText())) {
            data += "NICKNAME:" + nickNameEditText.getText().toString();
            data += "\n";
        }

        // The form shows the birthday as day/month/year, while the BDAY line uses year, month and
        // day with no separators: 05/03/1990 becomes 19900305.
        if (!TextUtils.isEmpty(birthdayEditText.getText())) {
            // format in Contact
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            // format in QR Code
            DateFormat formatter1 = new SimpleDateFormat("yyyyMMdd");
            Date date = null;
            try {
                date = formatter.parse(birthdayEditText.getText().toString());
                if (date != null) {
                    data += "BDAY:" + formatter1.format(date);
                    data += "\n";
                }
            } catch (ParseException e) {
                // A birthday that does not parse only drops the BDAY line; the rest of the card is
                // still returned.
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(organizationEditText.getText())) {
            data += "ORG:" + organizationEditText.getText().toString();
            data += "\n";
        }

        if (!TextUtils.isEmpty(titleEditText.getText())) {
            data += "TITLE:" + titleEditText.getText().toString();
            data += "\n";
        }

        if (!TextUtils.isEmpty(phoneEditText.getText())) {
            data += "TEL;WORK;VOICE:" + phoneEditText.getText().toString();
            data += "\n";
        }

        if (!TextUtils.isEmpty(workAddressEditText.getText())) {
            // The two leading semicolons leave the post-office-box and extended-address parts of
            // ADR empty. Commas and newlines in the typed text become component separators, so
            // Street, City is written as ;;Street; City.
            data += "ADR;WORK;PREF:;;";
            data += workAddressEditText.getText().toString().replace(",", ";").replace("\n", ";");
            data += "\n";
        }

        if (!TextUtils.isEmpty(homeAddressEditText.getText())) {
            // Same splitting as the work address, under the HOME type.
            data += "ADR;HOME:;;";
            data += homeAddressEditText.getText().toString().replace(",", ";").replace("\n", ";");
            data += "\n";
        }

        if (!TextUtils.isEmpty(emailEditText.getText())) {
            data += "EMAIL:" + emailEditText.getText().toString();
            data += "\n";
        }

        if (!TextUtils.isEmpty(websiteEditText.getText())) {
            data += "URL:" + websiteEditText.getText().toString();
            data += "\n";
        }

        if (!TextUtils.isEmpty(noteEditText.getText())) {
            data += "NOTE:" + noteEditText.getText().toString();
            data += "\n";
        }

        // No trailing newline, so the string ends exactly at the closing tag.
        data += "END:VCARD";

        return data;

    }

    @Override
    public void onClick(View v) {
        if (v == pickContactButton) {
            // The chosen entry comes back to the Activity's onActivityResult with request code 3.
            // A context that is not an Activity fails the cast below.
            Intent i;
            // On API 23 and above the contacts permission is checked at run time. Without it, a
            // dialog is shown, its confirm posts a message to the default event bus, and this
            // click opens no picker.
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
                // Before API 23 permissions are granted at install, so the picker opens directly
                // with GET_CONTENT on the single phone item type.
                i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("vnd.android.cursor.item/phone_v2");
            }
            ((Activity) context).startActivityForResult(i, 3);
        }
    }
}
