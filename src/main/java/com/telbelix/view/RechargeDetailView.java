/*
 * Callbacks that deliver the recharge history or the consumption history response, or an error
 * message for either list.
 */
package com.telbelix.view;

import com.telbelix.bean.ConsumptionResp;
import com.telbelix.bean.RechargeResp;

public interface RechargeDetailView extends BaseView {
    void onRechargeListSuccess(RechargeResp rechargeResp);
    void onRechargeListError(String msg);
    void onConsumptionListSuccess(ConsumptionResp consumptionResp);
    void onConsumptionListError(String msg);

}
