/*
 * Runs history requests through a HistoryRepository and reports the results to a HistoryView:
 * media status by id, a paged title list, and removing or renaming a titled session. Each success
 * calls the matching view method, and a gateway error passes its message to the view. Business
 * errors and other errors end in empty handlers with no view call. Removing a title also updates
 * the session id stored through SPUtil.
 */
package com.telbelix.presenter;

import com.app.MyApp;
import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.TitleListResp;
import com.telbelix.view.HistoryView;
import com.utils.Constants;
import com.utils.SPUtil;

import com.framework.network.repository.HistoryRepository;

import com.framework.base.BasePresenter;

import com.utils.StringUtils;

import com.framework.network.callback.ApiCallback;

public class HistoryPresenter extends BasePresenter<HistoryView> {

    public HistoryRepository model = new HistoryRepository();

    public HistoryPresenter(HistoryView view) {
        super(view);
    }

    @Override
    public void removeReq() {
    }

    /**
     * The requested id is handed back with the result, so the view can match each reply to the id
     * it asked for.
     */
    public void getMediaStatus(int id){
        model.getMediaStatus(id, new ApiCallback<MeadiaStatusBean>() {

            @Override
            public void onReqSuccess(MeadiaStatusBean bean) {
                view.onGetMediaStatusSuccess(bean,id);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onGetMediaStatusFail(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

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

    public void removeTitle(String sessionId, String title) {
        model.removeTitle(sessionId, title, new ApiCallback() {

            @Override
            public void onReqSuccess(Object bean) {
                // Runs only after the server confirms the removal: the stored session id is read
                // and compared with the one just removed.
                String storeSessionId = SPUtil.getInstance(MyApp.instance)
                        .getString(Constants.sessionIdKey);
                // Clears the key only on an exact match. With "abc" stored, removing "abc" deletes
                // it, while removing "xyz" leaves it, and an empty store is left as is. This
                // happens before the view callback, so the view already sees the updated store.
                if (StringUtils.isNotEmpty(storeSessionId) && storeSessionId.equals(sessionId)) {
                    SPUtil.getInstance(MyApp.instance).remove(Constants.sessionIdKey);
                }
                view.onRemoveTitleSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onRemoveTitleError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void renameTitle(String sessionId, String title, String newTitle) {
        // The callback is untyped, so the view receives the raw response object.
        model.renameTitle(sessionId, title, newTitle, new ApiCallback() {

            @Override
            public void onReqSuccess(Object bean) {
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

}
