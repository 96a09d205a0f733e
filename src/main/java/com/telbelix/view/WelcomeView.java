/*
 * Callbacks for the version check, registration, and user-info requests. Each success gets its
 * response bean, and each error gets one message string.
 */
package com.telbelix.view;

import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VersionBean;

public interface WelcomeView extends BaseView {
    void onVersionSuccess(VersionBean versionBean);

    void onVersionError(String msg);

    void onRegisterSuccess(RegisterResp registerResp);

    void onRegisterError(String msg);

    void onUserInfoSuccess(UserInfoBean userInfoBean);

    void onUserInfoError(String msg);
}
