package com.telbelix.activity

import com.ixbevan.formatPriceWithSmallDecimals
import com.ixbevan.roundToTwoDecimals
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

// Moves the shown progress a quarter of the remaining way towards the target, once per second.
private suspend fun LocalVideoActivity.animateTranslateProgress(
    pro: Ref.DoubleRef,
    progress: Double,
) {
    // Only moves upward, so the shown progress never decreases.
    if (pro.element < progress) {

        // Example from 0 towards 100: 25, 43.75, 57.81, 68.36 over four seconds, never reaching
        // 100.
        val totalIncrements = 4

        repeat(totalIncrements) {
            pro.element += (progress - pro.element) / totalIncrements
            pro.element = pro.element.roundToTwoDecimals()
            val priceText = pro.element.formatPriceWithSmallDecimals(this@animateTranslateProgress)
            mBinding.tvProgressTranslate.setText(priceText)
            mBinding.pbPretreatmentTranslate.progress = pro.element.toFloat()
            delay(1000)
        }
    }
}
