/*
 * Debug logs under one tag; arguments are joined with spaces, and null is shown as "null".
 */
package com.utils

import android.util.Log

object LogUtil {
    private const val TAG = "translator"

    /**
     * Lets Java code reach the object as LogUtil.instance.
     */
    @JvmField
    val instance: LogUtil = this

    fun showLog(vararg msg: Any?) {
        Log.d(TAG, msg.joinToString(" "))
    }

    fun ktLog(vararg msg: Any?) {
        Log.d(TAG, msg.joinToString(" "))
    }
}
