/*
 * Shows each recent session as a row holding only its title. It wraps the base adapter's header,
 * list-replacement and click APIs in thin methods for the screen to call.
 */
package com.adapter

import android.view.View
import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telbelix.bean.TitleListResp

/**
 * Rows of the home tab's recent sessions, under one header view.
 */
class RecentAdapter : BaseQuickAdapter<TitleListResp.DataDTO, BaseViewHolder>(R.layout.item_recent) {

    override fun convert(helper: BaseViewHolder, item: TitleListResp.DataDTO) {
        helper.setText(R.id.tv_recent_title, item.title)
    }

    fun addHeadView(view: View) {
        addHeaderView(view)
    }

    fun setData(list: List<TitleListResp.DataDTO>?) {
        // The list goes straight to setNewData, so a null list is handed on unchanged.
        setNewData(list)
    }

    /**
     * The position counts data rows only, so it indexes getData().
     */
    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        // The library listener's first argument, the adapter, is dropped, and only the clicked
        // view and position reach the Kotlin lambda.
        setOnItemClickListener(OnItemClickListener { _, view, position -> listener(view, position) })
    }
}
