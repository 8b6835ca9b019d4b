/*
 * Posts a scanned calendar event that has a DTSTART but no DTEND through the event bus, as a
 * camera scan would. It then checks that the result view shows the start date and hides the
 * end-date row.
 */
package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.view.viewgroup.result.TypeCalendarView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.DateTimeUtils;

/** Rules of the result screens that the action tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void tearDown() {
        AppTestSupport.closeAll();
    }

    @Test
    public void eventWithoutAnEndShowsItsStartAndNoEndDate() {
        MainActivity activity = AppTestSupport.launchReturningUser().get();
        // The event name and the scan-from-camera source match what the result-screen tests post.
        EventBus.getDefault().post(new EventBusEntity("on_scanned",
                new Result("BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20301231T200000Z\nEND:VEVENT", null, null, BarcodeFormat.QR_CODE),
                "scan_from_camera"));
        AppTestSupport.settle();

        FrameLayout container = activity.findViewById(R.id.frl_scan_result__contentContainer);
        // The content container's first child is the parsed type's view.
        View view = container.getChildAt(0);
        assertTrue(view instanceof TypeCalendarView);
        // 1924977600000 is DTSTART in epoch milliseconds. The expected text comes from the app's
        // own formatter, so the check follows its format and time zone instead of a fixed string.
        assertEquals(DateTimeUtils.formatTimestamp(1924977600000L),
                ((TextView) view.findViewById(R.id.txv_scan_result_calendar__startDate)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.lnl_scan_result_calendar__startDateContainer).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lnl_scan_result_calendar__endDateContainer).getVisibility());
    }
}
