/*
 * Drives the main screen's server calls. Each public method asks MainApi for one request and
 * passes an anonymous ApiCallback that turns the outcome into a MainView call. Most of the
 * returned callbacks are then registered with the shared RequestManager. Those also appended to
 * requests are the ones removeReq later removes. The region list is the only call that processes
 * data: it arrives through onSpecialError, is converted into RegionBean objects and is saved with
 * SPUtil before the view is told. Every method forwards gateway errors to the view.
 */
package com.telbelix.presenter;

import com.app.MyApp;
import com.google.gson.Gson;
import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.PushMessageTestResp;
import com.telbelix.bean.RegionBean;
import com.telbelix.bean.RegisterFcmResp;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.SpeechPointBean;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.view.MainView;
import com.utils.Constants;
import com.utils.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.framework.network.repository.MainApi;

import com.framework.base.BasePresenter;

import com.utils.StringUtils;

import org.json.JSONObject;

import com.framework.network.callback.ApiCallback;

import com.framework.network.request.RequestManager;

public class MainPresenter extends BasePresenter<MainView> {

    public MainApi api = new MainApi();
    /**
     * Callbacks that removeReq hands to RequestManager.remove. Only accessToken, regionList and
     * testFcm append here.
     */
    public List<ApiCallback> requests = new ArrayList<>();

    public MainPresenter(MainView view) {
        super(view);
    }

    /**
     * raw_region is passed back in the success call, so the view receives both the token and the
     * region it was requested for.
     */
    public void accessToken(String raw_region){
        ApiCallback request = api.accessToken(raw_region, new ApiCallback() {

            @Override
            public void onReqSuccess(Object data) {
                // A null payload produces no view call at all. A non-null payload must be a
                // String, or the cast throws ClassCastException inside the callback.
                if (data != null) {
                    view.onAccessTokenSuccess((String) data,raw_region);
                }
            }

            // Business and other errors are ignored here, so only gateway failures reach
            // onAccessTokenError.
            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onAccessTokenError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }

        });
        // Registered with RequestManager and also stored in requests, so removeReq can take it out
        // again.
        RequestManager.getInstance().add(request);
        requests.add(request);
    }

    /**
     * Unlike most calls here, all three error kinds reach onGetMediaStatusFail. mediaId is handed
     * back with the status so the view knows which item the result belongs to.
     */
    public void getMediaStatus(int mediaId){
        ApiCallback request = api.getMediaStatus(mediaId,new ApiCallback<MeadiaStatusBean>() {

            @Override
            public void onReqSuccess(MeadiaStatusBean data) {
                view.onGetMediaStatusSuccess(data,mediaId);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
                view.onGetMediaStatusFail(message);
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onGetMediaStatusFail(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
                view.onGetMediaStatusFail(message);
            }

        });
        // Registered with RequestManager but not appended to requests, so removeReq leaves it in
        // place.
        RequestManager.getInstance().add(request);
    }

    /**
     * The request is neither registered with RequestManager nor stored in requests. Only gateway
     * errors reach the view.
     */
    public void getUserInfo() {
        api.getUserInfo(new ApiCallback<UserInfoBean>() {
            @Override
            public void onReqSuccess(UserInfoBean data) {
                view.onUserInfoSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onUserInfoError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }
        });
    }

    /**
     * The result arrives through onSpecialError, and onReqSuccess is left empty. Every ordinary
     * error kind calls onRegionListError.
     */
    public void regionList() {
        ApiCallback request = api.regionList(new ApiCallback() {

            @Override
            public void onReqSuccess(Object data) {
            }

            //业务错误
            @Override
            public void onBizError(String code, String message) {
                view.onRegionListError(message);
            }

            //网关错误
            @Override
            public void onGatewayError(String code, String message) {
                view.onRegionListError(message);
            }

            //其他网络错误
            @Override
            public void onOtherError(String code, String message) {
                view.onRegionListError(message);
            }

            //区域列表通过onSpecialError以JSON对象返回，键为区域名
            @Override
            public void onSpecialError(String code, String message, Object data) {
                // Any parse failure lands in the catch, which only prints the stack trace. Nothing
                // is saved, and the view receives neither success nor error.
                try {
                    // message is parsed as one JSON object. For example, {"a":{...},"b":{...}}
                    // yields two RegionBeans, "a" and "b", in the order keys() returns them. {}
                    // yields an empty list, which is still saved and reported as success.
                    JSONObject json  = new JSONObject(message);
                    Iterator keyIter=json.keys();
                    ArrayList list = new ArrayList<RegionBean>();
                    RegionBean regionBean;
                    while (keyIter.hasNext()) {
                        String key = (String) keyIter.next();
                        // getJSONObject throws if a key's value is not itself an object, so one
                        // malformed entry discards the whole list. Gson maps the entry's fields
                        // onto SpeechPointBean.
                        SpeechPointBean bean = new Gson().fromJson(json.getJSONObject(key).toString(), SpeechPointBean.class);
                        regionBean = new RegionBean(key,bean);
                        list.add(regionBean);
                    }
                    // The list is saved under Constants.regionListKey before the view is notified.
                    // onRegionListSuccess takes no argument, so readers must load the list through
                    // SPUtil.
                    SPUtil.getInstance(MyApp.context).putObject(Constants.regionListKey,list);
                    view.onRegionListSuccess();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        RequestManager.getInstance().add(request);
        requests.add(request);
    }

    /**
     * Only gateway errors produce a view call, and that call is onAccessTokenError. Success and
     * the other error kinds do nothing.
     */
    public void testFcm(PushMessageTestResp resp) {
        ApiCallback request = api.testFcm(resp, new ApiCallback() {

            @Override
            public void onReqSuccess(Object data) {
            }

            //业务错误
            @Override
            public void onBizError(String code, String message) {
            }

            //网关错误
            @Override
            public void onGatewayError(String code, String message) {
                view.onAccessTokenError(message);
            }

            //其他网络错误
            @Override
            public void onOtherError(String code, String message) {
            }
        });
        RequestManager.getInstance().add(request);
        requests.add(request);
    }

    //绑定fcm信息
    public void registerFcm(RegisterFcmResp resp) {
        // Skips the request entirely when no access token is stored. A missing key reads as ""
        // through the default argument.
        if (StringUtils.isEmpty(SPUtil.getInstance(MyApp.context).getString(Constants.accessTokenKey, ""))) {
            return;
        }
        ApiCallback request = api.registerFcm(resp, new ApiCallback() {

            @Override
            public void onReqSuccess(Object data) {
                view.onRegisterFcmSuccess();
            }

            //业务错误
            @Override
            public void onBizError(String code, String message) {

            }

            //网关错误
            @Override
            public void onGatewayError(String code, String message) {
                view.onRegisterFcmError(message);
            }

            //其他网络错误
            @Override
            public void onOtherError(String code, String message) {

            }


        });
        // Registered with RequestManager only, so removeReq does not remove it.
        RequestManager.getInstance().add(request);
    }

    /**
     * Walks requests and removes each callback from RequestManager. Callbacks not in that list are
     * untouched.
     */
    @Override
    public void removeReq() {
        for (ApiCallback c : requests) {
            RequestManager.getInstance().remove(c);
        }
    }

    /**
     * Like getUserInfo, this request is not registered anywhere. The bean goes whole to
     * onRewardSuccess, and only gateway errors reach onRewardError.
     */
    public void reward(){
        api.reward(new ApiCallback<RewardBean>() {
            @Override
            public void onReqSuccess(RewardBean data) {
                data.getFirst_register_reward();
                view.onRewardSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onRewardError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }

        });
    }
}
