/*
 * Binds a country-code picker list with two row layouts, chosen by each CitizenListEntity's item
 * type: index rows show the entry's sort key in tv_no, and country rows show the dialing code and
 * name.
 */
package com.talviro.translator.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviro.translator.R;
import com.telbelix.bean.CitizenListEntity;

import androidx.annotation.NonNull;

import java.util.List;

public class CitySelectAdapter extends BaseMultiItemQuickAdapter<CitizenListEntity, BaseViewHolder> {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    public CitySelectAdapter(List<CitizenListEntity> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.item_type_index);
        addItemType(TYPE_CONTENT, R.layout.item_content_index);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CitizenListEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TITLE:
                helper.setText(R.id.tv_no, item.getData().getSort());
                break;
            case TYPE_CONTENT:
                // A country code of 44 is shown as "+44", and the name is followed by its
                // abbreviation in parentheses.
                helper.setText(R.id.tv_no, "+" + item.getData().getCountry_code())
                        .setText(R.id.tv_content, item.getData().getCountry_name_cn() + "(" + item.getData().getAb() + ")");
                break;
            default:
                break;
        }
    }
}
