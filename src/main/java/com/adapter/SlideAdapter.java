package com.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.R;
import com.telbelix.bean.SlideTitlesBean;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Two row kinds: titles and selectable content rows, chosen by each item's type.
 */
public class SlideAdapter extends BaseMultiItemQuickAdapter<SlideTitlesBean, BaseViewHolder> {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    public SlideAdapter(List<SlideTitlesBean> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.item_slide_type_index);
        addItemType(TYPE_CONTENT, R.layout.item_slide_content_index);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SlideTitlesBean item) {
        switch (helper.getItemViewType()) {
            case TYPE_TITLE:
                // Only the title at layout position 0 hides v_line; a recycled title row shows it
                // again.
                helper.getView(R.id.v_line).setVisibility(helper.getLayoutPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
                helper.setText(R.id.tv_title, item.getTitle());
                break;
            case TYPE_CONTENT:
                // Both branches set the background, so a recycled row drops the gray selected
                // drawable once its item is neither selected nor long-pressed.
                if(item.getSelected() || item.isLongSelected()) {
                    helper.setBackgroundRes(R.id.cl_content, R.drawable.btn_gray_8);
                } else {
                    helper.setBackgroundColor(R.id.cl_content, Color.parseColor("#FFFFFF"));
                }
                helper.setText(R.id.tv_content, item.getTitle());
                break;
            default:
                break;
        }
    }
}
