/*
 * Classifies the current display as a foldable's inner screen, a foldable's outer screen or an
 * ordinary phone, using only its pixel aspect ratio. Width and height come from the context's
 * display metrics and are turned into a long-side-over-short-side ratio. That ratio is tested
 * against the inner range, then against the outer ranges minus an excluded band. getScreenInfo
 * bundles the same verdict with a reduced width:height string and a text label.
 */
package com.utils

import android.content.Context

/**
 * 折叠屏手机屏幕检测工具类
 * 根据屏幕宽高比判断是否为折叠屏的内屏或外屏。
 *
 * 横屏时宽高会互换，因此宽高比始终取较长边除以较短边（>= 1）。
 */
object FoldableScreenDetector {

    // 内屏 (展开后) - 接近正方形
    private val innerScreenRatioRange = 0.8f..1.4f

    // 外屏 (折叠时) - 长条形
    private val outerScreenRatioRanges = listOf(
        2.5f..2.8f,
        1.6f..1.8f,
    )

    /**
     * 不视为折叠外屏的宽高比范围
     */
    private val excludedRatioRange = 1.8f..2.2f

    data class ScreenInfo(
        val width: Int,
        val height: Int,
        val aspectRatio: Float,
        val simplifiedRatio: String,
        val isFoldable: Boolean,
        val screenType: String
    ) {
        override fun toString(): String {
            return "分辨率: ${width}x${height}, " +
                    "宽高比: $simplifiedRatio (${"%.2f".format(aspectRatio)}), " +
                    "类型: $screenType"
        }
    }

    /**
     * 判断是否为折叠屏手机
     */
    fun isFoldableDevice(context: Context): Boolean {
        // widthPixels and heightPixels follow the current orientation; calculateAspectRatio gives
        // the same result in portrait and landscape.
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        return isFoldableScreen(width, height)
    }

    /**
     * 获取详细的屏幕信息
     */
    fun getScreenInfo(context: Context): ScreenInfo {
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val aspectRatio = calculateAspectRatio(width, height)
        // Unlike aspectRatio, this keeps the given width:height order, so landscape and portrait
        // produce mirrored strings.
        val simplifiedRatio = getSimplifiedAspectRatio(width, height)
        val isFoldable = isFoldableScreen(width, height)
        val screenType = getScreenTypeDescription(aspectRatio)

        return ScreenInfo(
            width = width,
            height = height,
            aspectRatio = aspectRatio,
            simplifiedRatio = simplifiedRatio,
            isFoldable = isFoldable,
            screenType = screenType
        )
    }

    /**
     * 判断屏幕是否为折叠屏
     * 根据宽高比判断是否为折叠屏幕
     */
    private fun isFoldableScreen(width: Int, height: Int): Boolean {
        val aspectRatio = calculateAspectRatio(width, height)

        // 检查是否为折叠内屏
        if (isFoldableInnerScreen(aspectRatio)) {
            return true
        }

        // 检查是否为折叠外屏
        if (isFoldableOuterScreen(aspectRatio)) {
            return true
        }

        return false
    }

    /**
     * 判断是否为折叠内屏（展开状态）
     */
    private fun isFoldableInnerScreen(aspectRatio: Float): Boolean {
        return aspectRatio in innerScreenRatioRange
    }

    /**
     * 判断是否为折叠外屏（折叠状态）
     */
    private fun isFoldableOuterScreen(aspectRatio: Float): Boolean {
        // 排除指定的比例范围
        if (aspectRatio in excludedRatioRange) {
            return false
        }

        // 检查是否在外屏比例范围内
        return outerScreenRatioRanges.any { range ->
            aspectRatio in range
        }
    }

    /**
     * 计算并返回最简宽高比
     * 将宽高比转换为最简比例，例如将 1920x1200 转换为 16:10
     */
    private fun getSimplifiedAspectRatio(width: Int, height: Int): String {
        // E.g. 1920x1200: the GCD is 240, giving "8:5". If both sides are 0, the GCD is 0 and the
        // division throws ArithmeticException.
        val gcd = findGCD(width, height)
        val w = width / gcd
        val h = height / gcd

        return "$w:$h"
    }

    // 找出两个数的最大公约数
    private tailrec fun findGCD(a: Int, b: Int): Int {
        return if (b == 0) a else findGCD(b, a % b)
    }

    /**
     * 计算并返回屏幕宽高比
     * 确保始终返回 >= 1 的比例值
     */
    private fun calculateAspectRatio(width: Int, height: Int): Float {
        // Square screens give 1.0. A zero side yields Infinity or NaN through float division, and
        // neither lies in any range.
        return if (width > height) {
            width.toFloat() / height.toFloat()
        } else {
            height.toFloat() / width.toFloat()
        }
    }

    /**
     * 获取屏幕类型描述
     */
    private fun getScreenTypeDescription(aspectRatio: Float): String {
        // Inner is tested first, as in isFoldableScreen, so the label agrees with isFoldable.
        return when {
            isFoldableInnerScreen(aspectRatio) -> "折叠屏内屏"
            isFoldableOuterScreen(aspectRatio) -> "折叠屏外屏"
            else -> "普通手机"
        }
    }
}
