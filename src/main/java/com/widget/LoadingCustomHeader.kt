/*
 * Restyles the classic refresh header with the srl_loading layout: after a post it hides and
 * clears the last-update text, starts the loading extension on the image, and adds the layout.
 */
package com.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import com.R
import com.ixbevan.loading
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import java.util.Date

@SuppressLint("MissingInflatedId")
class LoadingCustomHeader(context: Context) :
    ClassicsHeader(context) {
    init {
        // Runs after construction, on the view's message queue; until then the header shows only
        // the parent's default content.
        post {
            val loadingView =
                LayoutInflater.from(context).inflate(R.layout.srl_loading, this, false);
            mLastUpdateText.setVisibility(GONE);
            mLastUpdateText.setText("");
            val ivLoading = loadingView.findViewById<ImageView>(R.id.iv_loading)!!
            ivLoading.loading(context)
            addView(loadingView)
        }
    }

    /**
     * An empty override, so the parent's state-based updates never run and the header does not
     * change with refresh state.
     */
    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState,
    ) {

    }

    /**
     * Hides the last-update text instead of showing the time, and returns this as the parent
     * signature expects.
     */
    override fun setLastUpdateTime(time: Date): ClassicsHeader {
        mLastUpdateText.setVisibility(GONE)
        return this
    }
}
