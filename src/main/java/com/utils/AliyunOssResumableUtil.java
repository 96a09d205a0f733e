/*
 * Uploads a local file to an OSS bucket with the OSS Android SDK's resumable multipart upload,
 * taking endpoint, bucket, object path and credentials from an UploadAudioCredentialResp. It
 * validates the inputs, builds a client and keeps checkpoint records under the app's files
 * directory, so an interrupted upload of the same object can continue from its finished parts.
 * Progress, success with the object path, and failure are all reported to OnOssUploadCallBack
 * through PictureThreadUtils.runOnUiThread.
 */
package com.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.telbelix.bean.UploadAudioCredentialResp;

import java.io.File;

/**
 * OSS 上传
 */
public class AliyunOssResumableUtil {

    public static final String OSS_RESUMABLE_TAG = "AliyunOssResumable";
    public static final String AUDIO_UPLOAD_TAG = "AudioUpload";

    /**
     * Returns at once; the outcome arrives only through callBack, once as success or failure, with
     * any number of progress calls before it.
     */
    public static void upload(Context context, UploadAudioCredentialResp bean, File file, OssUtil.OnOssUploadCallBack callBack){
        // A null callBack also takes this branch, and then nothing is reported at all.
        if (bean == null || bean.getCredentials() == null || file == null || !file.exists() ||
                callBack == null) {
            if (callBack != null) {
                PictureThreadUtils.runOnUiThread(() -> {
                    callBack.onUploadFail();
                });
            }
            return;
        }
        String endpoint = bean.getEndpoint();
        String bucket = bean.getBucket();
        String path = bean.getPath();
        UploadAudioCredentialResp.Credentials credentials = bean.getCredentials();
        String accessKeyId = credentials.getAccessKeyId();
        String accessKeySecret = credentials.getAccessKeySecret();
        String securityToken = credentials.getSessionToken();
        // The session token may be missing, but endpoint, bucket, path and both key parts are
        // required before any client is built.
        if (endpoint == null || bucket == null || path == null ||
                accessKeyId == null || accessKeySecret == null) {
            PictureThreadUtils.runOnUiThread(() -> {
                callBack.onUploadFail();
            });
            return;
        }
        String fullEndpoint = endpoint.startsWith("https://") || endpoint.startsWith("http://") ?
                endpoint : "https://" + endpoint;

        OSSCredentialProvider provider;
        // A null or empty token selects the plain key-pair provider; otherwise the STS provider
        // carries the token too.
        if (securityToken != null && !securityToken.isEmpty()) {
            provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        } else {
            provider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        }
        OSS oss = new OSSClient(context, fullEndpoint, provider);

        // 断点续传记录目录
        String recordDirectoryPath = context.getFilesDir().getAbsolutePath() + "/oss_record/";
        File recordDir = new File(recordDirectoryPath);
        // The directory is created on first use and reused afterwards, so checkpoint records
        // outlive a single call.
        if (!recordDir.exists()) recordDir.mkdirs();

        LogUtil.INSTANCE.showLog(AUDIO_UPLOAD_TAG, "[音频上传] 分片(阿里云断点续传) 开始 path=" + path + " size=" + file.length());
        ResumableUploadRequest request = new ResumableUploadRequest(
                bucket,
                path,
                file.getAbsolutePath(),
                recordDirectoryPath);
        // Keeps the uploaded parts when the upload is cancelled, so a later call can resume
        // instead of starting over.
        request.setDeleteUploadOnCancelling(false);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // For 512 of 2048 bytes this gives 25.0; a totalSize of 0 reports 0 instead of
                // dividing by zero.
                float progress = totalSize > 0 ? (float) currentSize / totalSize * 100 : 0;
                LogUtil.INSTANCE.showLog(AUDIO_UPLOAD_TAG, "[音频上传] 分片进度 " + String.format("%.1f", progress) + "%");
                PictureThreadUtils.runOnUiThread(() -> {
                    callBack.onUploadProgress(progress);
                });
            }
        });

        oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                LogUtil.INSTANCE.showLog(AUDIO_UPLOAD_TAG, "[音频上传] 分片完成 path=" + path);
                PictureThreadUtils.runOnUiThread(() -> {
                    // Reports the object path from the credential response, not anything read from
                    // the upload result.
                    callBack.onUploadSuccess(path);
                });
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) clientException.printStackTrace();
                if (serviceException != null) {
                    serviceException.getErrorCode();
                    serviceException.getRawMessage();
                }
                LogUtil.INSTANCE.showLog(AUDIO_UPLOAD_TAG, "[音频上传] 分片失败 path=" + path);
                PictureThreadUtils.runOnUiThread(() -> {
                    callBack.onUploadFail();
                });
            }
        });
    }
}
