/*
 * Downloads a remote file over HttpURLConnection into one of three places: the app's external
 * files directory, a subfolder of the public Downloads directory, or internal storage. The two
 * methods that take a DownloadListener start their own thread, report percent progress when the
 * server sends a length, and overwrite any existing file. The two that take an OnDownloadListener
 * run on the calling thread, treat an existing file as already downloaded, and report only success
 * or failure. Each method opens one connection, copies the body in fixed-size chunks, and then
 * closes its streams and the connection.
 */
package com.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    /**
     * Callbacks for the threaded downloads. All three are invoked on the download thread, not the
     * main thread, so any UI work in them needs its own hand-off.
     */
    public interface DownloadListener {
        void onProgress(int percent);
        void onSuccess(File file);
        void onError(Exception e);
    }

    /**
     * Starts a new thread and returns at once, and the result arrives through listener, which may
     * be null. Only a 200 response is written to disk. Any other status, network error or file
     * error ends in onError.
     */
    public static void downloadAudioFile(Context context, String audioUrl, String fileName, DownloadListener listener) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                conn = (HttpURLConnection) new URL(audioUrl).openConnection();
                conn.setConnectTimeout(10_000);
                conn.setReadTimeout(15_000);
                conn.connect();

                if (conn.getResponseCode() != 200) {
                    throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
                }

                int fileLength = conn.getContentLength(); // -1 if unknown
                in = conn.getInputStream();

                // getExternalFilesDir(null) is the app-specific external directory. The name is
                // used exactly as given, and an existing file with that name is truncated.
                File outFile = new File(context.getExternalFilesDir(null), fileName);
                out = new FileOutputStream(outFile);

                // total is a long, so total * 100 cannot overflow on files past about 21 MB, where
                // an int product would. Example: fileLength 200000 and total 8192 give 819200 /
                // 200000 = 4 percent, truncated toward zero.
                byte[] buffer = new byte[8 * 1024];
                long total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    // Skips progress when the length is -1 or 0, which also keeps the division
                    // from running with a zero divisor.
                    if (fileLength > 0) {
                        int percent = (int) (total * 100 / fileLength);
                        if (listener != null) listener.onProgress(percent);
                    }
                }
                out.flush();

                if (listener != null) listener.onSuccess(outFile);

            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onError(e);
            } finally {
                // Closes the input, then the output, then the connection. The catch drops any
                // close error, so the thread ends quietly after the callback has already fired.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                    if (conn != null) conn.disconnect();
                } catch (Exception ignored) {}
            }
        }).start();
    }


    /**
     * Runs network and disk I/O on the calling thread and blocks until it finishes or a 180-second
     * timeout expires. A null or empty URL returns without calling the listener. Any exception,
     * including a null folderName, ends in onDownloadFailed.
     */
    public static void downloadFile2Download(String remoteUrl, String fileName, String folderName, OnDownloadListener listener) {
        try {
            if (remoteUrl == null || "".equals(remoteUrl)) {
                return;
            }

            // ✅ Use public Downloads directory
            String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            // The fixed subfolder under Downloads is created on first use. If it cannot be
            // created, opening the output file throws and the outer catch reports failure.
            File downloadDir = new File(basePath, "TransGull");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            // ✅ Create subfolder inside TransGull named after the (shortened, sanitized) folder name
            String safeFolderName = folderName.length() > 80 ? folderName.substring(0, 80) + "..." : folderName;
            // Names longer than 80 characters keep their first 80 and gain "...", so a
            // 100-character name becomes 83 characters. The dots pass the sanitizing step
            // unchanged.
            safeFolderName = sanitizeFileName(safeFolderName);

            File targetFolder = new File(downloadDir, safeFolderName);
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            // Logs whether the target folder exists after the mkdirs attempt.
            LogUtil.INSTANCE.showLog(targetFolder.exists());

            // ✅ Sanitize file name
            fileName = sanitizeFileName(fileName);
            // The file name goes through the same sanitizing, so a name like "a/b.mp3" becomes
            // "a_b.mp3" and stays inside targetFolder instead of naming a subpath.
            File finalFile = new File(targetFolder, fileName);

            // An existing file with this name counts as already downloaded. Its contents are not
            // checked; a download that fails while writing deletes its partial file.
            if (finalFile.exists()) {
                listener.onDownloadSuccess();
                return;
            }

            URL url = new URL(remoteUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(180000);
            conn.setReadTimeout(180000);

            // getResponseCode sends the request, so no explicit connect call is needed. Only HTTP
            // 200 writes a file. Any other status reports failure and writes nothing.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = new BufferedInputStream(conn.getInputStream());
                     FileOutputStream out = new FileOutputStream(finalFile)) {

                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                } catch (Exception e) {
                    // A partly written file would count as downloaded next time, so it goes.
                    finalFile.delete();
                    // Rethrowing after the delete sends control to the outer catch, which reports
                    // onDownloadFailed, so success is never reported for a failed copy.
                    throw e;
                }
                listener.onDownloadSuccess();
            } else {
                listener.onDownloadFailed();
                LogUtil.INSTANCE.showLog("downloadFile2Download");

            }

            // Reached on both the 200 and the non-200 path, after the listener has already been
            // called.
            conn.disconnect();

        } catch (Exception e) {
            listener.onDownloadFailed();
            e.printStackTrace();
        }
    }

    // ✅ Utility to clean up invalid file names
    public static String sanitizeFileName(String name) {
        // Replaces each of \ / : * ? " < > | with one underscore, so the length is kept: "a:b?c"
        // becomes "a_b_c". A null name throws.
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Follows the same flow as downloadFile2Download but writes into getFilesDir() without
     * sanitizing. A name containing "/" points into a subdirectory, which must already exist. A
     * null or empty URL makes new URL throw, and the listener then gets onDownloadFailed.
     */
    public static void downloadXMLFile(Context context, String remoteUrl, String fileName, OnDownloadListener listener) {
        try {
            // Locate internal storage directory
            File internalDir = context.getFilesDir();
            File finalFile = new File(internalDir.getAbsolutePath() + File.separator + fileName);

            // An existing file counts as done without any network request, so a changed remote
            // file is fetched only after the local copy is deleted.
            if (finalFile.exists()) {
                listener.onDownloadSuccess();
                return;
            }

            URL url = new URL(remoteUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(180000);
            conn.setReadTimeout(180000);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = new BufferedInputStream(conn.getInputStream());
                     FileOutputStream out = new FileOutputStream(finalFile)) {

                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                } catch (Exception e) {
                    // A partly written file would count as downloaded next time, so it goes.
                    finalFile.delete();
                    throw e;
                }
                listener.onDownloadSuccess();
            } else {
                listener.onDownloadFailed();
                LogUtil.INSTANCE.showLog("onDownloadFailed");
            }

            conn.disconnect();

        } catch (Exception e) {
            listener.onDownloadFailed();
            e.printStackTrace();
        }
    }


    /**
     * Same threaded flow as downloadAudioFile, but it writes to internal storage, sends extra
     * request headers, and accepts 206 as well as 200.
     */
    public static void downloadYoutubeAudioFile(Context ctx, String audioUrl, String fileName, DownloadListener listener) {
        new Thread(() -> {
            InputStream in = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(audioUrl).openConnection();

                // ✅ add headers
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
                // Request properties must be set before connect(), because HttpURLConnection
                // rejects changes once the connection is open.
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Connection", "keep-alive");

                // ✅ allow partial/range requests
                conn.setRequestProperty("Range", "bytes=0-");

                conn.setConnectTimeout(15_000);
                conn.setReadTimeout(20_000);
                conn.connect();

                int code = conn.getResponseCode();
                // The Range header asks for everything from byte 0. A server that honours ranges
                // then answers 206 Partial Content with the full body, so both codes count as
                // success.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new Exception("HTTP " + code);
                }

                // With a 206 reply, getContentLength is the length of the returned range. For
                // bytes=0- that is the whole file, so percent can still reach 100.
                int fileLength = conn.getContentLength(); // -1 if unknown
                in = conn.getInputStream();

                File out = new File(ctx.getFilesDir(), fileName);

                fos = new FileOutputStream(out, false); // ✅ always overwrite

                // Progress is computed as in downloadAudioFile: 16384 of 65536 bytes gives 25
                // percent.
                byte[] buffer = new byte[16 * 1024];
                long total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    total += count;

                    if (fileLength > 0 && listener != null) {
                        int percent = (int) (total * 100 / fileLength);
                        listener.onProgress(percent);
                    }
                }
                fos.flush();

                if (listener != null) listener.onSuccess(out);

            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onError(e);
            } finally {
                try {
                    if (in != null) in.close();
                    if (fos != null) fos.close();
                    if (conn != null) conn.disconnect();
                } catch (Exception ignored) {}
            }
        }).start();
    }

    /**
     * Callbacks for the synchronous downloads. They run on whatever thread called the download
     * method.
     */
    public interface OnDownloadListener {
         void onDownloadSuccess();
         void onDownloadFailed();
    }


}
