/*
 * Success and error callbacks for shell data, sign-in and the sign-in check, feedback data, and
 * claiming or checking the new-customer reward. Every error form takes one message string.
 */
package com.telbelix.view;

import com.telbelix.bean.ShellBean;

public interface MineView extends BaseView {

    void onShellSuccess(ShellBean shellBean);

    void onShellError(String msg);

    void onSignInSuccess(String msg);

    void onSignInError(String msg);

    void onTuFeedbackDataSuccess(String listId);

    void onTuFeedbackDataError(String msg);

    void onNewCustomerRewardSuccess(String msg);

    void onNewCustomerRewardError(String msg);

    /* 是否有签到活动 */
    void onCheckNewCustomerRewardSuccess(boolean hasActivity);

    void onCheckNewCustomerRewardError(String msg);

    /**
     * The sign-in check reports only whether sign-in has already happened.
     */
    void onCheckSignInSuccess(boolean hasSignIn);

    void onCheckSignInError(String msg);

}
