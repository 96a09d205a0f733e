/*
 * Bridges the video screen to VideoRemoteRepository: each public method starts one remote call and
 * forwards its result to the matching VideoView callback. Most methods register the callback
 * handle that the repository returns both with RequestManager and in the requests list, so
 * removeReq can take them all out of RequestManager in one pass. Error handling differs by method:
 * some send business, gateway and other errors to a view failure method, while others leave
 * branches empty, so those errors reach no view method. Audio uploads pick a path by file size: up
 * to MAX_DIRECT_UPLOAD_SIZE they fetch a signed URL and call OssUtil.upload, and above it they
 * fetch an upload credential and call OssUtil.uploadResumable.
 */
package com.telbelix.presenter;

import android.content.Context;
import android.net.Uri;

import com.app.MyApp;
import com.telbelix.bean.DevicePathReq;
import com.telbelix.bean.FeedBackResp;
import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.MediaFailureReq;
import com.telbelix.bean.MediaTranslateBean;
import com.telbelix.bean.MediaTranslateReq;
import com.telbelix.bean.RegisterFcmResp;
import com.telbelix.bean.ShellBean;
import com.telbelix.bean.SignedUrlBean;
import com.telbelix.bean.SrtUrlResponse;
import com.telbelix.bean.SubtitleUploadedResp;
import com.telbelix.bean.TranslateSubTitleResp;
import com.telbelix.bean.TranslateSubtitleReq;
import com.telbelix.bean.UpdateWaitSee;
import com.telbelix.bean.UploadAudioCredentialReq;
import com.telbelix.bean.UploadAudioCredentialResp;
import com.telbelix.bean.UploadNativeSubtitleReq;
import com.telbelix.bean.VideoSubtitleUploadedReq;
import com.telbelix.view.VideoView;
import com.utils.Constants;
import com.utils.GsonUtil;
import com.utils.OssUtil;
import com.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.framework.network.repository.VideoRemoteRepository;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

import com.framework.network.request.RequestManager;

import com.utils.StringUtils;
import com.utils.LogUtil;

public class VideoPresenter extends BasePresenter<VideoView> {
    /**
     * Handles of the requests started by this presenter; removeReq walks this list to remove each
     * one from RequestManager, so a method whose handle is not added here is not reached by
     * removeReq.
     */
    public List<ApiCallback> requests = new ArrayList<>();

    public VideoRemoteRepository videoRepository;

    // 直传大小阈值：20MB
    public static final long MAX_DIRECT_UPLOAD_SIZE = 20 * 1024 * 1024;

    /**
     * Each presenter builds its own repository instance, and every request method below goes
     * through it.
     */
    public VideoPresenter(VideoView videoView) {
        super(videoView);
        videoRepository = new VideoRemoteRepository();
    }

    /**
     * 获取访问链接
     *
     * @param path
     */
    public void getAccessLink(String path) {
        // The repository returns the handle that is registered below; only gateway errors reach
        // the view here, and business or other errors end with no view call.
        ApiCallback accessLinkRequest = videoRepository.getAccessLink(path,new ApiCallback() {
            @Override
            public void onReqSuccess(Object res) {
                // The success payload is passed to the view as its toString() text rather than as
                // a typed bean.
                view.onGetAccessLinkSuccess(res.toString());
            }

            @Override
            public void onGatewayError(String code, String e) {
                view.onGetAccessLinkFail(e);
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(accessLinkRequest);
        requests.add(accessLinkRequest);
    }

    /**
     * 注册fcm
     */
    public void registerFcm(RegisterFcmResp resp) {

        // Registration depends on a stored access token; with no token (the default is an empty
        // string) the method returns before any request, and the view receives neither a success
        // nor an error callback.
        String access_token = SPUtil.getInstance(MyApp.appContext).getString(Constants.accessTokenKey, "");
        if (StringUtils.isEmpty(access_token))return;

        ApiCallback apiCallback = videoRepository.registerFcm(resp, new ApiCallback() {

            @Override
            public void onReqSuccess(Object res) {
                view.onRegisterFcmSuccess();
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {
                view.onRegisterFcmError(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }

    /**
     * 翻译媒体接口
     */
    public void createMediaTranslate(MediaTranslateReq req) {
        ApiCallback apiCallback = videoRepository.createMediaTranslate(req, new ApiCallback<MediaTranslateBean>() {

            @Override
            public void onReqSuccess(MediaTranslateBean mediaTranslateBean) {
                // Only the id of the user media record and the subtitle list are passed on; the
                // rest of the response bean stays here.
                view.onCreateMediaTranslateSuccess(mediaTranslateBean.getUser_media_record().getId(),mediaTranslateBean.getSutitles());
            }

            @Override
            public void onBizError(String code, String msg) {
                view.onCreateMediaTranslateFail(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {

            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }

    public void shareResource(int id) {
    }

    /**
     * 获取媒体状态
     */
    public void getMediaStatus(int id) {
        ApiCallback apiCallback = videoRepository.getMediaStatus(id, new ApiCallback<MeadiaStatusBean>() {

            @Override
            public void onReqSuccess(MeadiaStatusBean meadiaStatusBean) {
                // A null bean is dropped without telling the view, so a caller waiting on this
                // callback gets nothing in that case.
                if (meadiaStatusBean != null) view.onGetMediaStatusSuccess(meadiaStatusBean);
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {

            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        // Registration is guarded because the repository may return a null handle here; in that
        // case the request is neither tracked nor reachable by removeReq.
        if (apiCallback != null) {
            RequestManager.getInstance().add(apiCallback);
            requests.add(apiCallback);
        }
    }

    /**
     * 获取媒体状态，用于更新界面
     */
    public void updateMediaStatus(int id) {
        // Uses the same repository call as getMediaStatus but reports to
        // onUpdateMediaStatusSuccess, so the view can tell a refresh of the current screen apart
        // from a first load.
        ApiCallback apiCallback = videoRepository.getMediaStatus(id, new ApiCallback<MeadiaStatusBean>() {

            @Override
            public void onReqSuccess(MeadiaStatusBean meadiaStatusBean) {
                if (meadiaStatusBean != null) view.onUpdateMediaStatusSuccess(meadiaStatusBean);
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {

            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }

    /**
     * 上报媒体状态
     * @param updateWaitSee 入参
     */
    public void updateMediaStatus(UpdateWaitSee updateWaitSee) {
        // Overload that reports status back to the server; the reply is only logged and no view
        // callback fires on any outcome.
        ApiCallback apiCallback = videoRepository.updateMediaStatus(updateWaitSee, new ApiCallback<String>() {
            @Override
            public void onReqSuccess(String s) {
                LogUtil.INSTANCE.showLog(s);
            }

            @Override
            public void onBizError(String code, String msg) {
            }

            @Override
            public void onGatewayError(String code, String msg) {

            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }

    /**
     * 获取srt文件
     *
     * @param id 媒体ID
     */
    public void getSrtUrl(int id) {
        // The handle returned here is not stored or added to RequestManager, so removeReq does not
        // cover this request.
        videoRepository.getSrtUrl(id, new ApiCallback<SrtUrlResponse>() {

            @Override
            public void onReqSuccess(SrtUrlResponse srtUrlResponse) {

                // The second argument is always the fixed text "title", whatever the response
                // holds.
                view.onSrtUrl(srtUrlResponse, "title");
            }

            @Override
            public void onBizError(String code, String msg) {

                // All three error kinds go to the same onSrtError method, so the view cannot tell
                // them apart.
                view.onSrtError(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {

                view.onSrtError(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {

                view.onSrtError(msg);
            }
        });
    }

    /**
     * Runs once per stored handle; removal goes through the RequestManager singleton, the same
     * instance each method added to.
     */
    @Override
    public void removeReq() {

        for (ApiCallback req : requests) {
            RequestManager.getInstance().remove(req);
        }
    }

    /**
     * 上传音频文件：小文件直传，大文件分片断点续传
     *
     * @param file      待上传文件
     * @param mimeType  文件类型
     * @param extension 文件扩展名
     * @param path      文件存储路径
     */
    public void signLink(File file, String mimeType, String extension, String path) {
        // Rejects a null or missing file at once and synchronously, before any network call.
        if (null == file || !file.exists()) {
            view.onSignLinkFail("file null or not exists");
            return;
        }

        long fileLength = file.length();
        // Example: a 15 MB file (15,728,640 bytes) is <= 20,971,520 and goes direct, while a 25 MB
        // file takes the resumable chunked path.
        boolean isDirect = fileLength <= MAX_DIRECT_UPLOAD_SIZE;
        // Integer division truncates the logged size, so a 1,500-byte file is logged as 1 KB.
        LogUtil.INSTANCE.showLog("AudioUpload",
                "[音频上传] 文件大小=" + (fileLength / 1024) + "KB 使用" + (isDirect ? "直传" : "分片(断点续传)") + "模式");

        if (isDirect) {
            // ===== 直传模式（≤20MB）=====
            ApiCallback apiCallback = videoRepository.signLink(mimeType, extension, path, new ApiCallback<SignedUrlBean>() {

                @Override
                public void onReqSuccess(SignedUrlBean signedUrlBean) {
                    // The file is checked again because it may be removed while the signing
                    // request is in flight; if the bean is null or the file is gone, the method
                    // ends with no view callback.
                    if (null != signedUrlBean && file.exists()) {
                        // The content type is built from the extension, so "opus" becomes
                        // "audio/opus".
                        OssUtil.upload("audio/" + extension, file, signedUrlBean, new OssUtil.OnOssUploadCallBack() {

                            @Override
                            public void onUploadProgress(Float v) {
                                view.onSignLinkProgress(v);
                            }

                            @Override
                            public void onUploadSuccess(String url) {
                                // Reports the storage path from the signed bean, not the url that
                                // the upload callback receives.
                                view.onSignLinkSuccess(signedUrlBean.getPath());
                            }

                            @Override
                            public void onUploadFail() {
                                view.onSignLinkFail("onUploadFail");
                            }
                        });
                    }
                }

                @Override
                public void onBizError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }

                @Override
                public void onGatewayError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }

                @Override
                public void onOtherError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }
            });
            RequestManager.getInstance().add(apiCallback);
            requests.add(apiCallback);
        } else {
            // ===== 分片断点续传模式（>20MB）=====
            String cleanPath = StringUtils.isEmpty(path) ? null : path;
            UploadAudioCredentialReq req = new UploadAudioCredentialReq(mimeType, extension, cleanPath);
            ApiCallback credentialRequest = videoRepository.uploadAudioCredential(req, new ApiCallback<UploadAudioCredentialResp>() {

                @Override
                public void onReqSuccess(UploadAudioCredentialResp credentialResp) {
                    if (null != credentialResp && file.exists()) {
                        // Uses the view itself when it is a Context, otherwise the application
                        // context; either way only getApplicationContext() is handed to the
                        // uploader below.
                        Context context = view instanceof Context
                                ? (Context) view
                                : MyApp.appContext;
                        if (context != null) {
                            OssUtil.uploadResumable(context.getApplicationContext(), credentialResp, file, new OssUtil.OnOssUploadCallBack() {

                                @Override
                                public void onUploadProgress(Float v) {
                                    view.onSignLinkProgress(v);
                                }

                                @Override
                                public void onUploadSuccess(String path) {
                                    // Unlike the direct path, success here reports the path given
                                    // by the resumable upload callback.
                                    view.onSignLinkSuccess(path);
                                }

                                @Override
                                public void onUploadFail() {
                                    view.onSignLinkFail("onUploadFail");
                                }
                            });
                        } else {
                            view.onSignLinkFail("context null");
                        }
                    } else {
                        // Reached both when the credential response is null and when the file has
                        // disappeared, so the message does not separate the two cases.
                        view.onSignLinkFail("resp null");
                    }
                }

                @Override
                public void onBizError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }

                @Override
                public void onGatewayError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }

                @Override
                public void onOtherError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }
            });
            RequestManager.getInstance().add(credentialRequest);
            requests.add(credentialRequest);
        }
    }

    /**
     * 签名本地链接
     *
     * @param filePath  文件路径
     * @param mimeType  文件类型
     * @param extension 文件后缀
     * @param path      自定义文件路径
     */
    public void signLocalLink(String filePath, String mimeType, String extension, String path) {
        // filePath must not be null, since new File(String) throws NullPointerException on null
        // input.
        File file = new File(filePath);
        if (!file.exists()) {
            view.onSignLinkFail("file not exists");
            return;
        }

        long fileLength = file.length();
        boolean isDirect = fileLength <= MAX_DIRECT_UPLOAD_SIZE;
        // The default is applied before the size branch, so both the signing request and the
        // credential request receive "opus" when no extension is given.
        if (StringUtils.isEmpty(extension)) extension = "opus";
        LogUtil.INSTANCE.showLog("AudioUpload",
                "[音频上传] 本地文件大小=" + (fileLength / 1024) + "KB 使用" + (isDirect ? "直传" : "分片(断点续传)") + "模式");

        if (isDirect) {
            // ===== 直传模式（≤20MB）=====
            ApiCallback apiCallback = videoRepository.signLink(mimeType, extension, path, new ApiCallback<SignedUrlBean>() {

                @Override
                public void onReqSuccess(SignedUrlBean signedUrlBean) {
                    if (null != signedUrlBean && file.exists()) {
                        // Unlike signLink, the content type is always "audio/opus" here, whatever
                        // the extension.
                        OssUtil.upload("audio/opus", file, signedUrlBean, new OssUtil.OnOssUploadCallBack() {

                            @Override
                            public void onUploadProgress(Float v) {
                                view.onSignLinkProgress(v);
                            }

                            @Override
                            public void onUploadSuccess(String url) {
                                // As in signLink, the view gets the server path from the signed
                                // bean and not the upload url.
                                view.onSignLinkSuccess(signedUrlBean.getPath());
                            }

                            @Override
                            public void onUploadFail() {
                                view.onSignLinkFail("onUploadFail");
                            }
                        });
                    }
                }

                @Override
                public void onBizError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }

                @Override
                public void onGatewayError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }

                @Override
                public void onOtherError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }
            });
            RequestManager.getInstance().add(apiCallback);
            requests.add(apiCallback);
        } else {
            // ===== 分片断点续传模式（>20MB）=====
            String cleanPath = StringUtils.isEmpty(path) ? null : path;
            UploadAudioCredentialReq req = new UploadAudioCredentialReq(mimeType, extension, cleanPath);
            ApiCallback credentialRequest = videoRepository.uploadAudioCredential(req, new ApiCallback<UploadAudioCredentialResp>() {

                @Override
                public void onReqSuccess(UploadAudioCredentialResp credentialResp) {
                    if (null != credentialResp && file.exists()) {
                        // Same context choice as signLink; the upload is handed the application
                        // context.
                        Context context = view instanceof Context
                                ? (Context) view
                                : MyApp.appContext;
                        if (context != null) {
                            OssUtil.uploadResumable(context.getApplicationContext(), credentialResp, file, new OssUtil.OnOssUploadCallBack() {

                                @Override
                                public void onUploadProgress(Float v) {
                                    view.onSignLinkProgress(v);
                                }

                                @Override
                                public void onUploadSuccess(String path) {
                                    view.onSignLinkSuccess(path);
                                }

                                @Override
                                public void onUploadFail() {
                                    view.onSignLinkFail("onUploadFail");
                                }
                            });
                        } else {
                            view.onSignLinkFail("context null");
                        }
                    } else {
                        // Covers both a null credential response and a file removed while the
                        // request was in flight.
                        view.onSignLinkFail("resp null");
                    }
                }

                @Override
                public void onBizError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }

                @Override
                public void onGatewayError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }

                @Override
                public void onOtherError(String code, String msg) {
                    view.onSignLinkFail(msg);
                }
            });
            RequestManager.getInstance().add(credentialRequest);
            requests.add(credentialRequest);
        }
    }

    /**
     * 上传缩略图
     *
     * @param uri       缩略图来源
     * @param filePath  应用文件目录下的文件名
     * @param fileSize  文件大小
     * @param mimeType  文件类型
     * @param extension 文件扩展名
     */
    public void signThumbnailLink(Uri uri, String filePath, int fileSize, String mimeType, String extension) {

        // Signing uses only size, type and extension; the local file is located after signing,
        // from filePath under the app's files directory.
        ApiCallback apiCallback = videoRepository.signThumbnailLink(fileSize, mimeType, extension, new ApiCallback<SignedUrlBean>() {
            @Override
            public void onReqSuccess(SignedUrlBean signedUrlBean) {
                String picturePath = MyApp.appContext.getFilesDir().getAbsolutePath() + File.separator + filePath;
                File file = new File(picturePath);
                // If the thumbnail file is missing, the method ends silently and the view gets
                // neither success nor failure.
                if (file.exists()) {
                    OssUtil.upload("image/jpeg", file, signedUrlBean, new OssUtil.OnOssUploadCallBack() {
                        // Upload progress is ignored for thumbnails.
                        @Override
                        public void onUploadProgress(Float v) {
                        }

                        @Override
                        public void onUploadSuccess(String url) {
                            // The public link is joined as url + "/" + path, and the source uri is
                            // echoed back so the view can match the result to its thumbnail.
                            view.onSignThumbnailLinkSuccess(signedUrlBean.getUrl()+"/"+signedUrlBean.getPath(), uri.toString());
                        }

                        @Override
                        public void onUploadFail() {
                            view.onSignThumbnailLinkFail("onUploadFail");
                        }
                    });
                }
            }

            // Request errors are only logged; the view is told only about an upload failure.
            @Override
            public void onBizError(String code, String msg) {
                LogUtil.INSTANCE.showLog(code, msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {
                LogUtil.INSTANCE.showLog(code, msg);
            }

            @Override
            public void onOtherError(String code, String msg) {
                LogUtil.INSTANCE.showLog(code, msg);
            }
        });
        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }

    /**
     * 翻译字幕
     */
    public void translateSubtitle(boolean part_audio_upload,TranslateSubtitleReq req) {
        // part_audio_upload is not sent with the request; it is captured and handed back to the
        // view together with the response.
        ApiCallback translateRequest = videoRepository.translateSubtitle(req, new ApiCallback<TranslateSubTitleResp>() {

            @Override
            public void onReqSuccess(TranslateSubTitleResp translateSubTitleResp) {
                LogUtil.INSTANCE.showLog("6668887771234==", "translateSubtitle22");
                view.onTranslateSubtitleSuccess(part_audio_upload,translateSubTitleResp);
            }

            @Override
            public void onBizError(String code, String msg) {
                view.onTranslateSubtitleFail(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {
                view.onTranslateSubtitleFail(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {
                view.onTranslateSubtitleFail(msg);
            }
        });
        RequestManager.getInstance().add(translateRequest);
        requests.add(translateRequest);
    }

    /**
     * 获取用户数据
     */
    public void tuFeedbackData() {
        ApiCallback feedBackRequest = videoRepository.tuFeedbackData(new ApiCallback<FeedBackResp>() {

            @Override
            public void onReqSuccess(FeedBackResp feedBackResp) {

                // Only the user_data part of the response reaches the view.
                view.onTuFeedbackDataSuccess(feedBackResp.getUser_data());
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {
                view.onTuFeedbackDataError(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(feedBackRequest);
        requests.add(feedBackRequest);
    }

    /**
     * 更新目录路径
     */
    public void updateDevicePath(DevicePathReq req) {
        ApiCallback apiCallback = videoRepository.updateDevicePath(req, new ApiCallback() {

            @Override
            public void onReqSuccess(Object res) {
                // Reports the path from the request that was sent, not a value read from the
                // response.
                view.onUpdateDevicePathSuccess(req.getDevice_path());
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {
                view.onUpdateDevicePathError(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }

    /**
     * 小语种字幕上传
     * @param language 当前上传的语言
     * @param filePathName Xml文件名
     * @param req 请求数据
     */
    public void uploadNativeSubtitle(String language, String filePathName, UploadNativeSubtitleReq req) {
        // A successful reply means no file transfer is needed; a special error carries the signing
        // data and triggers the XML upload.
        ApiCallback apiCallback = videoRepository.uploadNativeSubtitle(req, new ApiCallback() {

            @Override
            public void onSpecialError(String code, String msg, Object res) {
                // msg 中携带签名信息，据此将本地 Xml 上传到 OSS
                SignedUrlBean signedUrlBean = GsonUtil.parseJsonToBean(msg, SignedUrlBean.class);
                String filePath = MyApp.appContext.getFilesDir().getAbsolutePath() + File.separator + filePathName;
                File file = new File(filePath);
                // A missing XML file ends the flow with no view callback.
                if (!file.exists()) return;
                // 签名上传
                OssUtil.upload("application/xml", file, signedUrlBean, new OssUtil.OnOssUploadCallBack() {

                    @Override
                    public void onUploadProgress(Float v) {
                    }

                    @Override
                    public void onUploadSuccess(String xmlUrl) {
                        // The uploaded XML url is reported along with the language, so the view
                        // knows which language finished.
                        view.onUploadNativeSubtitleSuccess(language, xmlUrl);
                    }

                    @Override
                    public void onUploadFail() {
                        // The failure callback receives the signing message from the special
                        // error, not an upload error text.
                        view.onUploadNativeSubtitleFail(msg);
                    }
                });

            }

            @Override
            public void onReqSuccess(Object data) {
                // An empty url tells the view this language finished without a file upload.
                view.onUploadNativeSubtitleSuccess(language,"");
            }

            @Override
            public void onOtherError(String code, String msg) {

            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {

            }
        });

        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }

    /**
     * 上报小语种字幕上传完成
     * @param language 语言
     * @param req 请求数据
     */
    public void uploadNativeSubtitleCompleted(String language,UploadNativeSubtitleReq req) {
        ApiCallback apiCallback = videoRepository.uploadNativeSubtitleCompleted(req, new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
                // Only gateway errors reach the view; business and other errors produce no
                // callback.
                view.onUploadNativeSubtitleCompletedSuccess(language);
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {
                view.onUploadNativeSubtitleCompletedFail(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }

    /**
     * 上传本地字幕文件信息
     * @param videoSubtitleUploadedReq 上传文件信息
     */
    public void videoSubtitleUploaded(VideoSubtitleUploadedReq videoSubtitleUploadedReq) {
        ApiCallback subtitleUploadedRequest = videoRepository.videoSubtitleUploaded(videoSubtitleUploadedReq, new ApiCallback<SubtitleUploadedResp>() {

            @Override
            public void onReqSuccess(SubtitleUploadedResp subtitleUploadedResp) {
                // The response bean is not read; the view only learns that the call succeeded.
                view.onVideoSubtitleUploadedSuccess();
            }

            @Override
            public void onBizError(String code, String msg) {

                view.onVideoSubtitleUploadedFail(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {

                view.onVideoSubtitleUploadedFail(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {

                view.onVideoSubtitleUploadedFail(msg);
            }
        });
        RequestManager.getInstance().add(subtitleUploadedRequest);
        requests.add(subtitleUploadedRequest);
    }

    /**
     * 请求shell信息
     *
     * @param consumption_shell 本次消耗，回传给视图
     */
    public void shell(int consumption_shell) {
        // consumption_shell is not part of the request; it is kept in the closure and returned to
        // the view alongside the fetched ShellBean.
        ApiCallback shellRequest = videoRepository.shell(new ApiCallback<ShellBean>() {

            @Override
            public void onReqSuccess(ShellBean shellBean) {

                view.onShellSuccess(consumption_shell,shellBean);
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {

                view.onShellError(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(shellRequest);
        requests.add(shellRequest);
    }

    /**
     * 上报媒体故障
     */
    public void reportMediaFailure(MediaFailureReq req) {
        // Every outcome is ignored, so the report is sent without any view feedback; the handle is
        // still tracked for removeReq.
        ApiCallback apiCallback = videoRepository.reportMediaFailure(req, new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
            }

            @Override
            public void onBizError(String code, String msg) {

            }

            @Override
            public void onGatewayError(String code, String msg) {

            }

            @Override
            public void onOtherError(String code, String msg) {

            }
        });
        RequestManager.getInstance().add(apiCallback);
        requests.add(apiCallback);
    }
}
