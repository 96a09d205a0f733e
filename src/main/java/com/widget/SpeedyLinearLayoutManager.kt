/*
 * Replaces only programmatic smooth scrolling; layout and finger scrolling stay
 * LinearLayoutManager's.
 */
package com.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose smooth scrolls run at a fixed, quicker pace (50 ms per inch) and stop
 * with the target row at the top.
 */
class SpeedyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel: at 480 dpi each pixel takes about 0.104 ms, so 1000 px
                // takes about 104 ms.
                return 50f / displayMetrics.densityDpi
            }

            // The target row's top aligns with the list's top, even when the row is already partly
            // visible.
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
