/*
 * Handles two account actions for UserInfoView: a version check and logout. checkVersion sends the
 * given version string, passes the VersionBean to the view and reports only gateway errors.
 * Neither request is registered with RequestManager, so removeReq is empty.
 */
package com.telbelix.presenter;

import com.telbelix.bean.VersionBean;
import com.telbelix.view.UserInfoView;

import com.framework.network.repository.UserInfoApi;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    public UserInfoApi api = new UserInfoApi();


    public UserInfoPresenter(UserInfoView view) {
        super(view);
    }

    /**
     * version is sent as given. The VersionBean is passed on without inspection here, and business
     * and other errors produce no view call.
     */
    public void checkVersion(String version){
        api.checkVersion(version, new ApiCallback<VersionBean>() {

            @Override
            public void onReqSuccess(VersionBean data) {
                view.onVersionSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onVersionError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }


        });
    }

    public void logout() {
        // Success carries no data to the view. Every error reaches onLogoutError.
        api.logout(new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
                view.onLogoutSuccess();
            }

            //业务错误
            @Override
            public void onBizError(String code, String message) {
                view.onLogoutError(message);
            }

            //网关错误
            @Override
            public void onGatewayError(String code, String message) {
                view.onLogoutError(message);
            }

            //其他网络错误
            @Override
            public void onOtherError(String code, String message) {
                view.onLogoutError(message);
            }


        });
    }

    /**
     * Empty because no request in this presenter is tracked for removal.
     */
    @Override
    public void removeReq() {
    }
}
