/*
 * Drives the app's code-generation flow from start to finish, with `openForm` and the create
 * button for input and ZXing decoding of the drawn image plus `HistoryStorage` for checks. Each
 * test opens the generate page's type grid with `openForm`, fills the chosen form and presses
 * create. It then reads the drawn code back from the result image's pixels and checks the stored
 * generate history. The `activity` field is shared by every helper, so `setUp` must have run
 * before any of them. The contact test also installs `FakeContacts` as the contacts provider and
 * feeds a picker answer back through `pickContact`.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.util.HistoryStorage;

/** Drawn codes are read back from their pixels, so the whole class runs in native graphics mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateTest {
    /**
     * Replaced before every test; all view lookups in the helpers go through this instance.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The code is drawn in an AsyncTask: run it at once, its result posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // `get()` takes the activity out of the controller, so each test starts from a fresh one.
        activity = AppTestSupport.launchReturningUser().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail.
        AppTestSupport.closeAll();
    }

    @Test
    public void phoneCodeIsGeneratedFromTheChosenTypeAndKeptInHistory() throws Exception {
        // The QR grid must hold nine types; position 0 is the telephone form, which the title
        // check below confirms.
        openForm(R.id.rcv_choose_type_generate__qrList, 0, 9);
        assertEquals(activity.getString(R.string.telephone),
                ((TextView) activity.findViewById(R.id.txv_fill_content_generate__title)).getText().toString());

        // The empty field is refused with a toast, and the form stays open.
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));
        assertEquals(activity.getString(R.string.you_should_put_content_to_generate_code), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_generate_type_phone__phoneNumber)).setText("5551234");
        // Second attempt, now with a number filled in.
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));

        assertTrue(activity.findViewById(R.id.mGenerateResultView).isShown());
        // The content is read by decoding the image rather than from any field: the number gains a
        // "tel:" prefix.
        assertEquals("tel:5551234", decode(codeBitmap()).getText());
        // Only the successful create is stored; the refused empty attempt added nothing.
        assertEquals(1, HistoryStorage.getGenerateHistory(activity).size());
        assertEquals("tel:5551234", HistoryStorage.getGenerateHistory(activity).get(0).getContent());
        assertEquals("TEL", HistoryStorage.getGenerateHistory(activity).get(0).getType());
    }

    @Test
    public void barcodeTypeDrawsItsFormatAndContentItCannotEncodeShowsTheFailure() throws Exception {
        // The barcode grid holds twelve types, and the form at position 8 uses the plain text
        // field.
        openForm(R.id.rcv_choose_type_generate__barcodeList, 8, 12);
        EditText field = activity.findViewById(R.id.edt_generate_type_text__content);
        // "123" cannot be drawn in this format, so the result page shows the failure text and
        // hides the save and share actions. Nothing reaches history.
        field.setText("123");
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));
        assertTrue(activity.findViewById(R.id.txv_generate_result__failureText).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.lnl_generate_result__actionContainer).getVisibility());
        assertEquals(0, HistoryStorage.getGenerateHistory(activity).size());

        // Back returns to the same form, so the `field` reference is still the live input and can
        // be refilled.
        AppTestSupport.click(activity.findViewById(R.id.imb_generate_result__back));
        // A valid EAN-13. Its check digit 7 comes from the first twelve digits, weighted
        // alternately 1 and 3: 17 + 3×22 = 83, and 90 − 83 = 7.
        field.setText("5901234123457");
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));
        assertEquals(View.GONE, activity.findViewById(R.id.txv_generate_result__failureText).getVisibility());
        // Decoding proves both the format the image was drawn in and its content.
        Result result = decode(codeBitmap());
        assertEquals(BarcodeFormat.EAN_13, result.getBarcodeFormat());
        assertEquals("5901234123457", result.getText());
    }

    @Test
    public void generatedCodeIsRecolouredSavedSharedAndLeftForHome() {
        // Position 5 is a form that uses the plain text field.
        openForm(R.id.rcv_choose_type_generate__qrList, 5, 9);
        ((EditText) activity.findViewById(R.id.edt_generate_type_text__content)).setText("hello");
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));

        RecyclerView colors = activity.findViewById(R.id.rcv_generate_result__colorList);
        // Picks the second colour; the code image is redrawn with it.
        AppTestSupport.click(colors.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_item_color__colorContainer));
        // The colour the test expects the second swatch to draw with. A single exact pixel match
        // is enough.
        int red = Color.parseColor("#DA4532");
        assertTrue(Arrays.stream(pixels(codeBitmap())).anyMatch(pixel -> pixel == red));

        // Saving first asks for the storage permission.
        AppTestSupport.click(activity.findViewById(R.id.txv_generate_result__save));
        // The dialog's OK sends the request; the check reads index 1, so storage write must be the
        // second permission asked for.
        AppTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.txv_dialog_request_storage_permission__ok));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        // Granting makes the next save go straight through.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The first save stores the image, and saving the same code again is reported as already
        // present.
        AppTestSupport.click(activity.findViewById(R.id.txv_generate_result__save));
        assertEquals(activity.getString(R.string.your_code_have_been_saved_in_gallery), ShadowToast.getTextOfLatestToast());
        AppTestSupport.click(activity.findViewById(R.id.txv_generate_result__save));
        assertEquals(activity.getString(R.string.your_code_already_exists_in_gallery), ShadowToast.getTextOfLatestToast());

        // Share wraps an `ACTION_SEND` in a chooser. The image goes as a stream whose uri lies
        // under the MediaStore external images collection.
        AppTestSupport.click(activity.findViewById(R.id.txv_generate_result__share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // Home closes the result, the form and the type chooser all at once.
        AppTestSupport.click(activity.findViewById(R.id.imb_generate_result__home));
        assertFalse(activity.findViewById(R.id.mGenerateResultView).isShown());
        assertFalse(activity.findViewById(R.id.mFillContentGenerateView).isShown());
        assertFalse(activity.findViewById(R.id.mChooseTypeGenerateView).isShown());
    }

    @Test
    public void eventFormTakesItsTimesFromThePickers() {
        // Position 7 is the event form.
        openForm(R.id.rcv_choose_type_generate__qrList, 7, 9);
        ((EditText) activity.findViewById(R.id.edt_generate_type_event__name)).setText("Launch");
        // A name alone is refused; the times must be set as well.
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));
        assertEquals(activity.getString(R.string.you_should_put_content_to_generate_code), ShadowToast.getTextOfLatestToast());

        // Opens each picker and confirms it with its positive button, accepting the value it
        // shows.
        for (int button : new int[]{R.id.imb_generate_type_event__pickStartDate, R.id.imb_generate_type_event__pickEndDate}) {
            AppTestSupport.click(activity.findViewById(button));
            AppTestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));
        String content = HistoryStorage.getGenerateHistory(activity).get(0).getContent();
        // Both times must be eight digits, T, four digits, then a literal 00 and Z, so seconds are
        // always written as zero. Index 0 is the only entry stored.
        assertTrue(content, content.matches("BEGIN:VEVENT\nSUMMARY:Launch\nDTSTART:\\d{8}T\\d{4}00Z\nDTEND:\\d{8}T\\d{4}00Z\nEND:VEVENT"));
    }

    @Test
    public void pickedContactFillsTheContactAndSmsForms() {
        // Registered under the contacts authority, so the app's contact queries reach
        // `FakeContacts`.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // Position 4 is the contact form.
        openForm(R.id.rcv_choose_type_generate__qrList, 4, 9);

        // Without the contacts permission the pick asks for it first.
        AppTestSupport.click(activity.findViewById(R.id.imb_generate_type_contact__pickContact));
        // OK on the explanation dialog sends the request, with `READ_CONTACTS` first in it.
        AppTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.txv_dialog_request_contact__ok));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // With the permission granted, the pick button goes straight to the picker.
        pickContact(R.id.imb_generate_type_contact__pickContact);
        assertEquals("Ann Lee", text(R.id.edt_generate_type_contact__name));
        assertEquals("5550100", text(R.id.edt_generate_type_contact__phone));
        assertEquals("ann@example.com", text(R.id.edt_generate_type_contact__email));
        assertEquals("Acme", text(R.id.edt_generate_type_contact__org));

        // Back returns to the type grid; position 3 in the same nine-item grid is the SMS form.
        activity.onBackPressed();
        AppTestSupport.settle();
        RecyclerView list = activity.findViewById(R.id.rcv_choose_type_generate__qrList);
        AppTestSupport.click(list.findViewHolderForAdapterPosition(3).itemView);
        pickContact(R.id.imb_generate_type_sms__pickContact);
        // The SMS form takes only the phone number from the same contact.
        assertEquals("5550100", text(R.id.edt_generate_type_sms__phone));
    }

    /** Taps the form's pick button and answers the contacts picker with contact 7's phone row. */
    private void pickContact(int buttonId) {
        AppTestSupport.click(activity.findViewById(buttonId));
        // The button must have started an activity for a result, and it must be a phone-number
        // picker.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());
        // Row id 31 is the one `FakeContacts` maps to contact 7.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "31")));
        // Lets the queries and field updates triggered by the result finish before the checks.
        AppTestSupport.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The contacts provider: picked row 31 belongs to contact 7, whose data rows it answers. */
    public static class FakeContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any uri other than the data table is treated as the picked row and answers id 31
            // with contact 7, whatever columns were asked for.
            if (!uri.equals(ContactsContract.Data.CONTENT_URI)) {
                MatrixCursor picked = new MatrixCursor(new String[]{ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID});
                picked.addRow(new Object[]{31, 7});
                return picked;
            }
            // Rows are positional, so they fit only a six-column projection in the order these
            // values assume; `MatrixCursor.addRow` throws if the lengths differ.
            MatrixCursor data = new MatrixCursor(projection);
            // Only contact 7 has data; any other id gets an empty cursor.
            if ("7".equals(selectionArgs[0])) {
                data.addRow(new Object[]{7, "Ann Lee", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "5550100", 2, null});
                data.addRow(new Object[]{7, "Ann Lee", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ann@example.com", 1, null});
                data.addRow(new Object[]{7, "Ann Lee", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "Acme", 1, null});
            }
            return data;
        }

        /**
         * Only `query` carries data; the other operations answer with empty values.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Opens the generate page's type list and picks the item at position of the given grid. */
    private void openForm(int listId, int position, int count) {
        // Switches to the generate page, then opens its type chooser.
        AppTestSupport.click(activity.findViewById(R.id.menu_generate));
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_generate__add));
        assertTrue(activity.findViewById(R.id.mChooseTypeGenerateView).isShown());
        RecyclerView list = activity.findViewById(listId);
        // Checking the item count keeps the fixed positions the tests pass meaningful.
        assertEquals(count, list.getAdapter().getItemCount());
        AppTestSupport.click(list.findViewHolderForAdapterPosition(position).itemView);
        assertTrue(activity.findViewById(R.id.mFillContentGenerateView).isShown());
    }

    private Bitmap codeBitmap() {
        // The result image's drawable is cast to `BitmapDrawable`; any other drawable type fails
        // the cast.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imv_generate_result__codeImage)).getDrawable()).getBitmap();
    }

    private static int[] pixels(Bitmap bitmap) {
        // Fills one ARGB int per pixel in rows, using the width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static Result decode(Bitmap bitmap) throws Exception {
        // `HybridBinarizer` turns the pixels into black and white, and `MultiFormatReader` tries
        // every format. It throws when no code is found, failing the calling test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels(bitmap)))));
    }
}
