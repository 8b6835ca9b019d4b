/*
 * Drives the generate flow end to end under Robolectric. setUp opens the app as a returning user
 * and shows the list of QR types. create fills one form through its real views, taps create, reads
 * the newest entry from HistoryStorage and parses its content with ZXing's ResultParser. Comparing
 * the parsed fields with the typed text checks that the app's encoding escapes special characters
 * in a way a reader undoes. tearDown closes the activities so one test's state does not carry into
 * the next.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryGenerateEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import app.util.HistoryStorage;

/** Each QR form, filled as a user would, makes content that a reader parses back to the same fields. */
@RunWith(RobolectricTestRunner.class)
public class GenerateFormsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs every AsyncTask inline on the caller's thread, so work started by a click finishes
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = AppTestSupport.launchReturningUser().get();
        // Switches to the generate tab, then opens the type list that create picks from.
        AppTestSupport.click(activity.findViewById(R.id.menu_generate));
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_generate__add));
    }

    @After
    public void tearDown() {
        AppTestSupport.closeAll();
    }

    @Test
    public void eachQrFormEncodesWhatAReaderParsesBack() {
        // Position 1 is the email form. The subject and body carry &, ?, %, +, =, # and a newline,
        // and all of them must survive the encoding.
        EmailAddressParsedResult email = (EmailAddressParsedResult) create(1,
                R.id.edt_generate_type_email__mailTo, "ann@example.com", R.id.edt_generate_type_email__mailCc, "bob@example.com",
                R.id.edt_generate_type_email__mailBcc, "cy@example.com", R.id.edt_generate_type_email__subject, "Q&A? 100% + more",
                R.id.edt_generate_type_email__body, "See you\nat #5 & bye=now");
        assertEquals("ann@example.com|bob@example.com|cy@example.com|Q&A? 100% + more|See you\nat #5 & bye=now",
                email.getTos()[0] + "|" + email.getCCs()[0] + "|" + email.getBCCs()[0] + "|" + email.getSubject() + "|" + email.getBody());

        URIParsedResult url = (URIParsedResult) create(2, R.id.edt_generate_type_url__url, "https://example.com/a");
        assertEquals("https://example.com/a", url.getURI());

        SMSParsedResult sms = (SMSParsedResult) create(3, R.id.edt_generate_type_sms__phone, "5551234",
                R.id.edt_generate_type_sms__vias, "5550000", R.id.edt_generate_type_sms__subject, "Hi",
                R.id.edt_generate_type_sms__body, "Call me");
        assertEquals("5551234|5550000|Hi|Call me",
                sms.getNumbers()[0] + "|" + sms.getVias()[0] + "|" + sms.getSubject() + "|" + sms.getBody());

        // The birthday is typed day-month-year as 05031990 and comes back as 19900305. The work
        // and home addresses come back in that order.
        AddressBookParsedResult contact = (AddressBookParsedResult) create(4,
                R.id.edt_generate_type_contact__phone, "5550100", R.id.edt_generate_type_contact__name, "Ann Lee",
                R.id.edt_generate_type_contact__nickName, "Annie", R.id.edt_generate_type_contact__birthday, "05031990",
                R.id.edt_generate_type_contact__workAddress, "1 Main St", R.id.edt_generate_type_contact__homeAddress, "2 Elm St",
                R.id.edt_generate_type_contact__email, "ann@example.com", R.id.edt_generate_type_contact__website, "https://ann.example",
                R.id.edt_generate_type_contact__org, "Acme", R.id.edt_generate_type_contact__title, "Boss",
                R.id.edt_generate_type_contact__note, "Met at fair");
        assertEquals("Ann Lee|Annie|19900305|5550100|1 Main St|2 Elm St|ann@example.com|https://ann.example|Acme|Boss|Met at fair",
                contact.getNames()[0] + "|" + contact.getNicknames()[0] + "|" + contact.getBirthday() + "|"
                        + contact.getPhoneNumbers()[0] + "|" + contact.getAddresses()[0] + "|" + contact.getAddresses()[1] + "|"
                        + contact.getEmails()[0] + "|" + contact.getURLs()[0] + "|" + contact.getOrg() + "|"
                        + contact.getTitle() + "|" + contact.getNote());

        // A null text taps the WPA option. The SSID and password hold semicolon, colon, comma and
        // backslash, which the WIFI: syntax treats as special.
        WifiParsedResult wifi = (WifiParsedResult) create(6, R.id.txv_generate_type_wifi__wpa, null,
                R.id.edt_generate_type_wifi__ssid, "Home;5G", R.id.edt_generate_type_wifi__password, "se:cr,et;\\");
        assertEquals("Home;5G|WPA|se:cr,et;\\|false",
                wifi.getSsid() + "|" + wifi.getNetworkEncryption() + "|" + wifi.getPassword() + "|" + wifi.isHidden());
        // The same form again with the WEP option, so the newly selected type, not a leftover one,
        // must reach the content.
        wifi = (WifiParsedResult) create(6, R.id.txv_generate_type_wifi__wep, null,
                R.id.edt_generate_type_wifi__ssid, "Lab", R.id.edt_generate_type_wifi__password, "key");
        assertEquals("Lab|WEP|key", wifi.getSsid() + "|" + wifi.getNetworkEncryption() + "|" + wifi.getPassword());

        // Both date buttons are tapped and the picker dialogs they open are confirmed, so the
        // dates come from whatever the pickers hold. Only the text fields are compared.
        CalendarParsedResult event = (CalendarParsedResult) create(7, R.id.edt_generate_type_event__name, "Launch",
                R.id.imb_generate_type_event__pickStartDate, null, R.id.imb_generate_type_event__pickEndDate, null,
                R.id.edt_generate_type_event__location, "Hall", R.id.edt_generate_type_event__Organizer, "Ann",
                R.id.edt_generate_type_event__description, "Cake");
        assertEquals("Launch|Hall|Ann|Cake",
                event.getSummary() + "|" + event.getLocation() + "|" + event.getOrganizer() + "|" + event.getDescription());

        // The parsed doubles print back as typed, including the negative longitude.
        GeoParsedResult geo = (GeoParsedResult) create(8, R.id.edt_generate_type_location__latitude, "48.85",
                R.id.edt_generate_type_location__longtitude, "-2.35");
        assertEquals("48.85|-2.35", geo.getLatitude() + "|" + geo.getLongitude());
    }

    @Test
    public void createDuringTheSlideInWaitsForTheFormAndTheContactFormScrolls() {
        RecyclerView list = activity.findViewById(R.id.rcv_choose_type_generate__qrList);
        // Opens the contact form and taps create at once, without settling, so the form is still
        // sliding in and empty.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        activity.findViewById(R.id.rll_fill_content_generate__create).performClick();
        AppTestSupport.settle();
        // After the looper runs, history must still be empty: the early tap saved nothing.
        assertTrue(HistoryStorage.getGenerateHistory(activity).isEmpty());

        // The form is the ScrollView that the container holds as its first child.
        ScrollView form = (ScrollView) ((ViewGroup) activity.findViewById(R.id.frl_fill_content_generate__container)).getChildAt(0);
        long time = SystemClock.uptimeMillis();
        // A drag from y=300 up to y=100 in 20 px steps. Each move's time is 300 - y after the down
        // event, so y=280 comes at +20 ms, and the up event comes at +300 ms.
        form.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            form.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        form.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, 100, 0));
        // Dragging the finger up scrolls the content down, which can only happen if the contact
        // form is taller than its view.
        assertTrue(form.getScrollY() > 0);
    }

    /**
     * Opens the form at position of the QR list, fills each (view id, text) pair - a null text taps the view and
     * confirms the dialog it opens, if any - creates the code, then returns to the list. Returns the parsed content,
     * whose type must be the one stored with it.
     */
    private ParsedResult create(int position, Object... fields) {
        // The new entry is expected at this index, after any existing entries.
        int before = HistoryStorage.getGenerateHistory(activity).size();
        RecyclerView list = activity.findViewById(R.id.rcv_choose_type_generate__qrList);
        AppTestSupport.click(list.findViewHolderForAdapterPosition(position).itemView);
        // fields alternates view ids and texts, so an odd length runs past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                ((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
                continue;
            }
            AppTestSupport.click(activity.findViewById((Integer) fields[i]));
            // getLatestDialog may still return an earlier, closed dialog, so the isShowing check
            // keeps a stale one from being confirmed. A tap that opens no dialog confirms nothing.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                AppTestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            }
        }
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));
        List<HistoryGenerateEntity> history = HistoryStorage.getGenerateHistory(activity);
        assertEquals(before + 1, history.size());
        HistoryGenerateEntity saved = history.get(before);
        // The stored text is parsed as a QR result with no raw bytes or points, as a reader would
        // parse it after decoding.
        ParsedResult parsed = ResultParser.parseResult(new Result(saved.getContent(), null, null, BarcodeFormat.QR_CODE));
        // The stored type string must equal the name of the ParsedResultType that ZXing infers.
        // The content serves as the failure message.
        assertEquals(saved.getContent(), saved.getType(), parsed.getType().name());
        // Goes back from the result screen, then from the form, so the next call starts on the
        // type list.
        AppTestSupport.click(activity.findViewById(R.id.imb_generate_result__back));
        AppTestSupport.click(activity.findViewById(R.id.imb_fill_content_generate__back));
        return parsed;
    }
}
