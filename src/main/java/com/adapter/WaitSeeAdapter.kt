/*
 * Binds watch-later media to rows. A null title falls back to a generic video label. Both the row
 * tap and the Read tap go to the one listener stored by setItemClick.
 */
package com.adapter

import android.content.Context
import android.view.View
import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telbelix.bean.MediaWaitSeeBean

/**
 * Rows of the home tab's watch-later media, under one header view. A row opens the media; its
 * "Read" button marks it watched.
 */
class WaitSeeAdapter(private val context: Context) :
    BaseQuickAdapter<MediaWaitSeeBean, BaseViewHolder>(R.layout.item_wait_see) {
    private var itemClick: OnItemClick? = null

    override fun convert(helper: BaseViewHolder, item: MediaWaitSeeBean) {
        helper.setText(R.id.tv_wait_see_title, item.title ?: context.getString(R.string.home_video))
        // The click lambdas are set on every bind and read itemClick only when tapped. A tap
        // before setItemClick does nothing, and a later setItemClick applies to rows already
        // shown.
        helper.itemView.setOnClickListener { itemClick?.onItemClick(item) }
        helper.getView<View>(R.id.tv_wait_see_read).setOnClickListener { itemClick?.onRead(item) }
    }

    fun setItemClick(itemClick: OnItemClick) {
        this.itemClick = itemClick
    }

    fun addHeadView(view: View) {
        addHeaderView(view)
    }

    fun setData(list: List<MediaWaitSeeBean>?) {
        setNewData(list)
    }

    fun addAll(list: List<MediaWaitSeeBean>?) {
        // A null list is ignored; otherwise addData appends the items after the current data.
        list?.let { addData(it) }
    }

    fun remove(item: MediaWaitSeeBean) {
        // This removes from the backing list directly and then redraws every row, so header and
        // data positions are refreshed together.
        data.remove(item)
        notifyDataSetChanged()
    }
}
