/*
 * Sends two account requests through an AccountRepository and relays their outcome to a
 * CancelAccountView: a check whether the account can be deleted, and the logoff itself. Results
 * come back asynchronously through ApiCallback, and only some kinds of failure reach the view.
 */
package com.telbelix.presenter;

import com.telbelix.view.CancelAccountView;

import com.framework.network.repository.AccountRepository;

import com.framework.base.BasePresenter;

import com.utils.ErrorCodeHelper;

import com.framework.network.callback.ApiCallback;

public class CancelAccountPresenter extends BasePresenter<CancelAccountView> {
    public AccountRepository model = new AccountRepository();

    public CancelAccountPresenter(CancelAccountView view) {
        super(view);
    }

    @Override
    public void removeReq() {

    }

    /**
     * The result is read through toString, so a Boolean true or the string "true" both give true
     * and any other value gives false. A null result produces no view call at all.
     */
    public void checkDeleteAccount(){
        model.checkDeleteAccount(new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
                if (data != null) {
                    view.onCheckDeleteAccountSuccess(data.toString().equals("true"));
                }
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onCheckDeleteAccountError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void logoff(){
        model.logoff(new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
                view.onLogoffSuccess();
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {
                // Business errors and other errors go only to ErrorCodeHelper. The view hears
                // about a logoff failure only through the gateway path below, which also hands the
                // HTTP code to ErrorCodeHelper before calling onLogoffError.
                ErrorCodeHelper.checkErrorCodeAndToast(errorNo, errorMsg);
            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                ErrorCodeHelper.checkErrorCodeAndToast(httpCode,errorMsg);
                view.onLogoffError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {
                ErrorCodeHelper.checkErrorCodeAndToast(errorNo, errorMsg);
            }
        });
    }

}
