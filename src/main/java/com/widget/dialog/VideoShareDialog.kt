/*
 * Builds a bottom share sheet with a subtitle-export button, a status line and cancel. Tapping
 * export disables the button, shows the exporting status and calls the callback from
 * setExportSubtitle. The caller later calls endDownload on the same builder to re-enable the
 * button and show the result. Only endDownload re-enables the button, so a second tap waits for
 * it.
 */
package com.widget.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.R
import com.framework.base.BaseDialog
import com.framework.base.BaseDialogFragment

/**
 * Share sheet of a translated video: exporting the subtitles starts a download, and
 * endDownload reports how it ended.
 */
class VideoShareDialog {
    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<Builder?>(activity) {
        /**
         * Read at tap time, so it may be set after construction; when unset, the tap only changes
         * the sheet's own views.
         */
        private var onExportSubtitle: (() -> Unit)? = null
        private val root: View = LayoutInflater.from(activity).inflate(R.layout.dialog_video_share, null)
        private val tvExport: TextView = root.findViewById(R.id.tv_export_subtitle)
        private val tvState: TextView = root.findViewById(R.id.tv_export_state)

        init {
            setContentView(root)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.BOTTOM)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            tvExport.setOnClickListener {
                // One export at a time: the button stays off until endDownload.
                tvExport.isEnabled = false
                tvState.setText(R.string.video_share_exporting)
                tvState.visibility = View.VISIBLE
                onExportSubtitle?.invoke()
            }
            root.findViewById<View>(R.id.tv_share_cancel).setOnClickListener { dismiss() }
        }

        fun setExportSubtitle(onExportSubtitle: () -> Unit): Builder {
            this.onExportSubtitle = onExportSubtitle
            return this
        }

        /**
         * Touches views, so it must run on the main thread; the status stays visible until the
         * next export tap replaces it.
         */
        fun endDownload(success: Boolean) {
            tvExport.isEnabled = true
            tvState.setText(if (success) R.string.video_share_export_done else R.string.video_share_export_failed)
            tvState.visibility = View.VISIBLE
        }
    }
}
