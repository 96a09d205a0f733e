/*
 * Fetches an access token for a region, and the region list, from TokenApi and feeds the results
 * to TokenView. Both requests are registered with the shared RequestManager and appended to
 * requests, which removeReq walks to remove them. The region list comes back through
 * onSpecialError as a JSON object keyed by region name. It is parsed into RegionBean objects,
 * saved with SPUtil, and then passed to the view.
 */
package com.telbelix.presenter;

import com.app.MyApp;
import com.google.gson.Gson;
import com.telbelix.bean.RegionBean;
import com.telbelix.bean.SpeechPointBean;
import com.telbelix.view.TokenView;
import com.utils.Constants;
import com.utils.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.framework.network.repository.TokenApi;

import com.framework.base.BasePresenter;

import org.json.JSONObject;

import com.framework.network.callback.ApiCallback;

import com.framework.network.request.RequestManager;

public class TokenPresenter extends BasePresenter<TokenView> {

    public TokenApi api = new TokenApi();
    /**
     * Holds each callback created here, and removeReq relies on it.
     */
    public List<ApiCallback> requests = new ArrayList<>();

    public TokenPresenter(TokenView view) {
        super(view);
    }

    /**
     * raw_region is passed back with the token. A null payload is ignored, and a non-String
     * payload makes the cast throw. Business and other errors are dropped.
     */
    public void accessToken(String raw_region){
        ApiCallback request = api.accessToken(raw_region, new ApiCallback() {

            @Override
            public void onReqSuccess(Object data) {
                if (data != null) {
                    view.onAccessTokenSuccess((String) data,raw_region);
                }
            }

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
        RequestManager.getInstance().add(request);
        requests.add(request);
    }

    /**
     * onReqSuccess is empty because the region data is delivered through onSpecialError.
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
                // A parse error only prints the stack trace. The view then gets neither
                // onRegionListSuccess nor onRegionListError, and nothing is saved.
                try {
                    JSONObject json  = new JSONObject(message);
                    Iterator keyIter=json.keys();
                    ArrayList<RegionBean> list = new ArrayList<RegionBean>();
                    RegionBean regionBean;
                    while (keyIter.hasNext()) {
                        String key = (String) keyIter.next();
                        // Each value must itself be a JSON object, otherwise getJSONObject throws
                        // and the whole list is lost. With message {"a":{...}} the loop builds one
                        // RegionBean keyed "a". With {} the list stays empty but is still saved
                        // and reported.
                        JSONObject jo = json.getJSONObject(key);
                        SpeechPointBean bean = new Gson().fromJson(jo.toString(), SpeechPointBean.class);
                        regionBean = new RegionBean(key,bean);
                        list.add(regionBean);
                    }
                    // Saved first; the view then receives the same list object that was just
                    // stored.
                    SPUtil.getInstance(MyApp.context).putObject(Constants.regionListKey,list);
                    view.onRegionListSuccess(list);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        RequestManager.getInstance().add(request);
        requests.add(request);
    }




    /**
     * Removes each tracked callback from RequestManager.
     */
    @Override
    public void removeReq() {
        for (ApiCallback c : requests) {
            RequestManager.getInstance().remove(c);
        }
    }
}
