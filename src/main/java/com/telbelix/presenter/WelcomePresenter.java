/*
 * Drives the welcome screen through three account calls: version check, Supabase registration and
 * user-info lookup, each forwarding its bean to WelcomeView on success. Business, gateway and
 * other errors all go to one error method per call, so the view cannot tell the error kinds apart.
 * The handles returned by the repository are not kept, which is why removeReq has nothing to
 * remove.
 */
package com.telbelix.presenter;

import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VersionBean;
import com.telbelix.view.WelcomeView;

import com.framework.network.repository.AccountRemoteRepository;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

public class WelcomePresenter extends BasePresenter<WelcomeView> {

    public AccountRemoteRepository accountRepository;

    /**
     * The view is handed to BasePresenter, and the repository is created once per presenter.
     */
    public WelcomePresenter(WelcomeView view) {
        super(view);
        accountRepository = new AccountRemoteRepository();
    }

    /**
     * Nothing is stored by this presenter, so there are no requests to remove here.
     */
    @Override
    public void removeReq() {

    }

    /**
     * 检查新版本
     */
    public void checkVersion(String version){

        // Every error reaches the view.
        accountRepository.checkVersion(version, new ApiCallback<VersionBean>() {

            @Override
            public void onReqSuccess(VersionBean versionBean) {

                view.onVersionSuccess(versionBean);
            }

            @Override
            public void onBizError(String code, String msg) {
                view.onVersionError(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {
                view.onVersionError(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {
                view.onVersionError(msg);
            }
        });
    }

    /**
     * 注册用户--supabase
     */
    public void supabaseRegister(){

        // Every error reaches the view.
        accountRepository.supabaseRegister(new ApiCallback<RegisterResp>() {

            @Override
            public void onReqSuccess(RegisterResp registerResp) {

                view.onRegisterSuccess(registerResp);
            }

            @Override
            public void onBizError(String code, String msg) {
                view.onRegisterError(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {

                view.onRegisterError(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {
                view.onRegisterError(msg);
            }
        });
    }

    /**
     * 获取用户基本信息
     */
    public void getUserInfo(){
        // Every error reaches the view.
        accountRepository.getUserInfo(new ApiCallback<UserInfoBean>() {
            @Override
            public void onReqSuccess(UserInfoBean userInfoBean) {

                view.onUserInfoSuccess(userInfoBean);
            }

            @Override
            public void onBizError(String code, String msg) {
                view.onUserInfoError(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {

                view.onUserInfoError(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {
                view.onUserInfoError(msg);
            }
        });
    }
}
