/*
 * Each public method forwards one request to the HistoryRepository in model and maps the result
 * onto a HomeView method. The view field, which every callback calls, comes from BasePresenter
 * through the constructor. Results arrive through the four hooks of ApiCallback, and a hook left
 * empty drops that outcome, so the view never hears about it. The methods are independent of each
 * other and need no particular call order.
 */
package com.telbelix.presenter;

import androidx.lifecycle.MutableLiveData;

import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.MediaWaitSeeList;
import com.telbelix.bean.TitleListResp;
import com.telbelix.bean.UpdateWaitSee;
import com.telbelix.view.HomeView;

import java.util.ArrayList;
import java.util.List;

import com.framework.network.repository.HistoryRepository;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

/**
 * Presenter for the home screen: the recent and watch-later lists, media status and the newcomer
 * reward. Only gateway errors reach the view, and for the watch-later list other (network)
 * errors too.
 */
public class HomePresenter extends BasePresenter<HomeView> {

    /**
     * Created together with the presenter, so each presenter instance talks to its own repository.
     */
    public HistoryRepository model = new HistoryRepository();

    public MutableLiveData<Boolean> livaDataRecentEmpty = new MutableLiveData<>();
    public MutableLiveData<Boolean> livaDataWaitSeeEmpty = new MutableLiveData<>();

    public HomePresenter(HomeView view) {
        super(view);
    }

    /**
     * Does nothing here, so no request made by this presenter is cancelled through this method.
     */
    @Override
    public void removeReq() {
    }

    public void getTitleList(int page, int pageSize, List<String> types) {
        // The repository gets its own ArrayList copy of types, so a fixed-size or later-changed
        // caller list never reaches the request. A null types throws a NullPointerException here,
        // before any request is made.
        model.getTitleList(page, pageSize, new ArrayList<>(types), new ApiCallback<TitleListResp>() {

            @Override
            public void onReqSuccess(TitleListResp bean) {
                view.onTitleListSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                // Failures of this call and of getTitleListAll both land in onTitleListError, so
                // this callback alone can't tell the view which of the two requests failed.
                view.onTitleListError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void getTitleListAll(int page, int pageSize) {
        // Calls the model overload that takes no type list, and reports success through
        // onTitleListAllSuccess rather than onTitleListSuccess.
        model.getTitleList(page, pageSize, new ApiCallback<TitleListResp>() {

            @Override
            public void onReqSuccess(TitleListResp bean) {
                view.onTitleListAllSuccess(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onTitleListError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void getMediaTitleList(int page, int pageSize, List<String> types) {
        // Unlike getTitleList, this passes types to the repository as given, without copying it.
        model.getMediaTitleList(page, pageSize, types, new ApiCallback<MediaWaitSeeList>() {

            @Override
            public void onReqSuccess(MediaWaitSeeList bean) {
                view.onMediaTitleList(bean);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onMediaTitleListError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {
                view.onMediaTitleListError(errorMsg);
            }
        });
    }

    public void getMediaStatus(int id) {
        model.getMediaStatus(id, new ApiCallback<MeadiaStatusBean>() {

            @Override
            public void onReqSuccess(MeadiaStatusBean bean) {
                // Hands id back together with the status, so the view can match each answer to the
                // entry it asked about when several requests are pending.
                view.onGetMediaStatusSuccess(bean, id);
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onGetMediaStatusError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void updateMediaStatus(UpdateWaitSee updateWaitSee) {
        // Uses a raw ApiCallback, so the result arrives as an Object. A success is ignored, and
        // only a gateway error reaches the view, through the general onRequestError.
        model.updateMediaStatus(updateWaitSee, new ApiCallback() {

            @Override
            public void onReqSuccess(Object bean) {
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onRequestError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void checkNewCustomerReward() {
        model.checkNewCustomerReward(new ApiCallback() {

            @Override
            public void onReqSuccess(Object data) {
                // String.valueOf turns null into "null" and Boolean.TRUE into "true", so only a
                // result whose text is exactly true counts. For example, Boolean.TRUE or the
                // string "true" gives true, while "True", "1" or null gives false.
                view.onCheckNewCustomerRewardSuccess(String.valueOf(data).equals("true"));
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {

            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onCheckNewCustomerRewardError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }

    public void newCustomerReward() {
        model.newCustomerReward(new ApiCallback() {

            @Override
            public void onReqSuccess(Object data) {
                // Passes on the result's text, or null when the result is null, so that toString
                // is never called on null.
                view.onNewCustomerRewardSuccess(data == null ? null : data.toString());
            }

            @Override
            public void onBizError(String errorNo, String errorMsg) {
                // Unlike the other calls, this one also reports business errors to the view,
                // through the same method as gateway errors.
                view.onNewCustomerRewardError(errorMsg);
            }

            @Override
            public void onGatewayError(String httpCode, String errorMsg) {
                view.onNewCustomerRewardError(errorMsg);
            }

            @Override
            public void onOtherError(String errorNo, String errorMsg) {

            }
        });
    }
}
