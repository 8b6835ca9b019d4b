package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syderix.qrcodereader.qrscanner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void returningUserLandsOnTheScanPage() {
        MainActivity activity = AppTestSupport.launchReturningUser().get();
        assertEquals(View.GONE, activity.findViewById(R.id.imv_activity_main__splash).getVisibility());
        assertTrue(activity.findViewById(R.id.vpg_activity_main__pager).isShown());
    }
}
