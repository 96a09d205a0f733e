package com.telbelix.view;

import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.UserInfoBean;

public interface MainView extends BaseView {

    void onRegionListSuccess();

    void onRegionListError(String msg);

    /**
     * The region token and the region it belongs to, as MainPresenter passes them.
     */
    void onAccessTokenSuccess(String token, String region);

    void onAccessTokenError(String msg);

    void onUserInfoSuccess(UserInfoBean userInfoBean);

    void onUserInfoError(String msg);

    void onRegisterFcmSuccess();

    void onRegisterFcmError(String msg);

    void onRewardSuccess(RewardBean rewardBean);

    void onRewardError(String msg);

    /**
     * mediaId is passed back with the status, as in HomeView.
     */
    void onGetMediaStatusSuccess(MeadiaStatusBean meadiaStatusBean, int mediaId);

    void onGetMediaStatusFail(String msg);


}
