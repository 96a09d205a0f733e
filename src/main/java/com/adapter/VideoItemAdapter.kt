/*
 * Binds each subtitle pair to one row. The font size step and the two hide flags are read from
 * stored preferences on every bind, not cached, so a changed setting shows on each row as soon as
 * that row is bound again.
 */
package com.adapter

import android.util.TypedValue
import android.widget.TextView
import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telbelix.bean.VideoItemBean
import com.utils.Constants
import com.utils.SPUtil

/**
 * Bilingual subtitle rows: the original over the translation. The row playing now is
 * highlighted; the text size and which lines show follow the subtitle settings.
 *
 * @param fontSizeOffset added to the stored font size step
 */
class VideoItemAdapter(private val fontSizeOffset: Int) :
    BaseQuickAdapter<VideoItemBean, BaseViewHolder>(R.layout.item_video_subtitle) {

    override fun convert(helper: BaseViewHolder, item: VideoItemBean) {
        val spUtil = SPUtil.getInstance(mContext)
        // The size is 14sp plus 2sp per step. With the default step 1 and offset 0 that gives
        // 16sp; with step 2 and offset 1, 14 + 2 × 3 = 20sp.
        val size = 14f + 2 * (spUtil.getInt(Constants.videoSettingFontSizeKey, 1) + fontSizeOffset)
        val hideOriginal = spUtil.getBoolean(Constants.videoSettingHideOriginalKey, false)
        val hideTranslate = spUtil.getBoolean(Constants.videoSettingHideTranslateKey, false)
        // setGone shows a view when its flag is true and removes it otherwise, so a hide setting
        // of true is passed as false.
        helper.setText(R.id.tv_first_content, item.firstContent)
            .setText(R.id.tv_second_content, item.secondContent)
            .setGone(R.id.tv_first_content, !hideOriginal)
            .setGone(R.id.tv_second_content, !hideTranslate)
        helper.getView<TextView>(R.id.tv_first_content).setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        // The translation is always 2sp smaller than the original, for example 14sp under a 16sp
        // original.
        helper.getView<TextView>(R.id.tv_second_content).setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 2)
        // Selection is set from the item on every bind, so a recycled row never keeps the
        // highlight of the row it showed before.
        helper.itemView.isSelected = item.isSelect
    }
}
