/*
 * Callbacks for redeeming a recharge code. A failure passes an error code and a caption instead of
 * a single message.
 */
package com.telbelix.view;

import com.telbelix.bean.RechargeCodeResp;

public interface RedemptionCodeView extends BaseView {
    void onRechargeCodeSuccess(RechargeCodeResp rechargeCodeResp);
    void onRechargeCodeError(String errCode, String caption);
}
