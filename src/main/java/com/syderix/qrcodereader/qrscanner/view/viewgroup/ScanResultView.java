/*
 * Full-screen overlay that shows one decoded barcode and lets the user act on it. When the view is
 * invisible, showResult slides it in, and only after the slide ends does populateResult parse the
 * ZXing Result, fill the header, icon and a type-specific child view, and optionally append the
 * scan to stored history. The parsedResult field is the shared state: populateResult sets it,
 * performAction and the share button read it, and hide clears it after sliding out, so clicks on
 * action or share do nothing while it is null. hide first runs an interstitial through AdManager,
 * then slides the view out and, for saved scans, posts events that restart the preview and refresh
 * history.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.animation.SlideAnimations;
import app.util.ClipboardHelper;
import app.util.WifiConnector;
import app.util.ScreenUtils;
import app.util.HistoryStorage;
import app.util.PhoneUtils;
import app.util.DateTimeUtils;
import app.util.ToastHelper;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryScanEntity;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeCalendarView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeContactView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeEmailView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeISBNView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeLocationView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeProductView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeSMSView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeTelephoneView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeTextView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeUrlView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeVINView;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeWifiView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.VINParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener, so onClick tells the back, action and share buttons apart by
 * comparing the clicked view with the stored fields.
 */
public class ScanResultView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private ImageButton backButton;
    private TextView codeTypeText;
    private ImageView typeImage;
    private TextView contentTypeText;
    private TextView timerText;
    private FrameLayout contentContainer;
    private TextView actionButton;
    private TextView shareButton;

    /**
     * Kept for resource lookups, for building child views and for starting every intent in
     * performAction.
     */
    private Context context;
    /**
     * Null until populateResult runs, and reset to null at the end of the slide-out in hide.
     * onClick checks it before any action or share.
     */
    private ParsedResult parsedResult;
    /**
     * Overwritten by each showResult call. It decides two things: whether populateResult writes a
     * history entry, and whether hide posts the restart and history-update events. The
     * one-argument showResult passes false, so results shown that way never touch history or
     * restart the preview.
     */
    private boolean saveToHistory = true;

    /**
     * Code-created form; both constructors keep the context and then build the same view tree.
     */
    public ScanResultView(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    /**
     * Form used when the view is declared in an XML layout.
     */
    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    /**
     * Inflates the layout with this view as the parent, so the layout's children are attached
     * directly under this RelativeLayout and looked up from rootView.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scan_result_layout, this);

        backButton = (ImageButton) rootView.findViewById(R.id.imb_scan_result__back);
        codeTypeText = (TextView) rootView.findViewById(R.id.txv_scan_result__codeType);
        typeImage = (ImageView) rootView.findViewById(R.id.imv_scan_result__typeImage);
        contentTypeText = (TextView) rootView.findViewById(R.id.txv_scan_result__contentType);
        timerText = (TextView) rootView.findViewById(R.id.txv_scan_result__timer);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.frl_scan_result__contentContainer);
        actionButton = (TextView) rootView.findViewById(R.id.txv_scan_result__action);
        shareButton = (TextView) rootView.findViewById(R.id.txv_scan_result__share);

        // One listener, this view, handles all three buttons; see onClick for how the clicked
        // button is chosen.
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Consume all touches so they don't reach the views underneath
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Fills the overlay for one result, in this order: format name, time, parse, per-type view and
     * action label, then history. The content string is not shown on screen; it is only stored
     * with the history entry.
     */
    private void populateResult(Result result, String content) {
        String actionButtonMsg = "";

        // Shows the enum constant name of the format, for example QR_CODE or EAN_13.
        codeTypeText.setText(result.getBarcodeFormat().name());

        // ZXing stores the decode time in the Result as epoch milliseconds, and the helper formats
        // it for display.
        long timestamp = result.getTimestamp();
        String timeString = DateTimeUtils.formatTimestamp(timestamp);
        timerText.setText(timeString);

        // ResultParser tries its parsers in turn and returns a TextParsedResult when none match.
        // The result is kept in the field so that later button clicks can act on it.
        parsedResult = ResultParser.parseResult(result);

        // Each case sets the label, the icon, a child view in contentContainer and the action
        // button text. default is written before URI, but Java matches case labels regardless of
        // position, so URI, WIFI, PRODUCT and VIN still reach their own cases, and default handles
        // TEXT.
        switch (parsedResult.getType()) {
            case ADDRESSBOOK:
                contentTypeText.setText(context.getResources().getString(R.string.contact));
                typeImage.setImageResource(R.drawable.ic_result_contact);
                setAddressBookData((AddressBookParsedResult) parsedResult);
                actionButtonMsg = context.getResources().getString(R.string.add_to_contact);
                break;
            case CALENDAR:
                contentTypeText.setText(context.getResources().getString(R.string.event));
                setCalendarData((CalendarParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_calendar);
                actionButtonMsg = context.getResources().getString(R.string.add_to_calendar);
                break;
            case EMAIL_ADDRESS:
                contentTypeText.setText(context.getResources().getString(R.string.email));
                setEmailData((EmailAddressParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_email);
                actionButtonMsg = context.getResources().getString(R.string.send_mail);
                break;
            case ISBN:
                // This label is a literal string, unlike the other cases, which read string
                // resources.
                contentTypeText.setText("ISBN");
                setISBNData((ISBNParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_isbn);
                actionButtonMsg = context.getResources().getString(R.string.search);
                break;
            case GEO:
                contentTypeText.setText(context.getResources().getString(R.string.location));
                setLocationData((GeoParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_location);
                actionButtonMsg = context.getResources().getString(R.string.open_map);
                break;
            case SMS:
                contentTypeText.setText(context.getResources().getString(R.string.message));
                setSMSData((SMSParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_sms);
                actionButtonMsg = context.getResources().getString(R.string.send_message);
                break;
            case TEL:
                contentTypeText.setText(context.getResources().getString(R.string.telephone));
                setTelephoneData((TelParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_phone);
                actionButtonMsg = context.getResources().getString(R.string.call);
                break;
            default:
                contentTypeText.setText(context.getResources().getString(R.string.text));
                typeImage.setImageResource(R.drawable.ic_result_text);
                setTextData((TextParsedResult) parsedResult);
                actionButtonMsg = context.getResources().getString(R.string.copy_text);
                break;
            case URI:
                contentTypeText.setText(context.getResources().getString(R.string.link));
                setUrlData((URIParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_url);
                actionButtonMsg = context.getResources().getString(R.string.open_in_browser);
                break;
            case WIFI:
                contentTypeText.setText(context.getResources().getString(R.string.wifi_network));
                setWifiData((WifiParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_wifi);
                actionButtonMsg = context.getResources().getString(R.string.connect_network);
                break;
            // PRODUCT can come from a ProductParsedResult or an ExpandedProductParsedResult, so
            // the base type is passed uncast, together with the barcode format the product view
            // needs.
            case PRODUCT:
                contentTypeText.setText(context.getResources().getString(R.string.product));
                showProductData(parsedResult, result.getBarcodeFormat());
                typeImage.setImageResource(R.drawable.ic_result_product);
                actionButtonMsg = context.getResources().getString(R.string.search);
                break;
            case VIN:
                contentTypeText.setText(context.getResources().getString(R.string.vehicle_identification));
                setVINData((VINParsedResult) parsedResult);
                typeImage.setImageResource(R.drawable.ic_result_vin);
                actionButtonMsg = context.getResources().getString(R.string.search);
                break;
        }
        // Set once after the switch, so every branch only has to pick the message.
        actionButton.setText(actionButtonMsg);

        // History is read, appended and written back as a whole list. Each call adds a new entry
        // at the end, even for content scanned before, and nothing is written when saving is off
        // or history is disabled.
        if (saveToHistory && HistoryStorage.isHistoryEnabled(context)) {
            // The entry keeps the timestamp, the parsed type, the raw Result and the content
            // string given to showResult.
            HistoryScanEntity entity = new HistoryScanEntity(result.getTimestamp(), parsedResult.getType(), result, content);
            ArrayList<HistoryScanEntity> listNewScanHistory = HistoryStorage.getScanHistory(context);
            listNewScanHistory.add(entity);
            HistoryStorage.setScanHistory(context, listNewScanHistory);
        }
    }

    /**
     * Creates a fresh product child view each time and appends it to the container. hide is what
     * empties the container again.
     */
    private void showProductData(ParsedResult parsedResult, BarcodeFormat barcodeFormat) {
        TypeProductView productView = new TypeProductView(context, null);
        productView.showParsedResult(parsedResult, barcodeFormat);
        contentContainer.addView(productView);
    }

    /**
     * Launches the action that matches the type stored by populateResult; onClick calls it only
     * when parsedResult is non-null. Some branches catch ActivityNotFoundException and show a
     * toast, and each of those fills errorToast right before showing it.
     */
    private void performAction() {
        String errorToast = "";
        switch (parsedResult.getType()) {
            case ADDRESSBOOK:
                AddressBookParsedResult contactResult = (AddressBookParsedResult) parsedResult;
                // ACTION_INSERT with the contacts content type opens the contact editor pre-filled
                // from the extras set below; nothing is saved unless the user confirms there.
                Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
                addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

                // Extra data rows passed through Insert.DATA, one ContentValues per phone, email,
                // website, address, birthday, organisation or nickname.
                ArrayList<ContentValues> contData = new ArrayList<>();

                // Only the first nickname is used, and only when it is non-empty.
                if (contactResult.getNicknames() != null && contactResult.getNicknames().length > 0 && !TextUtils.isEmpty(contactResult.getNicknames()[0])) {
                    ContentValues nameData = new ContentValues();
                    nameData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
                    nameData.put(ContactsContract.CommonDataKinds.Nickname.NAME, contactResult.getNicknames()[0]);
                    contData.add(nameData);
                }

                // Each phone number becomes its own data row, tagged as a work number. For
                // example, two numbers yield two rows.
                if (contactResult.getPhoneNumbers() != null && contactResult.getPhoneNumbers().length > 0) {
                    for (int i = 0; i < contactResult.getPhoneNumbers().length; i++) {
                        ContentValues phoneData = new ContentValues();
                        phoneData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        phoneData.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contactResult.getPhoneNumbers()[i]);
                        phoneData.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        contData.add(phoneData);
                    }
                }

                // Each email address becomes a separate data row, tagged as work.
                if (contactResult.getEmails() != null && contactResult.getEmails().length > 0) {
                    for (int i = 0; i < contactResult.getEmails().length; i++) {
                        ContentValues emailData = new ContentValues();
                        emailData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        emailData.put(ContactsContract.CommonDataKinds.Email.DATA, contactResult.getEmails()[i]);
                        emailData.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                        contData.add(emailData);
                    }
                }

                // Website rows carry the URL only, with no type.
                if (contactResult.getURLs() != null && contactResult.getURLs().length > 0) {
                    for (int i = 0; i < contactResult.getURLs().length; i++) {
                        ContentValues websiteData = new ContentValues();
                        websiteData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                        websiteData.put(ContactsContract.CommonDataKinds.Website.URL, contactResult.getURLs()[i]);
                        contData.add(websiteData);
                    }
                }

                // Each address is passed whole as a formatted address rather than split into
                // street, city and so on.
                if (contactResult.getAddresses() != null && contactResult.getAddresses().length > 0) {
                    for (int i = 0; i < contactResult.getAddresses().length; i++) {

                        ContentValues addressData = new ContentValues();
                        addressData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                        addressData.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contactResult.getAddresses()[i]);
                        addressData.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                        contData.add(addressData);
                    }
                }

                // The birthday string is passed as given, as the start date of a birthday event
                // row.
                if (contactResult.getBirthday() != null && !TextUtils.isEmpty(contactResult.getBirthday())) {
                    ContentValues dobData = new ContentValues();
                    dobData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                    dobData.put(ContactsContract.CommonDataKinds.Event.START_DATE, contactResult.getBirthday());
                    dobData.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
                    contData.add(dobData);
                }

                // Added whenever an organisation is present; the title goes into the same row and
                // may be null.
                if (contactResult.getOrg() != null) {
                    ContentValues jobData = new ContentValues();
                    jobData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                    jobData.put(ContactsContract.CommonDataKinds.Organization.COMPANY, contactResult.getOrg());
                    jobData.put(ContactsContract.CommonDataKinds.Organization.TITLE, contactResult.getTitle());
                    contData.add(jobData);
                }

                // Only the first name is used, and the extra is set to null when the result has no
                // names.
                String[] contactNames = contactResult.getNames();
                addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, contactNames != null && contactNames.length > 0 ? contactNames[0] : null);
                addContactIntent.putExtra(ContactsContract.Intents.Insert.NOTES, contactResult.getNote());
                // The DATA extra carries all the rows collected above as a parcelable list of
                // ContentValues.
                addContactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contData);
                context.startActivity(addContactIntent);
                break;
            case CALENDAR:
                CalendarParsedResult calendarResult = (CalendarParsedResult) parsedResult;
                // Opens the calendar's insert screen pre-filled. Begin and end are the parsed
                // timestamps in epoch milliseconds, and the all-day flag follows the start value.
                Intent calIntent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
                calIntent.putExtra(CalendarContract.Events.TITLE, calendarResult.getSummary());
                calIntent.putExtra(CalendarContract.Events.DESCRIPTION, calendarResult.getDescription());
                calIntent.putExtra(CalendarContract.Events.ALL_DAY, calendarResult.isStartAllDay());
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarResult.getStartTimestamp());
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarResult.getEndTimestamp());
                calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, calendarResult.getLocation());
                calIntent.putExtra(CalendarContract.Events.ORGANIZER, calendarResult.getOrganizer());
                calIntent.putExtra(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED); //0-tentative, 1-confirmed, 2-canceled
                calIntent.putExtra(CalendarContract.Events.VISIBLE, 0);
                calIntent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
                context.startActivity(calIntent);
                break;
            case EMAIL_ADDRESS:
                EmailAddressParsedResult emailAddress = (EmailAddressParsedResult) parsedResult;

                // The mailto selector limits which apps can handle the send to email apps, while
                // the ACTION_SEND intent carries the recipient, copy, subject and body extras.
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress.getTos());
                emailIntent.putExtra(Intent.EXTRA_CC, emailAddress.getCCs());
                emailIntent.putExtra(Intent.EXTRA_BCC, emailAddress.getBCCs());
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailAddress.getSubject());
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailAddress.getBody());
                emailIntent.setSelector(selectorIntent);
                // Wrapped in a chooser so the user picks which email app to use.
                context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
                break;
            case ISBN:
                ISBNParsedResult isbnResult = (ISBNParsedResult) parsedResult;
                try {
                    // The parsed ISBN is appended as a book-search query, and the result opens in
                    // any app that handles ACTION_VIEW for the URI.
                    Uri uri = Uri.parse("https://www.google.com/search?tbm=bks&q=isbn:" + isbnResult.getISBN() + "&num=10");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    errorToast = "Error: Cannot search";
                    ToastHelper.show(context, errorToast);
                }
                break;
            case GEO:
                GeoParsedResult geoResult = (GeoParsedResult) parsedResult;
                // GeoParsedResult holds coordinates as doubles; a NaN in either one means there is
                // no usable point, so a toast is shown instead of opening a map.
                if (Double.isNaN(geoResult.getLatitude()) || Double.isNaN(geoResult.getLongitude())) {
                    errorToast = context.getResources().getString(R.string.cannot_open_this_location);
                    ToastHelper.show(context, errorToast);
                } else {
                    try {
                        // The coordinates are joined after the loc: prefix; for example, latitude
                        // 40.7 and longitude -74.0 give "loc:40.7,-74.0".
                        String mapUrl = "http://maps.google.com/maps?q=loc:" + geoResult.getLatitude() + "," + geoResult.getLongitude();
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                        // The intent names an explicit maps component, so only that app can open
                        // it. If it is not installed, the catch below shows the same toast as the
                        // NaN case.
                        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        context.startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        errorToast = context.getResources().getString(R.string.cannot_open_this_location);
                        ToastHelper.show(context, errorToast);
                    }
                }
                break;
            case SMS:
                SMSParsedResult smsResult = (SMSParsedResult) parsedResult;

                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                // Only the first number is passed, and only when the result has at least one.
                if (smsResult.getNumbers().length > 0)
                    smsIntent.putExtra("address", smsResult.getNumbers()[0]);
                // The "address" and "sms_body" extras are read by the messaging app that handles
                // this MIME type.
                smsIntent.putExtra("sms_body", smsResult.getBody());
                // The activity is started as a new task.
                smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    context.startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    errorToast = context.getResources().getString(R.string.cannot_send_message);
                    ToastHelper.show(context, errorToast);
                }
                break;
            case TEL:
                TelParsedResult telResult = (TelParsedResult) parsedResult;
                // Dialing is handed to PhoneUtils with the number exactly as parsed.
                PhoneUtils.dial(context, telResult.getNumber());
                break;
            case TEXT:
                TextParsedResult textResult = (TextParsedResult) parsedResult;
                // Text results are copied to the clipboard rather than opened anywhere.
                ClipboardHelper.copyText(context, textResult.getText());
                break;
            case URI:
                URIParsedResult uriResult = (URIParsedResult) parsedResult;
                // The chooser lets the user pick a browser; if nothing can handle the URI, a toast
                // is shown.
                Intent uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriResult.getURI()));
                try {
                    context.startActivity(Intent.createChooser(uriIntent, "Choose browser"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    errorToast = context.getResources().getString(R.string.cannot_open_this_url);
                    ToastHelper.show(context, errorToast);
                }
                break;
            case WIFI:
                // Wi-Fi must already be on; if it is off, the user gets a toast and no connection
                // is tried.
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifi.isWifiEnabled()) {
                    errorToast = context.getResources().getString(R.string.please_enable_wifi_control);
                    ToastHelper.show(context, errorToast);
                } else {
                    WifiParsedResult wifiResult = (WifiParsedResult) parsedResult;
                    // The SSID, password and encryption type from the code are handed to
                    // WifiConnector as they are.
                    WifiConnector.connect(context, wifiResult.getSsid(), wifiResult.getPassword(), wifiResult.getNetworkEncryption());
                }
                break;
            case PRODUCT:
                try {
                    // RSS Expanded codes parse to an ExpandedProductParsedResult, also of type PRODUCT.
                    String productId = parsedResult instanceof ExpandedProductParsedResult
                            ? ((ExpandedProductParsedResult) parsedResult).getProductID()
                            : ((ProductParsedResult) parsedResult).getProductID();
                    // The product ID is appended to a web search query, and the URI opens through
                    // ACTION_VIEW.
                    Uri productURi = Uri.parse("https://www.google.com/search?q=product%20id: " + productId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, productURi);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    errorToast = context.getResources().getString(R.string.cannot_search);
                    ToastHelper.show(context, errorToast);
                }
                break;
            case VIN:
                try {
                    VINParsedResult vinResult = (VINParsedResult) parsedResult;
                    // The VIN is appended to a web search query in the same way as product IDs.
                    Uri vinURi = Uri.parse("https://www.google.com/search?q=vehicle%20Identifier: " + vinResult.getVIN());
                    Intent intent = new Intent(Intent.ACTION_VIEW, vinURi);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    errorToast = context.getResources().getString(R.string.cannot_search);
                    ToastHelper.show(context, errorToast);
                }
                break;
            default:
                // Covers any type without its own case above by copying its text, the same as the
                // TEXT case.
                TextParsedResult defaultResult = (TextParsedResult) parsedResult;
                ClipboardHelper.copyText(context, defaultResult.getText());
        }
    }

    /**
     * Like each set*Data helper below, this builds a new child view, fills it from the parsed
     * result and appends it to contentContainer. Views add up until hide calls removeAllViews.
     */
    private void setAddressBookData(AddressBookParsedResult parsedResult) {
        TypeContactView contactView = new TypeContactView(context, null);
        contactView.setData(parsedResult);
        contentContainer.addView(contactView);
    }

    /**
     * The calendar child view is filled with the summary and times.
     */
    private void setCalendarData(CalendarParsedResult parsedResult) {
        TypeCalendarView calendarView = new TypeCalendarView(context, null);
        calendarView.setData(parsedResult);
        contentContainer.addView(calendarView);
    }

    /**
     * The email child view is filled from the parsed email result.
     */
    private void setEmailData(EmailAddressParsedResult parsedResult) {
        TypeEmailView emailView = new TypeEmailView(context, null);
        emailView.setData(parsedResult);
        contentContainer.addView(emailView);
    }

    private void setISBNData(ISBNParsedResult parsedResult) {
        TypeISBNView isbnView = new TypeISBNView(context, null);
        isbnView.setData(parsedResult);
        contentContainer.addView(isbnView);
    }

    /**
     * The location child view is filled from the parsed coordinates.
     */
    private void setLocationData(GeoParsedResult parsedResult) {
        TypeLocationView locationView = new TypeLocationView(context, null);
        locationView.setData(parsedResult);
        contentContainer.addView(locationView);
    }

    private void setSMSData(SMSParsedResult parsedResult) {
        TypeSMSView smsView = new TypeSMSView(context, null);
        smsView.setData(parsedResult);
        contentContainer.addView(smsView);
    }

    private void setTelephoneData(TelParsedResult parsedResult) {
        TypeTelephoneView telView = new TypeTelephoneView(context, null);
        telView.setData(parsedResult);
        contentContainer.addView(telView);
    }

    private void setTextData(TextParsedResult parsedResult) {
        TypeTextView textView = new TypeTextView(context, null);
        textView.setData(parsedResult);
        contentContainer.addView(textView);
    }

    /**
     * The link child view is filled from the parsed URI.
     */
    private void setUrlData(URIParsedResult parsedResult) {
        TypeUrlView urlView = new TypeUrlView(context, null);
        urlView.setData(parsedResult);
        contentContainer.addView(urlView);
    }

    private void setVINData(VINParsedResult parsedResult) {
        TypeVINView vinView = new TypeVINView(context, null);
        vinView.setData(parsedResult);
        contentContainer.addView(vinView);
    }

    /**
     * The Wi-Fi child view is filled from the parsed network details.
     */
    private void setWifiData(WifiParsedResult parsedResult) {
        TypeWifiView wifiView = new TypeWifiView(context, null);
        wifiView.setData(parsedResult);
        contentContainer.addView(wifiView);
    }

    /**
     * Everything after the ad happens in its completion callback, so the overlay stays on screen
     * until AdManager reports the interstitial is complete.
     */
    public void hide() {
        AdManager.getInstance().showInterstitial(context, false, new AdManager.AdCompleteListener() {
            @Override
            public void onComplete() {
                // Only slides out a view that is currently visible; otherwise the callback does
                // nothing.
                if (getVisibility() == VISIBLE) {
                    // Slides the view sideways by the full screen width over 300 ms, so it ends
                    // fully off screen.
                    SlideAnimations.slideOutX(ScanResultView.this, ScreenUtils.getScreenWidth(context), 300L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Teardown waits for the animation to end: the view becomes invisible,
                            // the child views are dropped, and parsedResult is set to null so
                            // later action or share clicks do nothing.
                            setVisibility(INVISIBLE);
                            contentContainer.removeAllViews();
                            parsedResult = null;
                            // Only results shown with saveToHistory true post these events, one to
                            // restart the camera preview and decoding and one to refresh the
                            // history list. Results from the one-argument showResult post neither.
                            if (saveToHistory) {
                                EventBus.getDefault().post(new EventBusEntity("on_restart_preview_and_decode"));
                                EventBus.getDefault().post(new EventBusEntity("on_update_scan_history"));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a result with empty content and no history saving, so hide will not post the restart
     * or history events for it.
     */
    public void showResult(Result result) {
        showResult(result, "", false);
    }

    /**
     * The flag is stored before the animation, so the populateResult that runs when the slide
     * ends, and the later hide, both see this call's value.
     */
    public void showResult(final Result result, final String content, boolean saveToHistory) {
        this.saveToHistory = saveToHistory;
        // Only an INVISIBLE view slides in. If the view is VISIBLE or GONE, nothing animates and
        // populateResult is not called, so this result is not shown.
        if (getVisibility() == INVISIBLE)
            SlideAnimations.slideInX(this, ScreenUtils.getScreenWidth(context), 300L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The view becomes visible at the start of the slide, so the slide itself is
                    // seen.
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Populating waits until the slide has finished, so parsedResult stays null
                    // and the buttons do nothing while the view moves in.
                    populateResult(result, content);
                }
            });
    }

    /**
     * Also true while the view is sliding out, because visibility only changes at the end of that
     * animation.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by reference to the stored fields, so one listener serves all
        // three. Action and share wait for the parsedResult that populateResult sets once the
        // overlay has slid in.
        if (v == backButton) {
            hide();
        } else if (v == actionButton && parsedResult != null) {
            performAction();
        } else if (v == shareButton && parsedResult != null) {
            // Shares plain text through a chooser.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Barcode Scan Result");
            // Shares the library's display form of the stored parsedResult.
            share.putExtra(Intent.EXTRA_TEXT, parsedResult.getDisplayResult());
            context.startActivity(Intent.createChooser(share, "Share via"));
        }
    }
}
