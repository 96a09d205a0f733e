/*
 * Builds a centered dialog for opening a video either from a typed link or from the album. The
 * view is inflated once when the builder is created, and its clicks are wired in init. The
 * callbacks they call are read only at click time, so setOpenLinked and setOpenFile may be called
 * after construction. A tap with a link hands it to onOpenLinked and leaves the dialog open with
 * its loading row showing.
 */
package com.widget.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.R
import com.framework.base.BaseDialog
import com.framework.base.BaseDialogFragment

class VideoDialog {
    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<Builder?>(activity) {
        /**
         * Null until set; a click then only updates the dialog's own views.
         */
        private var onOpenLinked: ((String) -> Unit)? = null
        private var onOpenFile: (() -> Unit)? = null
        private val root: View = LayoutInflater.from(activity).inflate(R.layout.dialog_video, null)
        private val etContent: EditText = root.findViewById(R.id.et_content)
        private val tvWarn: TextView = root.findViewById(R.id.tv_warn)

        init {
            setContentView(root)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            setAnimStyle(BaseDialog.AnimStyle.SCALE)
            setGravity(Gravity.CENTER)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            root.findViewById<View>(R.id.tv_url).setOnClickListener {
                // Passed on as typed and untrimmed: spaces around a real link stay in it.
                val link = etContent.text.toString()
                // An empty link only shows the warning; otherwise the loading row stays until the
                // caller dismisses the dialog.
                if (link.isBlank()) {
                    tvWarn.setText(R.string.dialog_video_btn3)
                    tvWarn.visibility = View.VISIBLE
                } else {
                    // Clears a warning left from an earlier blank attempt.
                    tvWarn.visibility = View.GONE
                    root.findViewById<View>(R.id.cl_url_loading).visibility = View.VISIBLE
                    onOpenLinked?.invoke(link)
                }
            }
            root.findViewById<View>(R.id.tv_album).setOnClickListener {
                // The dialog stays open; closing it is left to whoever handles the callback.
                onOpenFile?.invoke()
            }
            root.findViewById<View>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
        }

        fun setOpenLinked(onOpenLinked: (String) -> Unit): Builder {
            this.onOpenLinked = onOpenLinked
            return this
        }

        fun setOpenFile(onOpenFile: () -> Unit): Builder {
            this.onOpenFile = onOpenFile
            return this
        }
    }
}
