/*
 * Loads two paged lists: consumption records, scoped by a list of account ids, and recharge
 * records. page and pageSize go to RechargeDetailApi unchanged. Each response bean is handed whole
 * to the matching view method. Business errors are silently dropped by both callbacks, so the view
 * gets no call for them.
 */
package com.telbelix.presenter;

import com.telbelix.bean.ConsumptionResp;
import com.telbelix.bean.RechargeResp;
import com.telbelix.view.RechargeDetailView;

import java.util.List;

import com.framework.network.repository.RechargeDetailApi;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

/**
 * Presenter for the recharge detail lists. Both lists report gateway and other (network) errors,
 * and removeReq has nothing to cancel.
 */
public class RechargeDetailPresenter extends BasePresenter<RechargeDetailView> {

    public RechargeDetailApi api = new RechargeDetailApi();

    public RechargeDetailPresenter(RechargeDetailView view) {
        super(view);
    }

    /**
     * account_ids is forwarded as given. This method adds no handling for an empty or null list.
     */
    public void consumptionList(int page, int pageSize, List<String> account_ids) {
        api.consumptionList(page, pageSize, account_ids, new ApiCallback<ConsumptionResp>() {
            @Override
            public void onReqSuccess(ConsumptionResp data) {
                view.onConsumptionListSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onConsumptionListError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
                view.onConsumptionListError(message);
            }
        });
    }

    /**
     * Takes no account list, unlike consumptionList. Each call fetches the one page named by page
     * and pageSize.
     */
    public void rechargeList(int page, int pageSize) {
        api.rechargeList(page, pageSize, new ApiCallback<RechargeResp>() {
            @Override
            public void onReqSuccess(RechargeResp data) {
                view.onRechargeListSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onRechargeListError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
                view.onRechargeListError(message);
            }
        });
    }

    @Override
    public void removeReq() {

    }
}
