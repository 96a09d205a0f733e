/*
 * Extends the SmartRefresh classic footer by inflating the srl_loading layout and adding it as an
 * extra child.
 */
package com.widget

import android.content.Context
import android.view.LayoutInflater
import com.R
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class LoadingCustomFooter(context: Context) :
    ClassicsFooter(context) {
    init {
        addView(LayoutInflater.from(context).inflate(R.layout.srl_loading, this, false))
    }
}
