/*
 * Sends session, translation, OCR, reward and account requests through one IndexRepository. On
 * each asynchronous reply it calls the matching method on the IndexView. On success the view gets
 * the response, often together with caller-supplied values such as a list position or session id.
 * On a gateway error the view's error method gets the message, except in getTranslateMsgNoPersist,
 * which drops it. Business errors and other errors end in empty handlers and produce no view call.
 * A few methods return early when a required string is empty, and then the view is not called at
 * all.
 */
package com.telbelix.presenter;

import com.telbelix.bean.ChangeLanguageResp;
import com.telbelix.bean.ConsumpResp;
import com.telbelix.bean.FeedBackResp;
import com.telbelix.bean.GenerateTitleResp;
import com.telbelix.bean.ImageOcrResp;
import com.telbelix.bean.NewSessionResp;
import com.telbelix.bean.RecordResp;
import com.telbelix.bean.RemoveRecordResp;
import com.telbelix.bean.RenameTitleResp;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.ShellBean;
import com.telbelix.bean.TitleListResp;
import com.telbelix.bean.TransMsgResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VoiceTokenResp;
import com.telbelix.view.IndexView;

import com.framework.network.repository.IndexRepository;

import com.framework.base.BasePresenter;

import com.utils.StringUtils;

import com.framework.network.callback.ApiCallback;

public class IndexPresenter extends BasePresenter<IndexView> {

    /**
     * Created together with the presenter; every request below goes through this instance.
     */
    public IndexRepository model = new IndexRepository();

    public IndexPresenter(IndexView view) {
        super(view);
    }

    @Override
    public void removeReq() {
    }

    /**
     * The language string is sent unchanged and nothing is stored here; what happens with the
     * ChangeLanguageResp is up to the view.
     */
    public void changeLanguage(String language) {
        model.changeLanguage(language, new ApiCallback<ChangeLanguageResp>() {

            @Override
            public void onReqSuccess(ChangeLanguageResp bean) {
                view.onChangeLanguageSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onChangeLanguageError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Sends the session id and target language as given. The response bean reaches the view
     * unchanged, and a gateway failure passes only its message, not the session id.
     */
    public void consumption(String sessionId, String targetLanguage) {
        model.consumption(sessionId, targetLanguage, new ApiCallback<ConsumpResp>() {

            @Override
            public void onReqSuccess(ConsumpResp bean) {
                view.onConsumptionSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onConsumptionError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Takes no session id. The content of the success reply is ignored, and the view is only told
     * that the call succeeded.
     */
    public void endSession() {
        model.endSession(new ApiCallback() {

            @Override
            public void onReqSuccess(Object bean) {
                view.onEndSessionSuccess();
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onEndSessionError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * The order value is never sent to the server. It returns to the view on both success and
     * gateway failure so the view can place the generated title; for example, order 3 comes back
     * as onGenerateTitleSuccess(bean, 3).
     */
    public void getGenerateTitle(String originalContent, int order) {
        // An empty content string ends the call here: no request is made and neither view callback
        // runs, so the view gets no reply.
        if (StringUtils.isEmpty(originalContent)) {
            return;
        }
        model.getGenerateTitle(originalContent, new ApiCallback<GenerateTitleResp>() {
            @Override
            public void onReqSuccess(GenerateTitleResp bean) {
                view.onGenerateTitleSuccess(bean, order);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onGenerateTitleError(errorMsg, order);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Fetches one page of a session's records. The session id is passed to onRecordSuccess so the
     * view can tell which session the page belongs to.
     */
    public void getRecord(String sessionId, int page, int pageSize) {
        // With an empty session id no request is sent and the view hears nothing.
        if (StringUtils.isEmpty(sessionId)) {
            return;
        }
        model.getRecord(sessionId, page, pageSize, new ApiCallback<RecordResp>() {

            @Override
            public void onReqSuccess(RecordResp bean) {
                view.onRecordSuccess(bean, sessionId);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onRecordError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Uses the same guard, paging and view callbacks as getRecord but a different repository call.
     * Because both report through onRecordSuccess and onRecordError, the view cannot tell which of
     * the two produced a page.
     */
    public void getRecordSimult(String sessionId, int page, int pageSize) {
        if (StringUtils.isEmpty(sessionId)) {
            return;
        }
        model.getRecordSimult(sessionId, page, pageSize, new ApiCallback<RecordResp>() {

            @Override
            public void onReqSuccess(RecordResp bean) {
                view.onRecordSuccess(bean, sessionId);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onRecordError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Passes page and pageSize straight through, with the same request pattern as
     * HistoryPresenter.getTitleList.
     */
    public void getTitleList(int page, int pageSize) {
        model.getTitleList(page, pageSize, new ApiCallback<TitleListResp>() {

            @Override
            public void onReqSuccess(TitleListResp bean) {
                view.onTitleListSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onTitleListError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Of the caller's values, only originalContent, origin, sessionId, targetLanguage and
     * audioType reach the server. Position, originalContent and isSpeak come back to the view with
     * a result, and position, originalContent and sessionId come back with a gateway error.
     */
    public void getTranslateMsg(String originalContent, int position, int origin,
                                String sessionId, String targetLanguage,
                                boolean isSpeak, String audioType) {
        // audioType goes into the argument slot that the other overload fills with autoPlay.
        // Speaker is fixed at 0 and the record flag at true, so this form always sends speaker 0
        // and record true.
        model.getTranslateMsg(originalContent, origin, sessionId, targetLanguage,
                audioType, 0, true, new ApiCallback<TransMsgResp>() {

                    @Override
                    public void onReqSuccess(TransMsgResp bean) {
                        view.onTranslateSuccess(position, originalContent, bean, isSpeak);
                    }

                    @Override
                    public void onBizError(String errorNo, String errorMsg) {

                    }

                    @Override
                    public void onGatewayError(String httpCode, String errorMsg) {
                        view.onTranslateError(position, originalContent, errorMsg, sessionId);
                    }

                    @Override
                    public void onOtherError(String errorNo, String errorMsg) {

                    }
                });
    }

    /**
     * Unlike the overload above, the caller chooses speaker and record. Speaker is also handed
     * back to the view on success through the five-argument onTranslateSuccess, but the error path
     * does not carry it.
     */
    public void getTranslateMsg(String originalContent, int position, int origin,
                                String sessionId, String targetLanguage,
                                boolean isSpeak, String autoPlay, int speaker, boolean record) {
        model.getTranslateMsg(originalContent, origin, sessionId, targetLanguage,
                autoPlay, speaker, record, new ApiCallback<TransMsgResp>() {

                    @Override
                    public void onReqSuccess(TransMsgResp bean) {
                        view.onTranslateSuccess(position, originalContent, bean, isSpeak, speaker);
                    }

                    @Override
                    public void onBizError(String errorNo, String errorMsg) {

                    }

                    @Override
                    public void onGatewayError(String httpCode, String errorMsg) {
                        view.onTranslateError(position, originalContent, errorMsg, sessionId);
                    }

                    @Override
                    public void onOtherError(String errorNo, String errorMsg) {

                    }
                });
    }

    /**
     * Sends the content with speaker, ref, context, origin and autoPlay but no session id. Success
     * goes to onPreTranslateSuccess with the original text. Every failure, gateway included, ends
     * in an empty handler, so this request never calls a view error method.
     */
    public void getTranslateMsgNoPersist(String originalContent, String targetLanguage,
                                         int speaker, String ref,String context, int origin, boolean autoPlay) {
        model.getTranslateMsgNoPersist(originalContent, targetLanguage,
                speaker, ref, context, origin, autoPlay, new ApiCallback<TransMsgResp>() {

                    @Override
                    public void onReqSuccess(TransMsgResp bean) {
                        view.onPreTranslateSuccess(originalContent, bean);
                    }

                    @Override
                    public void onBizError(String errorNo, String errorMsg) {

                    }

                    @Override
                    public void onGatewayError(String httpCode, String errorMsg) {

                    }

                    @Override
                    public void onOtherError(String errorNo, String errorMsg) {

                    }
                });
    }

    /**
     * Takes no input. On a gateway failure only the message reaches onUserInfoError, and business
     * or other errors leave the view without a reply.
     */
    public void getUserInfo() {
        model.getUserInfo(new ApiCallback<UserInfoBean>() {

            @Override
            public void onReqSuccess(UserInfoBean bean) {
                view.onUserInfoSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onUserInfoError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Has the same shape as getUserInfo: no input, the VoiceTokenResp goes to the view as is, and
     * only gateway errors are reported.
     */
    public void getVoiceToken() {
        model.getVoiceToken(new ApiCallback<VoiceTokenResp>() {

            @Override
            public void onReqSuccess(VoiceTokenResp bean) {
                view.onVoiceTokenSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onVoiceTokenError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Sends path, img_path, ocr_type, targetLanguage and content. Position and imagePath stay on
     * the client, and together with img_path and targetLanguage they are passed to every view
     * callback so the view can update the right item.
     */
    public void imageOcr(int position, String path, String img_path, String ocr_type,
                         String targetLanguage, String imagePath, String content) {
        model.imageOcr(path, img_path, ocr_type, targetLanguage, content, new ApiCallback<ImageOcrResp>() {

            @Override
            public void onReqSuccess(ImageOcrResp bean) {
                view.onImageOcrSuccess(bean, imagePath, position, img_path, targetLanguage);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onImageOcrError(errorMsg, imagePath, position, img_path, targetLanguage);
            }

            // This request also overrides onSpecialError, which delivers an ImageOcrResp along
            // with the error. Its id is turned into a string by concatenation (id 42 becomes "42")
            // and passed to the longer onImageOcrError overload.
            @Override
            public void onSpecialError(String errorNo, String errorMsg, ImageOcrResp bean) {
                view.onImageOcrError(errorMsg, bean.getId() + "", imagePath, position, img_path, targetLanguage);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * The untyped result is turned into text with toString before it reaches the view, so the view
     * receives a String rather than a bean.
     */
    public void newCustomerReward() {
        model.newCustomerReward(new ApiCallback() {

            @Override
            public void onReqSuccess(Object bean) {
                view.onNewCustomerRewardSuccess(bean.toString());
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onNewCustomerRewardError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * The session id sent with the request comes from the caller. Unlike getRecord, an empty id is
     * not checked here and is passed on.
     */
    public void newSession(String sessionId, String sourceLanguage) {
        model.newSession(sessionId, sourceLanguage, new ApiCallback<NewSessionResp>() {

            @Override
            public void onReqSuccess(NewSessionResp bean) {
                view.onNewSessionSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onNewSessionError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Deletes a single message by id. The list position and session id are not sent; they are
     * passed to onRemoveRecordSuccess so the view can drop the right row. An empty messageId
     * returns before any request, with no view call.
     */
    public void removeRecord(String messageId, int position, String sessionId) {
        if (StringUtils.isEmpty(messageId)) {
            return;
        }
        model.removeRecord(messageId, new ApiCallback<RemoveRecordResp>() {

            @Override
            public void onReqSuccess(RemoveRecordResp bean) {
                view.onRemoveRecordSuccess(bean, position, sessionId);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onRemoveRecordError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Makes the same request as HistoryPresenter.renameTitle, but here the reply is typed as
     * RenameTitleResp.
     */
    public void renameTitle(String sessionId, String title, String newTitle) {
        model.renameTitle(sessionId, title, newTitle, new ApiCallback<RenameTitleResp>() {

            @Override
            public void onReqSuccess(RenameTitleResp bean) {
                view.onRenameTitleSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onRenameTitleError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Differs from imageOcr in what it sends: a session id in place of the content text. The view
     * callbacks, including the id conversion in onSpecialError, are the same, so the view handles
     * a retry like a first attempt.
     */
    public void retryImageOcr(int position, String path, String sessionId, String img_path, String ocr_type,
                              String targetLanguage, String imagePath) {
        model.retryImageOcr(path, sessionId, img_path, ocr_type, targetLanguage, new ApiCallback<ImageOcrResp>() {

            @Override
            public void onReqSuccess(ImageOcrResp bean) {
                view.onImageOcrSuccess(bean, imagePath, position, img_path, targetLanguage);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onImageOcrError(errorMsg, imagePath, position, img_path, targetLanguage);
            }

            @Override
            public void onSpecialError(String errorNo, String errorMsg, ImageOcrResp bean) {
                view.onImageOcrError(errorMsg, bean.getId() + "", imagePath, position, img_path, targetLanguage);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Takes no input; the RewardBean is passed on unchanged.
     */
    public void reward() {
        model.reward(new ApiCallback<RewardBean>() {

            @Override
            public void onReqSuccess(RewardBean bean) {
                view.onRewardSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onRewardError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    /**
     * Sends the message id, star value and liked string as given. Success carries no data to the
     * view.
     */
    public void scoreMessage(int id, double star, String liked) {
        model.scoreMessage(id, star, liked, new ApiCallback() {

            @Override
            public void onReqSuccess(Object bean) {
                view.onScoreMessageSuccess();
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onScoreMessageError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void shell(boolean isCreate) {
        model.shell(new ApiCallback<ShellBean>() {

            @Override
            public void onReqSuccess(ShellBean bean) {
                // isCreate is never sent to the server. It is written onto the response bean
                // before the view sees it, so onShellSuccess can tell which kind of call produced
                // the reply; for example, shell(true) delivers a bean with create set to true.
                bean.setCreate(isCreate);
                view.onShellSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onShellError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void tuFeedbackData() {
        model.tuFeedbackData(new ApiCallback<FeedBackResp>() {

            @Override
            public void onReqSuccess(FeedBackResp bean) {
                // Only the user data part of the FeedBackResp reaches the view; the rest of the
                // response is dropped here.
                view.onTuFeedbackDataSuccess(bean.getUser_data());
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onTuFeedbackDataError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

}
