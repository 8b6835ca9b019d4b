/*
 * Checks the scan and generate history lists against what `HistoryStorage` holds. Most tests seed
 * storage through the application before any activity exists, then open a page with `openPage`,
 * read its rows in on-screen order with `rows` and check them with `assertRow`. Storage is read
 * back after each user action. Timestamps come from `at`, which builds them from today, so which
 * rows share a day header is fixed. The restart test instead feeds results in through EventBus
 * posts, destroys the activity and reads both lists from a second launch.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryGenerateEntity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryScanEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import app.util.DateTimeUtils;
import app.util.HistoryStorage;

/** The scan history page, the generate history on the generate page, and both lists across a restart. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Runs before every test, so deletes and drawing have finished by the time a click returns.
     */
    @Before
    public void runTasksInline() {
        // The bulk deletes and the code drawing run in AsyncTasks; here they run on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs after every test, pass or fail.
     */
    @After
    public void closeActivities() {
        AppTestSupport.closeAll();
    }

    @Test
    public void scanHistoryListsNewestFirstByDayWithTimeAndSource() {
        // Yesterday at 09:15; the other two are today, at 08:05 and 12:40.
        long dayOneMorning = at(-1, 9, 15);
        long dayTwoMorning = at(0, 8, 5);
        long dayTwoNoon = at(0, 12, 40);
        // Stored oldest first, but the list must show newest first.
        HistoryStorage.setScanHistory(app(), Arrays.asList(scan("first", dayOneMorning, HistoryScanEntity.TYPE_CAMERA),
                scan("http://example.com", dayTwoMorning, HistoryScanEntity.TYPE_GALLERY),
                scan("tel:+123456", dayTwoNoon, HistoryScanEntity.TYPE_CAMERA)));
        MainActivity activity = openPage(R.id.menu_history);

        List<View> rows = rows(activity, R.id.rcv_fragment_scan_history__list);
        assertEquals(3, rows.size());
        // Names come from the parsed content type: tel gives Telephone, http gives URL, and a
        // plain word gives Text. The time shows as hours and minutes, followed by the source. Only
        // the first row of each day carries the date header, so today's header sits on the 12:40
        // row and yesterday's on the 09:15 row.
        assertRow(rows.get(0), "Telephone", "12:40 - From camera", DateTimeUtils.formatDate(activity, dayTwoNoon));
        assertRow(rows.get(1), "URL", "08:05 - From gallery", null);
        assertRow(rows.get(2), "Text", "09:15 - From camera", DateTimeUtils.formatDate(activity, dayOneMorning));
    }

    @Test
    public void openingAScanShowsItsResultWithoutSavingItAgain() {
        long time = at(0, 10, 0);
        HistoryStorage.setScanHistory(app(), Arrays.asList(scan("hello history", time, HistoryScanEntity.TYPE_CAMERA)));
        MainActivity activity = openPage(R.id.menu_history);

        AppTestSupport.click(rows(activity, R.id.rcv_fragment_scan_history__list).get(0)
                .findViewById(R.id.rll_item_history_scan__itemContainer));
        // The scan result view of the main activity, looked up once and reused after back.
        View result = activity.findViewById(R.id.activity_main__scanresult);
        assertTrue(result.isShown());
        // The code type shows the format name exactly as stored.
        assertEquals("QR_CODE", text(result, R.id.txv_scan_result__codeType));
        assertEquals(DateTimeUtils.formatTimestamp(time), text(result, R.id.txv_scan_result__timer));
        assertTrue(hasText(result, "hello history"));

        // Back hides the result, and storage still holds one entry, so opening from history does
        // not store the scan again.
        activity.onBackPressed();
        AppTestSupport.settle();
        assertFalse(result.isShown());
        assertEquals(1, HistoryStorage.getScanHistory(activity).size());
    }

    @Test
    public void deletingAScanAsksThenRemovesIt() {
        HistoryStorage.setScanHistory(app(), Arrays.asList(scan("one", at(-1, 9, 0), HistoryScanEntity.TYPE_CAMERA),
                scan("two", at(0, 9, 0), HistoryScanEntity.TYPE_CAMERA),
                scan("three", at(0, 10, 0), HistoryScanEntity.TYPE_GALLERY)));
        MainActivity activity = openPage(R.id.menu_history);

        // Newest first, the middle row is "two", today 09:00.
        View middle = rows(activity, R.id.rcv_fragment_scan_history__list).get(1);
        // The option icon opens the row's own menu, which holds delete.
        AppTestSupport.click(middle.findViewById(R.id.imv_item_history_scan__option));
        assertTrue(middle.findViewById(R.id.rll_item_history_scan__itemOptionContainer).isShown());
        AppTestSupport.click(middle.findViewById(R.id.txv_item_history_scan__delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.do_you_really_want_to_ndelete_this_element),
                text(dialog.getWindow().getDecorView(), R.id.txv_dialog_delete_history__question));
        // Nothing is removed before the dialog is confirmed.
        assertEquals(3, HistoryStorage.getScanHistory(activity).size());

        AppTestSupport.click(dialog.findViewById(R.id.txv_dialog_delete_history__delete));
        assertFalse(dialog.isShowing());
        assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
        // Storage keeps its oldest-first order after the removal.
        assertEquals(Arrays.asList("one", "three"), scanTexts());
        List<View> rows = rows(activity, R.id.rcv_fragment_scan_history__list);
        // Each of the remaining rows is the only one on its own day.
        assertEquals(2, rows.size());
        // Each of the two days keeps its own header.
        assertTrue(rows.get(0).findViewById(R.id.lnl_item_history_scan__dateTimeContainer).isShown());
        assertTrue(rows.get(1).findViewById(R.id.lnl_item_history_scan__dateTimeContainer).isShown());
    }

    @Test
    public void scanEditModeSelectsSharesAndDeletesTheSelected() {
        // All three scans fall on the same day.
        HistoryStorage.setScanHistory(app(), Arrays.asList(scan("one", at(0, 8, 0), HistoryScanEntity.TYPE_CAMERA),
                scan("two", at(0, 9, 0), HistoryScanEntity.TYPE_CAMERA),
                scan("three", at(0, 10, 0), HistoryScanEntity.TYPE_CAMERA)));
        MainActivity activity = openPage(R.id.menu_history);
        View editBar = activity.findViewById(R.id.rll_activity_main__editScanHistory);
        TextView selectAll = activity.findViewById(R.id.txv_fragment_scan_history__selectAll);
        View delete = activity.findViewById(R.id.imv_activity_main__history_scan_delete);

        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_scan_history__edit));
        assertTrue(editBar.isShown());
        assertTrue(selectAll.isShown());
        assertTrue(activity.findViewById(R.id.imv_activity_main__history_scan_share).isShown());
        // Delete stays disabled while nothing is selected.
        assertFalse(delete.isEnabled());

        // Select all toggles: the first click selects everything and relabels the button, and the
        // second clears it.
        AppTestSupport.click(selectAll);
        assertEquals("3 items selected", text(activity.getWindow().getDecorView(), R.id.txv_activity_main__history_scan_fileSelected));
        assertEquals("Deselect All", selectAll.getText().toString());
        assertTrue(delete.isEnabled());
        AppTestSupport.click(selectAll);
        assertEquals("0 items selected", text(activity.getWindow().getDecorView(), R.id.txv_activity_main__history_scan_fileSelected));
        assertEquals("Select All", selectAll.getText().toString());
        assertFalse(delete.isEnabled());

        // The newest and the oldest are picked.
        List<View> rows = rows(activity, R.id.rcv_fragment_scan_history__list);
        // Rows 0 and 2 are "three" and "one".
        AppTestSupport.click(rows.get(0).findViewById(R.id.rll_item_history_scan__itemContainer));
        AppTestSupport.click(rows.get(2).findViewById(R.id.rll_item_history_scan__itemContainer));
        assertEquals("2 items selected", text(activity.getWindow().getDecorView(), R.id.txv_activity_main__history_scan_fileSelected));

        AppTestSupport.click(activity.findViewById(R.id.imv_activity_main__history_scan_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries exactly the selected scans.
        assertTrue(shared.contains("three") && shared.contains("one") && !shared.contains("two"));

        AppTestSupport.click(delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.do_you_really_want_to_ndelete_these_elements),
                text(dialog.getWindow().getDecorView(), R.id.txv_dialog_delete_history__question));
        // Confirming deletes the selection, and edit mode ends with it.
        AppTestSupport.click(dialog.findViewById(R.id.txv_dialog_delete_history__delete));
        assertEquals("Items deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("two"), scanTexts());
        assertEquals(1, rows(activity, R.id.rcv_fragment_scan_history__list).size());
        assertFalse(editBar.isShown());
        assertFalse(selectAll.isShown());
    }

    @Test
    public void generateHistoryIsListedOpenedAndDeleted() {
        // Three codes on the same day; in display order, the 12:00 `EAN_8` entry is row 0.
        HistoryStorage.saveGenerateHistory(app(), Arrays.asList(
                new HistoryGenerateEntity(at(0, 9, 30), "http://example.com", "URI"),
                new HistoryGenerateEntity(at(0, 11, 45), "plain words", "TEXT"),
                new HistoryGenerateEntity(at(0, 12, 0), "12345670", "EAN_8")));
        MainActivity activity = openPage(R.id.menu_generate);
        List<View> rows = rows(activity, R.id.rcv_fragment_generate__list);
        assertEquals(3, rows.size());
        // Generate rows name their stored type (TEXT as Text, URI as Link) and never repeat the
        // day header below the first row.
        assertRow(rows.get(1), "Text", "11:45", null);
        assertRow(rows.get(2), "Link", "09:30", null);
        // Generate rows carry a different source label from scan rows.
        assertEquals("Created in", text(rows.get(2), R.id.txv_item_history_scan__historyType));

        // Opened again: the code is drawn, and the list keeps three entries.
        AppTestSupport.click(rows.get(2).findViewById(R.id.rll_item_history_scan__itemContainer));
        View result = activity.findViewById(R.id.mGenerateResultView);
        assertTrue(result.isShown());
        assertTrue(hasText(result, "http://example.com"));
        // Unlike a failed draw, a redrawn history entry shows its actions.
        assertTrue(result.findViewById(R.id.lnl_generate_result__actionContainer).isShown());
        activity.onBackPressed();
        AppTestSupport.settle();
        assertFalse(result.isShown());
        // Reopening from history stores nothing new.
        assertEquals(3, HistoryStorage.getGenerateHistory(activity).size());

        // One by one: the option menu's delete asks first.
        View newest = rows(activity, R.id.rcv_fragment_generate__list).get(0);
        AppTestSupport.click(newest.findViewById(R.id.imv_item_history_scan__option));
        // Generate rows offer no share option.
        assertFalse(newest.findViewById(R.id.txv_item_history_scan__share).isShown());
        AppTestSupport.click(newest.findViewById(R.id.txv_item_history_scan__delete));
        AppTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.txv_dialog_delete_history__delete));
        // The remaining entries keep their oldest-first storage order.
        assertEquals(Arrays.asList("http://example.com", "plain words"), generateContents());
        assertEquals(2, rows(activity, R.id.rcv_fragment_generate__list).size());

        // Edit mode: select all, then delete them all.
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_generate__edit));
        assertTrue(activity.findViewById(R.id.rll_activity_main__editScanHistory).isShown());
        // Share is hidden in generate edit mode.
        assertFalse(activity.findViewById(R.id.imv_activity_main__history_scan_share).isShown());
        AppTestSupport.click(activity.findViewById(R.id.txv_fragment_generate__selectAll));
        assertEquals("2 items selected", text(activity.getWindow().getDecorView(), R.id.txv_activity_main__history_scan_fileSelected));
        AppTestSupport.click(activity.findViewById(R.id.imv_activity_main__history_scan_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deleting everything uses its own question text.
        assertEquals(activity.getString(R.string.do_you_really_want_to_ndelete_all_of_these_elements),
                text(dialog.getWindow().getDecorView(), R.id.txv_dialog_delete_history__question));
        AppTestSupport.click(dialog.findViewById(R.id.txv_dialog_delete_history__delete));
        assertTrue(HistoryStorage.getGenerateHistory(activity).isEmpty());
        // With no entries left, the empty placeholder shows and edit mode ends.
        assertTrue(activity.findViewById(R.id.lnl_fragment_generate__noCreated).isShown());
        assertFalse(activity.findViewById(R.id.rll_activity_main__editScanHistory).isShown());
    }

    @Test
    public void generateSelectAllSelectsEveryCodeInAnotherLanguage() {
        // The language is stored before launch, so the activity starts in French.
        HistoryStorage.setLanguage(app(), "fr");
        HistoryStorage.saveGenerateHistory(app(), Arrays.asList(
                new HistoryGenerateEntity(at(0, 9, 30), "http://example.com", "URI"),
                new HistoryGenerateEntity(at(0, 11, 45), "plain words", "TEXT")));
        MainActivity activity = openPage(R.id.menu_generate);
        TextView selectAll = activity.findViewById(R.id.txv_fragment_generate__selectAll);
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_generate__edit));
        AppTestSupport.click(selectAll);
        // The relabel shows select all took effect with translated labels.
        assertEquals("Tout désélectionner", selectAll.getText().toString());
        assertTrue(activity.findViewById(R.id.imv_activity_main__history_scan_delete).isEnabled());
    }

    @Test
    public void aSavedScanAndAGeneratedCodeAreListedAfterARestart() {
        // A first launch whose results must survive until the second.
        ActivityController<MainActivity> firstStart = AppTestSupport.launchReturningUser();
        MainActivity first = firstStart.get();
        long time = at(0, 7, 30);
        // As the scanner and the generate form announce their results.
        EventBus.getDefault().post(new EventBusEntity("on_scanned",
                new Result("kept scan", null, null, BarcodeFormat.QR_CODE, time), HistoryScanEntity.TYPE_GALLERY));
        AppTestSupport.settle();
        assertTrue(first.findViewById(R.id.activity_main__scanresult).isShown());
        // Posted the way the generate form announces a code, with its content and type.
        EventBus.getDefault().post(new EventBusEntity("on_show_generate_result", "kept code", "TEXT"));
        AppTestSupport.settle();
        assertTrue(first.findViewById(R.id.mGenerateResultView).isShown());
        // The full teardown means the second launch sees only what was stored.
        firstStart.pause().stop().destroy();

        MainActivity second = openPage(R.id.menu_history);
        List<View> scans = rows(second, R.id.rcv_fragment_scan_history__list);
        assertEquals(1, scans.size());
        // The scan keeps its gallery source and time across the restart.
        assertRow(scans.get(0), "Text", "07:30 - From gallery", DateTimeUtils.formatDate(second, time));
        // A click on the navigation item switches to the generate page in the same activity.
        AppTestSupport.click(bottomNavigation(second).findViewById(R.id.menu_generate));
        List<View> codes = rows(second, R.id.rcv_fragment_generate__list);
        assertEquals(1, codes.size());
        assertEquals(Arrays.asList("kept code"), generateContents());
    }

    /**
     * Launches a new activity on every call; the settle lets the chosen page attach and bind its
     * list before rows are read.
     */
    private MainActivity openPage(int menuId) {
        MainActivity activity = AppTestSupport.launchReturningUser().get();
        bottomNavigation(activity).setSelectedItemId(menuId);
        AppTestSupport.settle();
        return activity;
    }

    private static BottomNavigationView bottomNavigation(MainActivity activity) {
        return activity.findViewById(R.id.activity_main__bottomNavigationView);
    }

    /** The list's rows from top to bottom as the user sees them. */
    private static List<View> rows(MainActivity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        rows.sort(Comparator.comparingDouble(View::getY));
        return rows;
    }

    /** A null header means the row shows none. */
    private static void assertRow(View row, String name, String time, String header) {
        assertEquals(name, text(row, R.id.txv_item_history_scan__name));
        assertEquals(time, text(row, R.id.txv_item_history_scan__hourTime));
        View headerView = row.findViewById(R.id.lnl_item_history_scan__dateTimeContainer);
        assertEquals(header != null, headerView.getVisibility() == View.VISIBLE);
        if (header != null) {
            assertEquals(header, text(row, R.id.txv_item_history_scan__dateTime));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only a match that is actually shown counts, so text held in hidden views does not satisfy
     * the check.
     */
    private static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Days are added through `Calendar`, so yesterday rolls over month and year ends. Seconds and
     * milliseconds keep their current values; at(0, 8, 5) is today 08:05 plus the current seconds,
     * which the rows never show.
     */
    private static long at(int dayOffset, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * ZXing's `ResultParser` gives the stored type: "tel:+123456" parses as TEL, an http link as
     * URI, and plain words as TEXT.
     */
    private static HistoryScanEntity scan(String text, long time, String from) {
        Result result = new Result(text, null, null, BarcodeFormat.QR_CODE, time);
        return new HistoryScanEntity(time, ResultParser.parseResult(result).getType(), result, from);
    }

    /**
     * In storage order, which the tests expect to be oldest first.
     */
    private static List<String> scanTexts() {
        List<String> texts = new ArrayList<>();
        for (HistoryScanEntity entity : HistoryStorage.getScanHistory(app())) {
            texts.add(entity.getResult().getText());
        }
        return texts;
    }

    private static List<String> generateContents() {
        List<String> contents = new ArrayList<>();
        for (HistoryGenerateEntity entity : HistoryStorage.getGenerateHistory(app())) {
            contents.add(entity.getContent());
        }
        return contents;
    }

    /**
     * The application context lets storage be seeded before any activity exists.
     */
    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
