/*
 * Binds language rows from a single layout, showing each name through LanguageUtils.getDisplayName
 * and highlighting the selected one with a check icon, gray background and accent colour.
 */
package com.talviro.translator.adapter;

import android.graphics.Color;

import com.utils.LanguageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviro.translator.R;
import com.telbelix.bean.LanguageBean;

import androidx.annotation.NonNull;

public class LanguageSelectAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {

    public LanguageSelectAdapter() {
        super(R.layout.item_language_select);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, LanguageBean item) {
        helper.setText(R.id.tv_title, LanguageUtils.getDisplayName(item.getName()))
                .setVisible(R.id.iv_select, item.isSelect());
        // Both branches set the background and the text colour, so a recycled row drops the
        // selected styling once its item is unselected.
        if(item.isSelect()) {
            helper.setBackgroundRes(R.id.cl_language, R.drawable.btn_gray_6);
            helper.setTextColor(R.id.tv_title, Color.parseColor("#FA8A07"));
        } else {
            helper.setBackgroundColor(R.id.cl_language, Color.parseColor("#FFFFFF"));
            helper.setTextColor(R.id.tv_title, Color.parseColor("#101828"));
        }
    }
}
