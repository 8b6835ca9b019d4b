/*
 * Feeds decoded texts of each kind to MainActivity as the scanner does, through an on_scanned
 * event on EventBus. It then checks the result screen: the code type, the content label, the one
 * view made for that kind and its fields, and what the action button starts. scan posts and
 * verifies the screen, act taps the action and unwraps any chooser, and back closes the screen
 * before the next text. Several kinds can therefore be checked in one test against the activity
 * made in setUp, including the toasts shown when an action cannot run.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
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

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The result screen of each parsed type: its own view and fields, its action, share. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActionsTest {
    /**
     * A fresh returning-user activity for each test, made in setUp.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = AppTestSupport.launchReturningUser().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeAll();
    }

    /** Hands a decoded code to the app as ScanFragment does; returns the type's view on the result screen. */
    private View scan(String text, BarcodeFormat format, int label, Class<? extends View> viewType) {
        // Resolves the label resource to its text, then does what the String overload does.
        return scan(text, format, activity.getString(label), viewType);
    }

    private View scan(String text, BarcodeFormat format, String label, Class<? extends View> viewType) {
        // Settling after the post lets the result screen open before any view is read.
        EventBus.getDefault().post(new EventBusEntity("on_scanned", new Result(text, null, null, format), "scan_from_camera"));
        AppTestSupport.settle();
        assertTrue(activity.findViewById(R.id.activity_main__scanresult).isShown());
        // The code type shows the barcode format's enum name, such as QR_CODE.
        assertEquals(format.name(), text(R.id.txv_scan_result__codeType));
        assertEquals(label, text(R.id.txv_scan_result__contentType));
        FrameLayout container = activity.findViewById(R.id.frl_scan_result__contentContainer);
        // Exactly one content view, of exactly viewType. getClass equality fails for a subclass,
        // and a view left over from a previous scan would make two.
        assertEquals(1, container.getChildCount());
        assertEquals(viewType, container.getChildAt(0).getClass());
        return container.getChildAt(0);
    }

    /** Taps the action button; returns what it started (a chooser's inner intent). */
    private Intent act() {
        AppTestSupport.click(activity.findViewById(R.id.txv_scan_result__action));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents sent through a chooser are unwrapped, so callers see the inner intent; null
        // means nothing was started.
        if (intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent;
    }

    /** Leaves the result screen by its back button, ready for the next scan. */
    private void back() {
        AppTestSupport.click(activity.findViewById(R.id.imb_scan_result__back));
        // The screen must be hidden before the next scan, which asserts it is shown again.
        assertFalse(activity.findViewById(R.id.activity_main__scanresult).isShown());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Searches the whole window rather than one type view, for the screen-level fields.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void textIsCopiedAndSharedAsItsText() {
        // Taps while the result slides in, before its content is there, start nothing.
        EventBus.getDefault().post(new EventBusEntity("on_scanned", new Result("Hello there", null, null, BarcodeFormat.QR_CODE), "scan_from_camera"));
        activity.findViewById(R.id.txv_scan_result__share).performClick();
        activity.findViewById(R.id.txv_scan_result__action).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        View view = scan("Hello there", BarcodeFormat.QR_CODE, R.string.text, TypeTextView.class);
        assertEquals("Hello there", ((ExpandableTextView) view.findViewById(R.id.txv_scan_result__textContent)).getText().toString());
        assertEquals(activity.getString(R.string.copy_text), text(R.id.txv_scan_result__action));

        // Copying starts no activity, so act returns null; the text lands on the clipboard, with a
        // toast.
        assertEquals(null, act());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        // Share wraps an ACTION_SEND carrying the scanned text in a chooser.
        AppTestSupport.click(activity.findViewById(R.id.txv_scan_result__share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hello there", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkPhoneSmsAndEmailOpenTheirApps() {
        View view = scan("https://example.com/a", BarcodeFormat.QR_CODE, R.string.link, TypeUrlView.class);
        assertEquals("https://example.com/a", text(view, R.id.txv_scan_result_url__content));
        // The link opens with ACTION_VIEW on the same address.
        Intent intent = act();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
        back();

        view = scan("tel:+15551234", BarcodeFormat.QR_CODE, R.string.telephone, TypeTelephoneView.class);
        // The number is shown without its tel: prefix; the dial intent carries it as the tel Uri's
        // scheme-specific part.
        assertEquals("+15551234", text(view, R.id.txv_scan_result_telephone__number));
        intent = act();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel", intent.getScheme());
        assertEquals("+15551234", intent.getData().getSchemeSpecificPart());
        back();

        // smsto: text is split at its colons into number and message. The number is shown, and the
        // SMS view intent gets it as address and the rest as sms_body.
        view = scan("smsto:+15551234:See you", BarcodeFormat.QR_CODE, R.string.message, TypeSMSView.class);
        assertEquals("+15551234", text(view, R.id.txv_scan_result_sms__phone));
        intent = act();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.android-dir/mms-sms", intent.getType());
        assertEquals("+15551234", intent.getStringExtra("address"));
        assertEquals("See you", intent.getStringExtra("sms_body"));
        back();

        // The MATMSG fields TO, SUB and BODY become the address, subject and text of an
        // ACTION_SEND aimed by a mailto: selector. The address goes inside an EXTRA_EMAIL array.
        view = scan("MATMSG:TO:ann@example.com;SUB:Hi;BODY:Lunch?;;", BarcodeFormat.QR_CODE, R.string.email, TypeEmailView.class);
        assertEquals("ann@example.com", text(view, R.id.txv_scan_result_email__mailto));
        assertEquals("Hi", text(view, R.id.txv_scan_result_email__subject));
        intent = act();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("mailto:", intent.getSelector().getDataString());
        assertArrayEquals(new String[]{"ann@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Lunch?", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactAndEventAreInserted() {
        View view = scan("BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nNICKNAME:Annie\nTEL;TYPE=CELL:+15551234\n"
                + "EMAIL:ann@example.com\nORG:Acme\nEND:VCARD", BarcodeFormat.QR_CODE, R.string.contact, TypeContactView.class);
        assertEquals("Ann Lee", text(view, R.id.txv_scan_result_contact__name));
        assertEquals("Annie", text(view, R.id.txv_scan_result_contact__nickName));
        assertEquals("+15551234", text(view, R.id.txv_scan_result_contact_phone_action__number));
        assertEquals("ann@example.com", text(view, R.id.txv_scan_result_contact_email__mail));
        // The contact insert carries the name as an extra and everything else as DATA rows.
        Intent intent = act();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, intent.getType());
        assertEquals("Ann Lee", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        ArrayList<ContentValues> data = intent.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        // The rows are checked by index, so their order is fixed: nickname, phone, email, then
        // organization.
        assertEquals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, data.get(0).getAsString(ContactsContract.Data.MIMETYPE));
        assertEquals("Annie", data.get(0).getAsString(ContactsContract.CommonDataKinds.Nickname.NAME));
        assertEquals("+15551234", data.get(1).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("ann@example.com", data.get(2).getAsString(ContactsContract.CommonDataKinds.Email.DATA));
        assertEquals("Acme", data.get(3).getAsString(ContactsContract.CommonDataKinds.Organization.COMPANY));
        back();

        view = scan("BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20301231T200000Z\nDTEND:20301231T230000Z\nLOCATION:Hall\nEND:VEVENT",
                BarcodeFormat.QR_CODE, R.string.event, TypeCalendarView.class);
        assertEquals("Party", text(view, R.id.txv_scan_result_calendar__name));
        assertEquals("Hall", text(view, R.id.txv_scan_result_calendar__location));
        // The event insert targets the calendar's events Uri, with title and times as extras.
        intent = act();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        assertEquals("Party", intent.getStringExtra(CalendarContract.Events.TITLE));
        // Both times are epoch milliseconds of DTSTART and DTEND; they differ by 10,800,000 ms,
        // the three hours between them.
        assertEquals(1924977600000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1924988400000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void locationOpensTheMapOrSaysItCannot() {
        View view = scan("geo:48.85,2.35", BarcodeFormat.QR_CODE, R.string.location, TypeLocationView.class);
        assertEquals("48.85", text(view, R.id.txv_scan_result_location__latitude));
        assertEquals("2.35", text(view, R.id.txv_scan_result_location__laongtitude));
        Intent intent = act();
        // The coordinates go into a maps query, and the intent is pinned to the maps app's
        // package.
        assertEquals("http://maps.google.com/maps?q=loc:48.85,2.35", intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getComponent().getPackageName());

        // Without a maps app the start fails and the user is told.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(null, act());
        assertEquals(activity.getString(R.string.cannot_open_this_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiConnectsOrAsksToEnableWifi() {
        // The WIFI: fields S, T and P give the network name, security type and password shown in
        // the view.
        View view = scan("WIFI:S:Home;T:WPA;P:secret1;;", BarcodeFormat.QR_CODE, R.string.wifi_network, TypeWifiView.class);
        assertEquals("Home", text(view, R.id.txv_scan_result_wifi__ssid));
        assertEquals("secret1", text(view, R.id.txv_scan_result_wifi__password));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With wifi off, the action only asks for it to be enabled and adds no network.
        wifi.setWifiEnabled(false);
        act();
        assertEquals(activity.getString(R.string.please_enable_wifi_control), ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        wifi.setWifiEnabled(true);
        act();
        // With wifi on, the network is added with SSID and key in double quotes, as
        // WifiConfiguration expects for text values. That same network id is then enabled.
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", network.SSID);
        assertEquals("\"secret1\"", network.preSharedKey);
        assertEquals(network.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void productIsbnAndVinAreSearched() {
        View view = scan("4006381333931", BarcodeFormat.EAN_13, R.string.product, TypeProductView.class);
        assertEquals("4006381333931", text(view, R.id.txv_scan_result_product__id));
        // The country field only has to begin with the expected name, so any text after it may
        // vary.
        assertTrue(text(view, R.id.txv_scan_result_product__country).startsWith("Germany"));
        // The action opens a web search for the product id.
        assertEquals("https://www.google.com/search?q=product%20id: 4006381333931", act().getDataString());
        back();

        // A date field that is not yyMMdd is shown as it was read.
        view = scan("(01)98898765432106(3202)012345(11)1A0101(13)2B0202(15)991231(17)4D0404",
                BarcodeFormat.RSS_EXPANDED, R.string.product, TypeProductView.class);
        // In GS1 terms, (11), (13), (15) and (17) are the production, packaging, best-before and
        // expiry dates. 991231 is read as yyMMdd and shown as 31-12-1999, while the other three
        // contain letters and stay as read.
        assertEquals("1A0101|2B0202|31-12-1999|4D0404", text(view, R.id.txv_scan_result_product__productionDate) + "|"
                + text(view, R.id.txv_scan_result_product__packagingDate) + "|" + text(view, R.id.txv_scan_result_product__bestBeforeDate)
                + "|" + text(view, R.id.txv_scan_result_product__expirationDate));
        // The search uses the (01) item number, not the whole text.
        assertEquals("https://www.google.com/search?q=product%20id: 98898765432106", act().getDataString());
        back();

        // This EAN-13 is labelled with the plain string ISBN rather than a resource, and gets a
        // books search.
        view = scan("9780306406157", BarcodeFormat.EAN_13, "ISBN", TypeISBNView.class);
        assertEquals("9780306406157", text(view, R.id.txv_scan_result_isbn__productId));
        assertEquals("https://www.google.com/search?tbm=bks&q=isbn:9780306406157&num=10", act().getDataString());
        back();

        view = scan("1M8GDM9AXKP042788", BarcodeFormat.CODE_39, R.string.vehicle_identification, TypeVINView.class);
        assertEquals("1M8GDM9AXKP042788", text(view, R.id.txv_scan_result_vin__vinNumber));
        // The manufacturer id is the VIN's first three characters.
        assertEquals("1M8", text(view, R.id.txv_scan_result_vin__manufacturerID));
        Intent intent = act();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The VIN opens as a web search with ACTION_VIEW.
        assertEquals("https://www.google.com/search?q=vehicle%20Identifier: 1M8GDM9AXKP042788", intent.getDataString());
    }
}
