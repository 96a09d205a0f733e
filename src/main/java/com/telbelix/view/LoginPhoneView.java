/*
 * Callbacks for requesting a verification code, registering, and loading user info. Each success
 * gets its response bean, and each error gets only a message string.
 */
package com.telbelix.view;

import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VerifCodeBean;

public interface LoginPhoneView extends BaseView {
    void onVerifCodeSuccess(VerifCodeBean verifCodeBean);

    void onVerifCodeError(String msg);

    void onRegisterSuccess(RegisterResp registerResp);

    void onRegisterError(String msg);

    void onUserInfoSuccess(UserInfoBean userInfoBean);

    void onUserInfoError(String msg);
}
