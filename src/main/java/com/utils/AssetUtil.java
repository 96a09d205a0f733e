/*
 * Loads the whole of one asset file into a string.
 */
package com.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtil {

    /**
     * Reads an asset file as UTF-8 text, or null when it can't be read.
     */
    public static String readText(Context context, String fileName) {
        // try-with-resources closes the stream on every path, including when an IOException makes
        // the method return null.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            // The loop ends at end of stream, when read returns -1. An empty asset therefore gives
            // an empty string, not null.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }
}
