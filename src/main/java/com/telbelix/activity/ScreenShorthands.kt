package com.telbelix.activity

import android.view.View
import androidx.annotation.StringRes
import com.utils.ToastUtils

// The short forms the first commit's LocalVideoActivity.4.kt uses, which it defines nowhere.

/** A click listener. */
fun View.tap(action: (View) -> Unit) = setOnClickListener(action)

/** A long-click listener; the action returns whether it consumed the press. */
fun View.longTap(action: (View) -> Boolean) = setOnLongClickListener(action)

/** A short toast with the string. */
fun hint(@StringRes text: Int) = ToastUtils.show(text)
