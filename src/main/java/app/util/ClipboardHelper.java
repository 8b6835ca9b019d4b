/*
 * Copies plain text to the system clipboard and confirms it with a short toast through
 * ToastHelper.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.syderix.qrcodereader.qrscanner.R;

public class ClipboardHelper {

    /**
     * Puts the text on the clipboard and tells the user so.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each call replaces whatever clip the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastHelper.show(context, context.getResources().getString(R.string.copied_to_clipboard));
    }
}
