/*
 * Uploads one local file to an S3 bucket through the AWS TransferUtility, which splits it into
 * parts and can pause, resume and cancel the transfer. upload builds a client from the config's
 * region and keys, starts the transfer and attaches a listener that forwards progress and one
 * success or failure to the caller's callback on the UI thread. pause, resume and cancel then act
 * on the stored observer's transfer id, and resume re-attaches a listener to the observer it gets
 * back. The callback field is shared by every listener: a terminal event reports once and clears
 * it, and cancel clears it so nothing more is reported.
 */
package com.utils;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.telbelix.bean.AwsS3UploadConfig;

import java.io.File;

/**
 * AWS S3 可恢复（官方 TransferUtility 多段上传）上传工具
 *
 * 仅依赖 SDK 的 TransferListener 触发上传回调。
 */
public class AwsS3ResumableUploader {
    /**
     * Log tag for upload milestones: start, progress, completion, pause, cancel and failure.
     */
    private static final String TAG_AUDIO_UPLOAD = "AudioUpload";

    /**
     * Log tag for every raw state change the SDK reports.
     */
    private static final String TAG = "AwsS3ResumableUploader";

    /**
     * Timeouts in milliseconds: 60 s to connect and 180 s per socket read. Each failed request is
     * retried up to 5 times.
     */
    private static final int CONNECTION_TIMEOUT_MS = 60_000;
    private static final int SOCKET_TIMEOUT_MS = 180_000;
    private static final int MAX_ERROR_RETRY = 5;

    /**
     * The application context is kept rather than the one passed in, so the uploader does not hold
     * on to an Activity.
     */
    private final Context appContext;
    private TransferUtility transferUtility;
    private TransferObserver currentObserver;
    /**
     * Object key of the latest upload. The listener that attachListener re-attaches after a resume
     * reports it as the saved path.
     */
    private String uploadKey;

    /**
     * Callback of the upload still waiting for an outcome, or null when none is. Listeners compare
     * against this field before reporting.
     */
    private OssUtil.OnOssUploadCallBack callback;

    public AwsS3ResumableUploader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * 发起一次可恢复上传（本质由 SDK 进行分片）。
     */
    public TransferObserver upload(AwsS3UploadConfig cfg,
                                   File file,
                                   OssUtil.OnOssUploadCallBack callback) {
        // Bad input leaves all fields untouched. A failure is reported only when there is a
        // callback to report to; with a null callback the method just returns null.
        if (cfg == null || file == null || !file.exists() || callback == null) {
            if (callback != null) runOnUiThread(callback::onUploadFail);
            return null;
        }

        // Stored before the transfer starts, so the listener's identity checks below match this
        // upload's events.
        this.callback = callback;

        try {
            AmazonS3Client s3 = createS3Client(cfg);

            transferUtility = TransferUtility.builder()
                    .context(appContext)
                    .s3Client(s3)
                    .build();
            String bucket = cfg.getBucket();
            String objectKey = cfg.getKey();
            // Kept for attachListener, whose listener has no config to read the key from.
            this.uploadKey = objectKey;
            LogUtil.instance.showLog(TAG_AUDIO_UPLOAD, "[音频上传] 分片上传开始 file=" + file.getAbsolutePath()
                    + " path(key)=" + objectKey + " bucket=" + bucket + " size=" + file.length());

            // Each call replaces currentObserver and transferUtility, so pause(), resume() and
            // cancel() act only on the most recent upload. Events of an earlier upload reach no
            // caller: its listener reports only while its own callback is the current one.
            currentObserver = transferUtility.upload(bucket, objectKey, file);

            currentObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    LogUtil.instance.showLog(TAG, "onStateChanged id=" + id + " state=" + state);
                    switch (state) {
                        case COMPLETED:
                            LogUtil.instance.showLog(TAG_AUDIO_UPLOAD, "[音频上传] 分片上传完成 保存位置(path)=" + cfg.getKey());
                            AwsS3ResumableUploader.postToUiThread(() -> {
                                // The callback is reported to only while it is still the current
                                // one, then cleared, so a later FAILED, CANCELED or onError event
                                // for this transfer finds no match and stays silent.
                                if (AwsS3ResumableUploader.this.callback == callback) {
                                    AwsS3ResumableUploader.this.callback.onUploadSuccess(cfg.getKey());
                                    AwsS3ResumableUploader.this.callback = null;
                                }
                            });
                            break;
                        case FAILED:
                            LogUtil.instance.showLog(TAG_AUDIO_UPLOAD, "[音频上传] 分片上传失败 path=" + cfg.getKey());
                            AwsS3ResumableUploader.postToUiThread(() -> {
                                if (AwsS3ResumableUploader.this.callback == callback) {
                                    AwsS3ResumableUploader.this.callback.onUploadFail();
                                    AwsS3ResumableUploader.this.callback = null;
                                }
                            });
                            break;
                        // A pause only logs. The callback is kept so that resume() can re-attach a
                        // listener and still report.
                        case PAUSED:
                            LogUtil.instance.showLog(TAG_AUDIO_UPLOAD, "[音频上传] 分片上传已暂停 id=" + id);
                            break;
                        // When cancel() caused this state, the callback is already null and
                        // nothing is reported. A cancel from anywhere else reaches the caller as a
                        // failure.
                        case CANCELED:
                            LogUtil.instance.showLog(TAG_AUDIO_UPLOAD, "[音频上传] 分片上传已取消 path=" + cfg.getKey());
                            AwsS3ResumableUploader.postToUiThread(() -> {
                                if (AwsS3ResumableUploader.this.callback == callback) {
                                    AwsS3ResumableUploader.this.callback.onUploadFail();
                                    AwsS3ResumableUploader.this.callback = null;
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // A total of zero or less is skipped, which avoids reporting Infinity or NaN.
                    // For example, 5,242,880 of 10,485,760 bytes gives p = 50.0.
                    if (bytesTotal <= 0) return;
                    float p = bytesCurrent * 100f / bytesTotal;
                    LogUtil.instance.showLog(TAG_AUDIO_UPLOAD,
                            "[音频上传] 分片上传进度 " + String.format("%.1f", p) + "% (" + bytesCurrent + "/" + bytesTotal + ")");
                    AwsS3ResumableUploader.postToUiThread(() -> {
                        if (AwsS3ResumableUploader.this.callback == callback) {
                            AwsS3ResumableUploader.this.callback.onUploadProgress(p);
                        }
                    });
                }

                @Override
                public void onError(int id, Exception ex) {
                    // onError and a FAILED state both post a failure. Whichever runs first reports
                    // and clears the field, so the other finds no match and the caller hears of
                    // the failure once.
                    AwsS3ResumableUploader.postToUiThread(() -> {
                        if (AwsS3ResumableUploader.this.callback == callback) {
                            AwsS3ResumableUploader.this.callback.onUploadFail();
                            AwsS3ResumableUploader.this.callback = null;
                        }
                    });
                }
            });

            return currentObserver;
        } catch (Exception ignore) {
            runOnUiThread(callback::onUploadFail);
            return null;
        }
    }

    public void pause() {
        if (transferUtility != null && currentObserver != null) {
            // Only the transfer of the most recent upload is paused. When the SDK reports PAUSED,
            // the listener only logs it.
            transferUtility.pause(currentObserver.getId());
        }
    }

    public void resume() {
        if (transferUtility != null && currentObserver != null) {
            int id = currentObserver.getId();
            // resume returns an observer for the same id, or null. A null result leaves
            // currentObserver null, so later pause and cancel calls do nothing.
            currentObserver = transferUtility.resume(id);
            // A listener is re-attached only while an outcome is still pending. After a terminal
            // event or cancel() the callback is null and nothing is attached.
            if (currentObserver != null && callback != null) {
                attachListener(currentObserver, id);
            }
        }
    }

    public void cancel() {
        if (transferUtility != null && currentObserver != null) {
            // The transfer is cancelled by id, and the observer is dropped so later pause and
            // resume calls do nothing.
            transferUtility.cancel(currentObserver.getId());
            currentObserver = null;
        }
        // Cleared even when no transfer is active, so no later event reaches the caller.
        this.callback = null;
    }

    /**
     * 为恢复后的任务重新挂上回调，只处理指定 id 的事件。
     */
    private void attachListener(TransferObserver observer, int id) {
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int transferId, TransferState state) {
                // Events for any other transfer id are ignored.
                if (transferId != id) return;
                LogUtil.instance.showLog(TAG, "onStateChanged id=" + transferId + " state=" + state);
                switch (state) {
                    case COMPLETED: {
                        // Reports the stored key, falling back to the observer's own key when none
                        // was stored.
                        final String path = uploadKey != null
                                ? uploadKey
                                : (currentObserver != null ? currentObserver.getKey() : "");
                        LogUtil.instance.showLog(TAG_AUDIO_UPLOAD, "[音频上传] 分片上传完成(恢复后) 保存位置(path)=" + path);
                        AwsS3ResumableUploader.postToUiThread(() -> {
                            // Unlike the listener in upload, this checks only for a non-null
                            // callback, so it reports to whichever callback is current when the
                            // task runs.
                            if (callback != null) {
                                callback.onUploadSuccess(path);
                                callback = null;
                            }
                        });
                        break;
                    }
                    case FAILED:
                    case CANCELED:
                        AwsS3ResumableUploader.postToUiThread(() -> {
                            if (callback != null) {
                                callback.onUploadFail();
                                callback = null;
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProgressChanged(int transferId, long bytesCurrent, long bytesTotal) {
                if (transferId != id || bytesTotal <= 0) return;
                float p = bytesCurrent * 100f / bytesTotal;
                LogUtil.instance.showLog(TAG_AUDIO_UPLOAD,
                        "[音频上传] 分片上传进度 " + String.format("%.1f", p) + "% (" + bytesCurrent + "/" + bytesTotal + ")");
                AwsS3ResumableUploader.postToUiThread(() -> {
                    if (callback != null) {
                        callback.onUploadProgress(p);
                    }
                });
            }

            @Override
            public void onError(int transferId, Exception ex) {
                if (transferId != id) return;
                AwsS3ResumableUploader.postToUiThread(() -> {
                    if (callback != null) {
                        callback.onUploadFail();
                        callback = null;
                    }
                });
            }
        });
    }

    private AmazonS3Client createS3Client(AwsS3UploadConfig cfg) {
        Regions regions = parseRegion(cfg.getRegion());

        // A non-empty session token selects temporary session credentials. Otherwise a plain
        // access key pair is used.
        final AWSCredentials credentials =
                StringUtils.isNotEmpty(cfg.getSessionToken())
                        ? new BasicSessionCredentials(cfg.getAccessKeyId(), cfg.getSecretAccessKey(), cfg.getSessionToken())
                        : new BasicAWSCredentials(cfg.getAccessKeyId(), cfg.getSecretAccessKey());

        // getCredentials always returns the pair built above, and refresh does nothing. New
        // credentials therefore take a new upload call, which builds a new client.
        AWSCredentialsProvider provider = new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                return credentials;
            }

            @Override
            public void refresh() {
                // no-op
            }
        };

        ClientConfiguration clientConfig = new ClientConfiguration()
                .withConnectionTimeout(CONNECTION_TIMEOUT_MS)
                .withSocketTimeout(SOCKET_TIMEOUT_MS)
                .withMaxErrorRetry(MAX_ERROR_RETRY);

        return new AmazonS3Client(provider, Region.getRegion(regions), clientConfig);
    }

    /**
     * An empty name, or one Regions.fromName rejects, falls back to the SDK default region. A
     * known name such as us-west-2 maps to US_WEST_2.
     */
    private static Regions parseRegion(String region) {
        if (StringUtils.isEmpty(region)) {
            return Regions.DEFAULT_REGION;
        }
        try {
            return Regions.fromName(region);
        } catch (Exception ignore) {
            return Regions.DEFAULT_REGION;
        }
    }

    /**
     * 通过 {@link TransferUtility} 恢复指定 transferId 的上传任务。
     */
    public static void resumeByTransferId(TransferUtility transferUtility, int transferId) {
        if (transferUtility == null) {
            return;
        }
        // The returned observer is discarded, so no new listener is attached and the instance
        // fields are not updated.
        transferUtility.resume(transferId);
    }

    private static void runOnUiThread(Runnable run) {
        PictureThreadUtils.runOnUiThread(run);
    }

    /**
     * Both helpers hand the task to PictureThreadUtils.runOnUiThread. Listener code uses this
     * name, and failures from upload() use runOnUiThread directly.
     */
    private static void postToUiThread(Runnable run) {
        runOnUiThread(run);
    }
}
