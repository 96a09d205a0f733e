/*
 * Adds space below each row, the last one included; RecyclerView zeroes outRect before this call,
 * so the other sides stay 0.
 */
package com.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.utils.DensityUtil

/**
 * Leaves 8dp below every row.
 */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 8dp at density 3 is 24px.
        outRect.bottom = DensityUtil.dp2px(view.context, 8f)
    }
}
