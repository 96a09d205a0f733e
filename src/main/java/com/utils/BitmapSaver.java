/*
 * Prepares images for storage: scaleBitmap bounds a bitmap's size, and saveBitmapToInternalStorage
 * writes one as a JPEG at quality 90 under a fresh random name. A caller that wants a smaller file
 * scales first and then saves the result.
 */
package com.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapSaver {

    /**
     * Shrinks the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio; a bitmap
     * that already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio wins so both sides fit: 4000x3000 into 1000x1000 gives min(0.25, 0.33)
        // = 0.25, hence 1000x750.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Writes the bitmap as a JPEG into dir and returns the file's name (not its path), or null
     * when writing fails.
     */
    public static String saveBitmapToInternalStorage(Bitmap bitmap, String dir) {
        // A random UUID name keeps each save from overwriting an earlier file in dir.
        String name = UUID.randomUUID() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return name;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
