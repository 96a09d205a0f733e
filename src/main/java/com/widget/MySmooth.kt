package com.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import com.utils.DensityUtil

class MySmooth(val context: Context, val baseView: View) : LinearSmoothScroller(context){


    companion object {

        /**
         * Not one of the library's snap constants; only this class's override interprets it.
         */
        const val SNAP_TO_END = 2
    }

    // Centres the target item in the box, shifted up by half the base view's height and down by a fixed 110dp
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {

        return if (snapPreference == SNAP_TO_END) {
            ((boxStart+boxEnd)/2 - (viewStart+viewEnd)/2) - baseView.height/2+ DensityUtil.dp2px(context,110f)
        } else {
            0//其他注意简单实现一下
        }

    }

    /**
     * Both axes return the custom value, so calculateDtToFit always takes its centring branch.
     */
    public override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_END
    }

    public override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_END
    }

}
