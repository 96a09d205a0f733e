/*
 * Runs phone-based account requests through a LoginRepository and reports each to a
 * LoginPhoneView: requesting a verification code, registering with phone, password and code, and
 * loading user info. Successes and gateway errors reach the view, while business errors and other
 * errors end in empty handlers with no view call.
 */
package com.telbelix.presenter;

import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VerifCodeBean;
import com.telbelix.view.LoginPhoneView;

import com.framework.network.repository.LoginRepository;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

public class LoginPhonePresenter extends BasePresenter<LoginPhoneView> {

    /**
     * Created together with the presenter, so each presenter has its own repository instance.
     */
    public LoginRepository model = new LoginRepository();

    public LoginPhonePresenter(LoginPhoneView view) {
        super(view);
    }

    @Override
    public void removeReq() {
    }

    public void getUserInfo() {
        // Same request and view callbacks as IndexPresenter.getUserInfo, but sent through
        // LoginRepository.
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

    public void getVerifCode(String phone) {
        model.getVerifCode(phone, new ApiCallback() {

            @Override
            public void onReqSuccess(Object bean) {
                // The server's reply is ignored. The view always gets a new VerifCodeBean built
                // from two empty strings, so nothing from the response reaches it.
                VerifCodeBean verifCodeBean = new VerifCodeBean("", "");
                view.onVerifCodeSuccess(verifCodeBean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onVerifCodeError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void register(String phone, String password, String verifCode) {
        // Phone, password and code are sent exactly as given, with no checks here. The
        // RegisterResp goes to the view unchanged, and a gateway failure passes only its message.
        model.register(phone, password, verifCode, new ApiCallback<RegisterResp>() {

            @Override
            public void onReqSuccess(RegisterResp bean) {
                view.onRegisterSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onRegisterError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

}
