/*
 * Callbacks for loading products, which arrive as a List of responses, and for the in-app payment
 * request. Each has an error form with a message.
 */
package com.telbelix.view;

import com.telbelix.bean.PayAppResp;
import com.telbelix.bean.ProductsResp;

import java.util.List;

public interface RechargeView extends BaseView {
    void onProductsSuccess(List<ProductsResp> productsResps);
    void onProductsError(String msg);

    void onPayAppSuccess(PayAppResp payAppResp);
    void onPayAppError(String msg);

}
