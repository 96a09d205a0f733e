/*
 * Shows recharge and consumption records in one list. Each item type maps to its own row layout.
 * Every row first gets the shared time text, and then the fields that belong to its type.
 */
package com.adapter;

import com.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbelix.bean.RechargeDetailListEntity;

import java.util.List;

/**
 * Rows of the records screen: type 0 a recharge (product, shells bought, price), type 1 a
 * consumption (what used the shells).
 */
public class RechargeDetailAdapter extends BaseMultiItemQuickAdapter<RechargeDetailListEntity, BaseViewHolder> {

    /**
     * Both types must be registered before any row is bound. An item whose type is neither 0 nor 1
     * has no layout registered here.
     */
    public RechargeDetailAdapter(List<RechargeDetailListEntity> data) {
        super(data);
        addItemType(0, R.layout.item_recharge_record);
        addItemType(1, R.layout.item_consumption_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeDetailListEntity item) {
        RechargeDetailListEntity.DataDTO data = item.getData();
        helper.setText(R.id.tv_record_time, data.getCreated_at());
        // Every type other than 0 falls into the consumption branch. Such a row must still hold
        // the views this branch sets, which the type 1 layout is given.
        if (item.getItemType() == 0) {
            // The price goes through String.valueOf before formatting, so the format string always
            // receives text, whatever numeric type the price has.
            helper.setText(R.id.tv_record_name, data.getProduct_name())
                    .setText(R.id.tv_record_shell, mContext.getString(R.string.wallet_shell_in, data.getShell()))
                    .setText(R.id.tv_record_price, mContext.getString(R.string.wallet_price, String.valueOf(data.getPrice())));
        } else {
            helper.setText(R.id.tv_record_name, typeName(data.getChat_type()))
                    .setText(R.id.tv_record_shell, mContext.getString(R.string.wallet_shell_out, data.getShell()));
        }
    }

    /**
     * Maps a record's chat type to a display label. The three sim_int variants share one label,
     * and an unknown type is shown as its raw value. A null chatType makes the String switch throw
     * a NullPointerException.
     */
    private String typeName(String chatType) {
        switch (chatType) {
            case "chat":
                return mContext.getString(R.string.simult_chat);
            case "video":
                return mContext.getString(R.string.mine_translate_video);
            case "sim_int":
            case "sim_int_live":
            case "sim_int_double":
                return mContext.getString(R.string.simult_interpret);
            case "audio":
                return mContext.getString(R.string.home_audio);
            default:
                return chatType;
        }
    }
}
