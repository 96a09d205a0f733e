/*
 * Keeps one Handler on the main looper so tasks posted with an id as their token can be dropped
 * together by that id.
 */
package com.utils

import android.os.Handler
import android.os.Looper

object TaskScheduler {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Drops every task posted on the main looper with this id as its token.
     */
    fun cancel(id: Long) {
        handler.removeCallbacksAndMessages(id)
    }
}
