/*
 * Backs the recharge screen with two RechargeApi calls: fetching the product list and sending a
 * payApp request for one product id. Each success hands the decoded response straight to
 * RechargeView. Only gateway errors are reported, and business and other errors are ignored.
 */
package com.telbelix.presenter;

import com.telbelix.bean.PayAppResp;
import com.telbelix.bean.ProductsResp;
import com.telbelix.view.RechargeView;

import java.util.List;

import com.framework.network.repository.RechargeApi;

import com.framework.base.BasePresenter;

import com.framework.network.callback.ApiCallback;

public class RechargePresenter extends BasePresenter<RechargeView> {

    public RechargeApi api = new RechargeApi();

    public RechargePresenter(RechargeView view) {
        super(view);
    }

    /**
     * The list, empty or not, is passed on without filtering.
     */
    public void productList() {
        api.productList(new ApiCallback<List<ProductsResp>>() {
            @Override
            public void onReqSuccess(List<ProductsResp> data) {
                view.onProductsSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onProductsError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }
        });
    }

    /**
     * product_id is forwarded as given, and the PayAppResp goes to the view unchanged.
     */
    public void payApp(String product_id) {
        api.payApp(product_id, new ApiCallback<PayAppResp>() {
            @Override
            public void onReqSuccess(PayAppResp data) {
                view.onPayAppSuccess(data);
            }

            @Override
            public void onBizError(String code, String message) {//业务错误
            }

            @Override
            public void onGatewayError(String code, String message) {//网关错误
                view.onPayAppError(message);
            }

            @Override
            public void onOtherError(String code, String message) {//其他网络错误
            }
        });
    }

    /**
     * Empty since neither request is registered with RequestManager.
     */
    @Override
    public void removeReq() {

    }
}
