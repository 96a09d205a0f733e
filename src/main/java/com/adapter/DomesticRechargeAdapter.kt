/*
 * Binds each recharge product to one row. The shell count and price go through format strings, and
 * a gift line appears only for a positive gift. The row background is one of two drawables, chosen
 * by the item's isSelected flag on every bind.
 */
package com.adapter

import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telbelix.bean.RechargeBean

/**
 * Rows of the recharge products; the selected product is drawn with the highlighted background.
 */
class DomesticRechargeAdapter :
    BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_domestic_recharge) {

    override fun convert(helper: BaseViewHolder, item: RechargeBean) {
        // A gift of 0 or less sets an empty string and does not hide the view. So with gift 0 the
        // gift view stays in the row but shows nothing, and with gift 50 it shows wallet_gift
        // formatted with 50.
        helper.setText(R.id.tv_recharge_shell, mContext.getString(R.string.wallet_shells, item.shell))
            .setText(R.id.tv_recharge_name, item.name)
            .setText(R.id.tv_recharge_amount, mContext.getString(R.string.wallet_price, item.amount))
            .setText(R.id.tv_recharge_gift, if (item.gift > 0) mContext.getString(R.string.wallet_gift, item.gift) else "")
            .setBackgroundRes(R.id.ll_recharge_item, if (item.isSelected) R.drawable.bg_recharge_selected else R.drawable.bg_recharge_normal)
    }
}
