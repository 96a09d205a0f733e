package com.telbelix.view;

import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.UserInfoBean;

public interface MainView extends BaseView {

    void onRegionListSuccess();

    void onRegionListError(String msg);

    /**
     * This has the same expiry-and-token shape as TokenView, without IndexView's token_type.
     */
    void onAccessTokenSuccess(String expires_in, String token);

    void onAccessTokenError(String msg);

    void onUserInfoSuccess(UserInfoBean userInfoBean);

    void onUserInfoError(String msg);

    void onRegisterFcmSuccess();

    void onRegisterFcmError(String msg);

    void onRewardSuccess(RewardBean rewardBean);

    void onRewardError(String msg);

    /**
     * position is passed back with the status, as in HomeView.
     */
    void onGetMediaStatusSuccess(MeadiaStatusBean meadiaStatusBean, int position);

    void onGetMediaStatusFail(String msg);


}
