/*
 * Storage Access Framework helpers: asking for a folder tree (request 1006, handled by
 * BaseActivity) and checking the tree URI that comes back.
 */
package com.media.music.utils.files;

import android.app.Activity;
import android.content.Intent;

public class FileUtils {

    /**
     * True for the root of a volume served by the external storage provider, e.g.
     * content://com.android.externalstorage.documents/tree/1234-5678%3A
     */
    public static boolean isValidTreeUri(String treeUri) {
        return treeUri.startsWith("content://com.android.externalstorage.documents/tree/")
                && treeUri.endsWith("%3A");
    }

    public static void requestPermission(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1006);
    }
}
