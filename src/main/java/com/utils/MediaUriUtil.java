/*
 * Rewrites a media-documents video uri into the media store uri for the same row: document id
 * "video:42" becomes the external video content uri with 42 appended.
 */
package com.utils;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class MediaUriUtil {

    /**
     * A video picked through the media documents provider ("video:123") maps to its media store
     * uri; any other uri gives null.
     */
    public static Uri convertToMediaStoreUri(Uri uri) {
        if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
            return null;
        }
        // The id must be a type, a colon and a number; without a colon, or with a non-numeric
        // number, split[1] or parseLong throws.
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        if (!"video".equals(split[0])) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
    }
}
