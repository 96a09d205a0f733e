/*
 * Wraps six MineApi calls, each turning the reply into one MineView callback. Every method
 * forwards only gateway errors to the view and drops business and other errors. No request is
 * registered with RequestManager, and removeReq is empty.
 */
package com.telbelix.presenter;

import com.telbelix.bean.FeedBackResp;
import com.telbelix.bean.ShellBean;
import com.telbelix.view.MineView;

import com.framework.network.repository.MineApi;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

public class MinePresenter extends BasePresenter<MineView> {

    public MineApi api = new MineApi();

    public MinePresenter(MineView view) {
        super(view);
    }

    /**
     * The payload is converted with toString, so data must be non-null. Whatever its type, the
     * view receives its text form.
     */
    public void signIn() {
        api.signIn(new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
                view.onSignInSuccess(data.toString());
            }

            @Override
            public void onBizError(String code, String message) {
            }

            @Override
            public void onGatewayError(String code, String message) {
                view.onSignInError(message);
            }

            @Override
            public void onOtherError(String code, String message) {
            }
        });
    }


    /**
     * The result is true only when the payload's text is exactly "true". A Boolean true or the
     * string "true" both pass, while "TRUE", "1" or "yes" give false.
     */
    public void checkSignIn() {
        api.checkSignIn(new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
                view.onCheckSignInSuccess(data.toString().equals("true"));
            }

            @Override
            public void onBizError(String code, String message) {
            }

            @Override
            public void onGatewayError(String code, String message) {
                view.onCheckSignInError(message);
            }

            @Override
            public void onOtherError(String code, String message) {
            }
        });
    }

    /**
     * The ShellBean is passed through unchanged, and the view interprets it.
     */
    public void shell() {
        api.shell(new ApiCallback<ShellBean>() {
            @Override
            public void onReqSuccess(ShellBean data) {
                view.onShellSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onShellError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }
        });
    }

    /**
     * Same shape as signIn: the payload's toString text goes to onNewCustomerRewardSuccess, so
     * data must be non-null.
     */
    public void newCustomerReward() {
        api.newCustomerReward(new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
                view.onNewCustomerRewardSuccess(data.toString());
            }

            @Override
            public void onBizError(String code, String message) {
            }

            @Override
            public void onGatewayError(String code, String message) {
                view.onNewCustomerRewardError(message);
            }

            @Override
            public void onOtherError(String code, String message) {

            }
        });
    }

    /**
     * Uses the same exact "true" text comparison as checkSignIn.
     */
    public void checkNewCustomerReward() {
        api.checkNewCustomerReward(new ApiCallback() {
            @Override
            public void onReqSuccess(Object data) {
                view.onCheckNewCustomerRewardSuccess(data.toString().equals("true"));
            }

            @Override
            public void onBizError(String code, String message) {
            }

            @Override
            public void onGatewayError(String code, String message) {
                view.onCheckNewCustomerRewardError(message);
            }

            @Override
            public void onOtherError(String code, String message) {
            }
        });
    }

    /**
     * Only the user data part of the FeedBackResp reaches the view. The rest of the response is
     * dropped here.
     */
    public void tuFeedbackData() {
        api.tuFeedbackData(new ApiCallback<FeedBackResp>() {
            @Override
            public void onReqSuccess(FeedBackResp data) {
                view.onTuFeedbackDataSuccess(data.getUser_data());
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onTuFeedbackDataError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }
        });
    }

    /**
     * Empty because none of these requests are tracked for removal.
     */
    @Override
    public void removeReq() {
    }
}
