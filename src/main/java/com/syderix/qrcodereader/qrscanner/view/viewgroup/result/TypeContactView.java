/*
 * Fills a contact-card layout from a parsed address-book barcode result. The constructors inflate
 * the layout into this view and cache each section container and its text view. setData then goes
 * through the result's fields in a fixed order. A section is made VISIBLE when its field has data
 * and GONE otherwise. The phone, email and address fields add one child row per entry, paired with
 * a type label by index. The birthday is reformatted before display. setData depends on the cached
 * views, so it only works after a constructor has run initViews.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.client.result.AddressBookParsedResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A LinearLayout whose content comes from scan_result_contact_layout; callers create it and then
 * pass one AddressBookParsedResult to setData.
 */
public class TypeContactView extends LinearLayout {

    /**
     * Holds what inflate returns; because the layout is inflated into this view with attachment,
     * that is this view itself.
     */
    private View rootView;
    /**
     * Kept so setData can build child rows and read string resources after construction.
     */
    private Context context;
    private LinearLayout nameContainer;
    private TextView nameView;
    private LinearLayout nickNameContainer;
    private TextView nickNameView;
    private LinearLayout pronunciationContainer;
    private TextView pronunciationView;
    /**
     * Outer phone section that is shown or hidden as a whole; phoneListContainer below is where
     * the per-number rows are added.
     */
    private LinearLayout phoneContainer;
    private LinearLayout phoneListContainer;
    /**
     * Same split as the phone fields: emailContainer is toggled, emailListContainer receives one
     * row per address.
     */
    private LinearLayout emailContainer;
    private LinearLayout emailListContainer;
    private LinearLayout instantMessengerContainer;
    private TextView instantMessengerView;
    private LinearLayout noteContainer;
    private TextView noteView;
    /**
     * addressesContainer is toggled, addressListContainer receives one row per postal address.
     */
    private LinearLayout addressesContainer;
    private LinearLayout addressListContainer;
    private LinearLayout orgContainer;
    private TextView orgView;
    private LinearLayout birthdayContainer;
    private TextView birthdayView;
    private LinearLayout titleContainer;
    private TextView titleView;
    private LinearLayout urlContainer;
    private TextView urlView;
    private LinearLayout geoContainer;
    private TextView geoView;

    /**
     * Code-only constructor; initViews gets a null AttributeSet.
     */
    public TypeContactView(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    /**
     * Constructor used when the view is inflated from XML with attributes.
     */
    public TypeContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    /**
     * Inflates the contact layout and looks up every container and text view by id. Every field
     * set here is used later without a null check, so each id must exist in the layout.
     */
    private void initViews(final Context context, AttributeSet attrs) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);
        rootView = inflater.inflate(R.layout.scan_result_contact_layout, this);
        nameContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__nameContainer);
        nameView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__name);
        nickNameContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__nickNameContainer);
        nickNameView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__nickName);
        pronunciationContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__pronunciationContainer);
        pronunciationView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__pronunciation);
        phoneContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__phoneContainer);
        phoneListContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__phoneListContainer);
        emailContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__emailContainer);
        emailListContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__emailListContainer);
        instantMessengerContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__instantMessengerContainer);
        instantMessengerView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__instantMessenger);
        noteContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__noteContainer);
        noteView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__note);
        addressesContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__addressesContainer);
        addressListContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__addressListContainer);
        orgContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__orgContainer);
        orgView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__org);
        birthdayContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__birthdayContainer);
        birthdayView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__birthday);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__titleContainer);
        titleView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__title);
        urlContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__urlContainer);
        urlView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__url);
        geoContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_contact__geoContainer);
        geoView = (TextView) rootView.findViewById(R.id.txv_scan_result_contact__geo);

        // Returning true marks each touch that reaches this view as handled, so it is not passed
        // on to views behind it; child views that handle a touch still get it first.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Fills every section from the result in one pass, and each section gets an explicit
     * visibility. List sections gain new rows on each call.
     */
    public void setData(AddressBookParsedResult result) {
        // Reused by the multi-value text sections to build their newline-joined strings.
        String text;
        // Joins all names one per line, e.g. ["Ann Lee", "A. Lee"] becomes "Ann Lee\nA. Lee". The
        // section is hidden for a null or empty array, and for a single entry that is null or
        // empty, since the joined text is then empty.
        if (result.getNames() != null && result.getNames().length > 0) {
            nameContainer.setVisibility(View.VISIBLE);
            text = result.getNames()[0];
            for (int i = 1; i < result.getNames().length; i++)
                text = text + "\n" + result.getNames()[i];
            if (!TextUtils.isEmpty(text))
                nameView.setText(text);
            else
                nameContainer.setVisibility(View.GONE);
        } else
            nameContainer.setVisibility(View.GONE);

        // Nicknames use the same join-and-hide rule as names.
        if (result.getNicknames() != null && result.getNicknames().length > 0) {
            nickNameContainer.setVisibility(View.VISIBLE);
            text = result.getNicknames()[0];
            for (int i = 1; i < result.getNicknames().length; i++)
                text = text + "\n" + result.getNicknames()[i];
            if (!TextUtils.isEmpty(text))
                nickNameView.setText(text);
            else
                nickNameContainer.setVisibility(View.GONE);
        } else
            nickNameContainer.setVisibility(View.GONE);

        // Single-string fields such as this one show their section only for a non-empty value, and
        // hide it for null or "".
        if (result.getPronunciation() != null && !TextUtils.isEmpty(result.getPronunciation())) {
            pronunciationContainer.setVisibility(View.VISIBLE);
            pronunciationView.setText(result.getPronunciation());
        } else
            pronunciationContainer.setVisibility(View.GONE);

        // Adds one TypeContactPhoneActionView per phone number to the list container.
        if (result.getPhoneNumbers() != null && result.getPhoneNumbers().length > 0) {
            phoneContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < result.getPhoneNumbers().length; i++) {
                TypeContactPhoneActionView phoneActionView = new TypeContactPhoneActionView(context, null);
                // Types are matched to numbers by index. When the type array is null, shorter than
                // the number array, or holds null at that index, the work string is used as the
                // label. For numbers [a, b] and types ["CELL"], a is labelled CELL and b gets the
                // work label.
                if (result.getPhoneTypes() != null && i < result.getPhoneTypes().length && result.getPhoneTypes()[i] != null)
                    phoneActionView.setTypeAndNumber(result.getPhoneTypes()[i], result.getPhoneNumbers()[i]);
                else
                    phoneActionView.setTypeAndNumber(context.getResources().getString(R.string.work), result.getPhoneNumbers()[i]);
                // Rows are appended after whatever the list container already holds.
                phoneListContainer.addView(phoneActionView);
            }
        } else
            phoneContainer.setVisibility(View.GONE);

        // Emails follow the phone rule: one TypeContactEmailView per address, with the label taken
        // by index from getEmailTypes or falling back to the work string.
        if (result.getEmails() != null && result.getEmails().length > 0) {
            emailContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < result.getEmails().length; i++) {
                TypeContactEmailView emailActionView = new TypeContactEmailView(context, null);
                if (result.getEmailTypes() != null && i < result.getEmailTypes().length && result.getEmailTypes()[i] != null)
                    emailActionView.setTypeAndMail(result.getEmailTypes()[i], result.getEmails()[i]);
                else
                    emailActionView.setTypeAndMail(context.getResources().getString(R.string.work), result.getEmails()[i]);
                emailListContainer.addView(emailActionView);
            }
        } else
            emailContainer.setVisibility(View.GONE);

        // Instant messenger handle, shown only when non-empty.
        if (result.getInstantMessenger() != null && !TextUtils.isEmpty(result.getInstantMessenger())) {
            instantMessengerContainer.setVisibility(View.VISIBLE);
            instantMessengerView.setText(result.getInstantMessenger());
        } else
            instantMessengerContainer.setVisibility(View.GONE);

        // Free-text note, shown only when non-empty.
        if (result.getNote() != null && !TextUtils.isEmpty(result.getNote())) {
            noteContainer.setVisibility(View.VISIBLE);
            noteView.setText(result.getNote());
        } else
            noteContainer.setVisibility(View.GONE);

        // One TypeContactAddressView per address, with its label taken from getAddressTypes by
        // index or the work string as fallback.
        if (result.getAddresses() != null && result.getAddresses().length > 0) {
            addressesContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < result.getAddresses().length; i++) {
                TypeContactAddressView addressView = new TypeContactAddressView(context, null);
                if (result.getAddressTypes() != null && i < result.getAddressTypes().length && result.getAddressTypes()[i] != null)
                    addressView.setTypeAndAddress(result.getAddressTypes()[i], result.getAddresses()[i]);
                else
                    addressView.setTypeAndAddress(context.getResources().getString(R.string.work), result.getAddresses()[i]);
                addressListContainer.addView(addressView);
            }
        } else
            addressesContainer.setVisibility(View.GONE);

        // Organisation, shown only when non-empty.
        if (result.getOrg() != null && !TextUtils.isEmpty(result.getOrg())) {
            orgContainer.setVisibility(View.VISIBLE);
            orgView.setText(result.getOrg());
        } else
            orgContainer.setVisibility(View.GONE);

        // Expects the birthday as yyyyMMdd and shows it as dd/MM/yyyy, e.g. "19850412" becomes
        // "12/04/1985". Both formats use the default locale.
        if (result.getBirthday() != null && !TextUtils.isEmpty(result.getBirthday())) {
            birthdayContainer.setVisibility(View.VISIBLE);
            try {
                DateFormat dbBirthdayFormat = new SimpleDateFormat("yyyyMMdd");
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // parse reads from the start of the string and throws ParseException when no date
                // can be read there. SimpleDateFormat is lenient by default, so out-of-range parts
                // roll over instead of failing.
                Date birthday = dbBirthdayFormat.parse(result.getBirthday());
                String birthdayString = null;
                if (birthday != null)
                    birthdayString = dateFormat.format(birthday);
                birthdayView.setText(birthdayString);
            } catch (ParseException e) {
                e.printStackTrace();
                birthdayContainer.setVisibility(View.GONE);
            }
        } else
            birthdayContainer.setVisibility(View.GONE);

        // Job title, shown only when non-empty.
        if (result.getTitle() != null && !TextUtils.isEmpty(result.getTitle())) {
            titleContainer.setVisibility(View.VISIBLE);
            titleView.setText(result.getTitle());
        } else
            titleContainer.setVisibility(View.GONE);

        // URLs are joined one per line under the same rule as names.
        if (result.getURLs() != null && result.getURLs().length > 0) {
            urlContainer.setVisibility(View.VISIBLE);
            text = result.getURLs()[0];
            for (int i = 1; i < result.getURLs().length; i++)
                text = text + "\n" + result.getURLs()[i];
            if (!TextUtils.isEmpty(text))
                urlView.setText(text);
            else
                urlContainer.setVisibility(View.GONE);
        } else
            urlContainer.setVisibility(View.GONE);

        // Geo entries are joined one per line like the names; the section is hidden when nothing
        // is left.
        if (result.getGeo() != null && result.getGeo().length > 0) {
            geoContainer.setVisibility(View.VISIBLE);
            text = result.getGeo()[0];
            for (int i = 1; i < result.getGeo().length; i++)
                text = text + "\n" + result.getGeo()[i];
            if (!TextUtils.isEmpty(text))
                geoView.setText(text);
            else
                geoContainer.setVisibility(View.GONE);
        } else
            geoContainer.setVisibility(View.GONE);
    }
}
