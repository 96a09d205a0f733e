/*
 * Saves a snapshot of logcat output into a file in the app's files directory, named after the
 * value stored under Constants.phoneKey.
 */
package com.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes this app's log into files/&lt;phone&gt;_TranslateGullLog.txt, the file the Mine tab uploads.
 */
public class XmlLogUtil {

    public static void getXml(Context context) {
        String phone = SPUtil.getInstance(context).getString(Constants.phoneKey);
        File file = new File(context.getFilesDir(), phone + "_TranslateGullLog.txt");
        try {
            // -d prints the buffered log and exits, so the copy loop ends; -v time prefixes each
            // line with its timestamp.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            // FileOutputStream truncates, so each call replaces the previous snapshot.
            try (InputStream in = process.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
