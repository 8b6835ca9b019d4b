package com.syderix.qrcodereader.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syderix.qrcodereader.qrscanner.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.util.HistoryStorage;

@RunWith(RobolectricTestRunner.class)
public class GenerateTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // The code is drawn in an AsyncTask: run it at once, its result posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = AppTestSupport.launchReturningUser().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneCodeIsGeneratedFromTheChosenTypeAndKeptInHistory() throws Exception {
        openForm(R.id.rcv_choose_type_generate__qrList, 0, 9);
        assertEquals(activity.getString(R.string.telephone),
                ((TextView) activity.findViewById(R.id.txv_fill_content_generate__title)).getText().toString());

        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));
        assertEquals(activity.getString(R.string.you_should_put_content_to_generate_code), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_generate_type_phone__phoneNumber)).setText("5551234");
        AppTestSupport.click(activity.findViewById(R.id.rll_fill_content_generate__create));

        assertTrue(activity.findViewById(R.id.mGenerateResultView).isShown());
        assertEquals("tel:5551234", decode(codeBitmap()).getText());
        assertEquals(1, HistoryStorage.getGenerateHistory(activity).size());
        assertEquals("TEL", HistoryStorage.getGenerateHistory(activity).get(0).getType());
    }

    /** Opens the generate page's type list and picks the item at position of the given grid. */
    private void openForm(int listId, int position, int count) {
        AppTestSupport.click(activity.findViewById(R.id.menu_generate));
        AppTestSupport.click(activity.findViewById(R.id.imb_fragment_generate__add));
        assertTrue(activity.findViewById(R.id.mChooseTypeGenerateView).isShown());
        RecyclerView list = activity.findViewById(listId);
        assertEquals(count, list.getAdapter().getItemCount());
        AppTestSupport.click(list.findViewHolderForAdapterPosition(position).itemView);
        assertTrue(activity.findViewById(R.id.mFillContentGenerateView).isShown());
    }

    private Bitmap codeBitmap() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imv_generate_result__codeImage)).getDrawable()).getBitmap();
    }

    private static Result decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
    }
}
