package com.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomScrollViewPager : ViewPager {

    private var scrollable: Boolean = false

    constructor(context: Context):super(context)

    constructor(context: Context, attrs: AttributeSet?):super(context,attrs)

    /**
     * Returning false from both methods blocks swipe paging until setScrollable(true). The default
     * is false.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollable
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollable
    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }
}
