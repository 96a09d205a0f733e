/*
 * Shows the translated text for each IndexBean in the floating window. Whenever the list has data,
 * every row uses one registered layout. Each bind switches between a retry error view and the
 * translation text with a loading spinner. Clicks on the retry button reach the adapter's child
 * click listener.
 */
package com.adapter

import android.view.View
import android.widget.TextView
import com.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telbelix.bean.IndexBean

class FloatWinSimultAdapter(data: List<IndexBean>?) : BaseMultiItemQuickAdapter<IndexBean, BaseViewHolder>(data) {

    companion object {
        const val TYPE_TRANSLATE = 4
    }


    init {
        addItemType(TYPE_TRANSLATE, R.layout.item_float_win_smiult)
    }

    override fun convert(helper: BaseViewHolder, bean: IndexBean?) {
        bean ?: return
        when (helper.itemViewType) {
            TYPE_TRANSLATE -> {
                val tvTranslateContent: TextView = helper.getView(R.id.tv_small_translate)

                val tvSpeaker = helper.getView<TextView>(R.id.tv_speaker)//说话人切换
                if (bean.isTxtError) {//失败时展示重试视图
                    initNewImgErrorView(helper)
                } else {
                    // setGone with false hides the error container. The spinner shows only while
                    // translateStatus is 0.
                    helper.setGone(R.id.cl_new_error, false).setGone(R.id.tv_small_translate, true)
                            .setVisible(R.id.iv_loading, bean.translateStatus == 0)
                }
                tvTranslateContent.text = bean.translateContent
                helper.addOnClickListener(R.id.tv_new_try)
                tvSpeaker.visibility = View.GONE
            }
        }
    }

    private fun initNewImgErrorView(holder: BaseViewHolder) {
        holder.setGone(R.id.tv_small_translate, false).setGone(R.id.iv_loading, false)
                .setVisible(R.id.cl_new_error, true)
    }

    /**
     * An empty list falls back to the base type. Otherwise every position maps to TYPE_TRANSLATE,
     * the only layout registered in init.
     */
    override fun getItemViewType(position: Int): Int {
        if (data.size == 0) {
            return super.getItemViewType(position)
        }
        return TYPE_TRANSLATE
    }
}
