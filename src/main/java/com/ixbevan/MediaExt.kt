/*
 * Top-level helpers. The audio entry points pick a MediaProvider and open the audio screen through
 * PageNavigator. The price helpers format doubles. A shared list tracks spinning ImageViews so
 * that stopLoading can stop them all together.
 */
package com.ixbevan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.telbelix.bean.MeadiaStatusBean
import com.utils.PageNavigator
import com.widget.MySmooth
import com.widget.dialog.AudioDialog
import java.util.Locale

/**
 * Every caller shares this list, and it holds strong references until stopLoading clears it; only
 * startLoading adds to it.
 */
private val loadingViews = mutableListOf<ImageView>()

/**
 * Opens the audio screen for the link typed into the podcast dialog, then closes the dialog.
 */
fun showAudio(activity: Activity?, builder: AudioDialog.Builder?, isMain: Boolean = false) {
    // With no builder or no typed text, nothing opens and the dialog stays up.
    val link = builder?.getUrlText()?.trim() ?: return
    // The provider is chosen by substring, so a link holding neither host string is treated as
    // YOUTUBE, whatever it points to.
    val provider = when {
        link.contains("xiaoyuzhou") -> MediaProvider.XIAOYUZHOU
        link.contains("podcasts.apple.com") -> MediaProvider.APPLE_PODCAST
        else -> MediaProvider.YOUTUBE
    }
    PageNavigator.skip2AudioUriActivity(activity, link, null, null, isMain, provider)
    builder.dismiss()
}

/**
 * Opens a picked audio file. Persistable access is kept when the picker allows it.
 */
fun openAudio(uri: Uri, activity: Activity?, builder: AudioDialog.Builder?, isMain: Boolean = false) {
    // The grant throws SecurityException when the picker's URI is not persistable. The exception
    // is ignored, so the file still opens for this run.
    try {
        activity?.contentResolver?.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    } catch (_: SecurityException) {
    }
    PageNavigator.skip2AudioUriActivity(activity, uri.toString(), null, null, isMain, MediaProvider.LOCAL)
    builder?.dismiss()
}

/**
 * Opens a stored audio record; its provider number is the MediaProvider order.
 */
fun openAudioItem(data: MeadiaStatusBean, mediaId: Int, activity: Activity) {
    // An index outside the enum falls back to LOCAL; for example, provider 99 or -1 both give
    // LOCAL.
    val provider = MediaProvider.values().getOrElse(data.user_media_record.provider) { MediaProvider.LOCAL }
    PageNavigator.skip2AudioUriActivity(activity, null, null, mediaId.toString(), false, provider)
}

fun openAudioPickerFile(launcher: ActivityResultLauncher<Array<String>>) {
    launcher.launch(arrayOf("audio/*"))
}

/**
 * Two decimals, the decimal part drawn at 12sp: 57.8125 shows as "57.81" with ".81" small.
 */
fun Double.formatPriceWithSmallDecimals(context: Context): CharSequence {
    // Locale.US keeps the separator a '.', which the indexOf call below relies on. The %.2f format
    // rounds half-up.
    val text = String.format(Locale.US, "%.2f", this)
    val span = SpannableString(text)
    val small = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
    span.setSpan(AbsoluteSizeSpan(small.toInt()), text.indexOf('.'), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

/**
 * The extension above compiles to a static method taking (double, Context), the same signature as
 * this function, so this one needs another JVM name. Java callers use
 * formatValueWithSmallDecimals.
 */
@JvmName("formatValueWithSmallDecimals")
fun formatPriceWithSmallDecimals(value: Double, context: Context): CharSequence {
    return value.formatPriceWithSmallDecimals(context)
}

fun Double.roundToTwoDecimals(): Double {
    // Example: 1.236 becomes 123.6, which rounds to 124, giving 1.24.
    return Math.round(this * 100) / 100.0
}

fun RecyclerView.smoothTo(position: Int, baseView: View, context: Context) {
    val scroller = MySmooth(context, baseView)
    scroller.targetPosition = position
    layoutManager?.startSmoothScroll(scroller)
}

fun ImageView.loading(context: Context) {
    val animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim)
    animation.interpolator = LinearInterpolator()
    startAnimation(animation)
}

fun ImageView.startLoading() {
    loading(context)
    // Use this instead of loading() when the spin must later be stopped by stopLoading.
    loadingViews.add(this)
}

/**
 * Stops every animation that startLoading began.
 */
fun stopLoading() {
    loadingViews.forEach { it.clearAnimation() }
    loadingViews.clear()
}
