/*
 * Submits a redemption code through RedemptionCodeApi and reports the result to
 * RedemptionCodeView. Unlike most presenters here, every error kind reaches the same view method
 * together with its code.
 */
package com.telbelix.presenter;

import com.telbelix.bean.RechargeCodeResp;
import com.telbelix.view.RedemptionCodeView;

import com.framework.network.repository.RedemptionCodeApi;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

public class RedemptionCodePresenter extends BasePresenter<RedemptionCodeView> {

    public RedemptionCodeApi api = new RedemptionCodeApi();

    public RedemptionCodePresenter(RedemptionCodeView view) {
        super(view);
    }

    /**
     * Inside the callbacks below, the name code is each error method's own parameter, which
     * shadows this method's code argument. The view therefore gets the reply's error code, not the
     * redemption code passed in.
     */
    public void rechargeCode(String code) {
        api.rechargeCode(code, new ApiCallback<RechargeCodeResp>() {
            @Override
            public void onReqSuccess(RechargeCodeResp data) {
                view.onRechargeCodeSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
                view.onRechargeCodeError(code, message);
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onRechargeCodeError(code, message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
                view.onRechargeCodeError(code, message);
            }
        });
    }

    @Override
    public void removeReq() {
    }
}
