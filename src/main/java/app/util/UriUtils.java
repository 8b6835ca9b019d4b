/*
 * Resolves the image a picker returned to a file path. File URIs give their path directly.
 * Media-provider documents are looked up by id in the shared images table. Any other URI is
 * queried itself for its data column. queryPath runs the query, reads only the first row and
 * always closes the cursor.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * The file path of the image a gallery pick returned, or null when it has none. A media
     * document ("image:42") is looked up by its id in the images table.
     */
    public static String getRealPathFromUri(Context context, Intent intent) {
        // An intent with no data has nothing to resolve.
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Only the part after the colon is used; "image:42" binds "42" as the argument of the
            // _ID selection.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length < 2) {
                return null;
            }
            return queryPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + " = ?", new String[]{split[1]});
        }
        // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no data
        // column; the finally block still closes the cursor.
        return queryPath(context, uri, null, null);
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // The resolver can return a null cursor, which reads as no path.
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
