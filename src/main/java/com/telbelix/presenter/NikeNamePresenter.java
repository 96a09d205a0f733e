/*
 * Sends a nickname change for one account through NikeNameApi and reports only the outcome to
 * NickNameView. The NikeNameResp body is ignored on success. Only gateway errors reach
 * onSetNikeNameError, and business and other errors produce no view call.
 */
package com.telbelix.presenter;

import com.telbelix.bean.NikeNameResp;
import com.telbelix.view.NickNameView;

import com.framework.network.repository.NikeNameApi;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

public class NikeNamePresenter extends BasePresenter<NickNameView> {

    public NikeNameApi api = new NikeNameApi();

    public NikeNamePresenter(NickNameView view) {
        super(view);
    }

    /**
     * account_id and nick_name go to the API unchanged, with no checks here.
     */
    public void setNikeName(String account_id, String nick_name) {
        api.setNikeName(account_id, nick_name, new ApiCallback<NikeNameResp>() {
            @Override
            public void onReqSuccess(NikeNameResp data) {
                view.onSetNikeNameSuccess();
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onSetNikeNameError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }
        });
    }

    @Override
    public void removeReq() {
    }
}
