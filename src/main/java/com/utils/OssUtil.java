/*
 * Moves files to the object store in one of two ways. uploadFiles first asks the server for a
 * signed address and then calls upload, which PUTs the bytes on a new thread; uploadResumable
 * passes credentials the caller already holds to AliyunOssResumableUtil. Inside upload, every
 * progress, success and failure call is posted through PictureThreadUtils.
 */
package com.utils;

import android.content.Context;

import com.framework.network.callback.ApiCallback;
import com.framework.network.repository.VideoRemoteRepository;
import com.telbelix.bean.SignedUrlBean;
import com.telbelix.bean.UploadAudioCredentialResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads to the object store: a direct PUT to a signed address, or a resumable upload with
 * temporary credentials. Callbacks arrive on the main thread.
 */
public class OssUtil {

    public interface OnOssUploadCallBack {
        /** Percent, 0 to 100. */
        void onUploadProgress(Float progress);

        void onUploadSuccess(String url);

        /**
         * The empty default lets a caller that ignores failures implement only progress and
         * success.
         */
        default void onUploadFail() {
        }
    }

    /**
     * PUTs the file to the signed address (url + "/" + path) on its own thread.
     */
    public static void upload(String contentType, File file, SignedUrlBean bean, OnOssUploadCallBack callBack) {
        new Thread(() -> {
            // Address U with path P gives U/P; onUploadSuccess receives this same string.
            String target = bean.getUrl() + "/" + bean.getPath();
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends Content-Length and streams without buffering the body.
                // The bytes written must total exactly file.length(), so a file whose size changes
                // mid-upload fails.
                conn.setFixedLengthStreamingMode(file.length());
                long total = file.length();
                long sent = 0;
                try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        sent += read;
                        // Example: 64 KB sent of 256 KB gives 25.0; an empty file never enters the
                        // loop and posts no progress.
                        float progress = total > 0 ? sent * 100f / total : 100f;
                        // progress is a fresh local per chunk, so each posted call keeps its own
                        // value; a 10 MB file queues about 160 posts.
                        PictureThreadUtils.runOnUiThread(() -> callBack.onUploadProgress(progress));
                    }
                }
                int code = conn.getResponseCode();
                // Only a 2xx status counts as success; any other status reports failure.
                if (code >= 200 && code < 300) {
                    PictureThreadUtils.runOnUiThread(() -> callBack.onUploadSuccess(target));
                } else {
                    PictureThreadUtils.runOnUiThread(callBack::onUploadFail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PictureThreadUtils.runOnUiThread(callBack::onUploadFail);
            } finally {
                // Runs after success, failure and exceptions alike, releasing the connection.
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    /**
     * Uploads a local file (the app log) to a signed address the server hands out.
     */
    public static void uploadFiles(String path, OnOssUploadCallBack callBack) {
        // The signed address arrives asynchronously, and only then does upload start; all three
        // error kinds end in onUploadFail, dropping the code and message.
        new VideoRemoteRepository().signedUrl(new ApiCallback<SignedUrlBean>() {
            @Override
            public void onReqSuccess(SignedUrlBean bean) {
                upload("text/plain", new File(path), bean, callBack);
            }

            @Override
            public void onBizError(String code, String msg) {
                callBack.onUploadFail();
            }

            @Override
            public void onGatewayError(String code, String msg) {
                callBack.onUploadFail();
            }

            @Override
            public void onOtherError(String code, String msg) {
                callBack.onUploadFail();
            }
        });
    }

    public static void uploadResumable(Context context, UploadAudioCredentialResp credentialResp, File file, OnOssUploadCallBack callBack) {
        AliyunOssResumableUtil.upload(context, credentialResp, file, callBack);
    }
}
