/*
 * Binds each IndexBean row in the floating window's original-text list to one text view. A null
 * item returns early and leaves the recycled view's previous text in place.
 */
package com.adapter

import android.widget.TextView
import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telbelix.bean.IndexBean

class FloatWinOrigSimultAdapter(data: List<IndexBean>?) :
        BaseQuickAdapter<IndexBean, BaseViewHolder>(R.layout.item_float_win_orig_smiult, data) {

    override fun convert(helper: BaseViewHolder, bean: IndexBean?) {
        bean ?: return
        val tvContent = helper.getView<TextView>(R.id.tv_orig_content)
        tvContent.text = bean.originalContent
    }
}
