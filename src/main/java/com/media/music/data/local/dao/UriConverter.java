/*
 * Turns a stored string back into a Uri with Uri.parse, and a Uri into its toString form.
 */
package com.media.music.data.local.dao;

import android.net.Uri;

public class UriConverter {
    public Uri convertToEntityProperty(String string) {
        return Uri.parse(string);
    }

    public String convertToDatabaseValue(Uri uri) {
        return uri.toString();
    }
}
