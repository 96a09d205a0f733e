/*
 * A top-anchored dialog that cannot be cancelled, whose title and subtitle text are chosen from
 * dialogType. The layout is set before initView looks up its views, and the window dimming and
 * position are applied afterwards.
 */
package com.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.R

class DefaultDialog(context: Context, private val dialogType: Int) :
    Dialog(context, R.style.customDialog) {

    interface OnDialogBtnListener {
        fun onClick(dialog: Dialog)
    }

    init {
        setContentView(R.layout.dialog_default)
        initView()
        initWindow()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvSubTitle = findViewById<TextView>(R.id.tv_subtitle)
        // Types 999, 1010 and 1020 each get their own title, and any other value gets
        // promiss_open_all_3.
        tvTitle.text = when (dialogType){
            999 -> getContext().getString(R.string.promiss_open_all_2)
            1010 -> getContext().getString(R.string.promiss_open_all_5)
            1020 -> getContext().getString(R.string.promiss_open_local_audio)
            else -> getContext().getString(R.string.promiss_open_all_3)
        }
        // Only type 999 gets promiss_open_all_ok_2. Type 1010, for example, pairs the
        // promiss_open_all_5 title with promiss_open_all_ok_3.
        tvSubTitle.text = if(dialogType == 999){
            getContext().getString(R.string.promiss_open_all_ok_2)
        }else{
            getContext().getString(R.string.promiss_open_all_ok_3)
        }
    }

    /**
     * 初始化dialog 在window层面
     */
    private fun initWindow() {
        // The back key and outside taps do not close it, so the layout's own controls have to
        // dismiss it.
        setCancelable(false)
        window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window!!.setBackgroundDrawableResource(R.color.transparent) //内部条目背景透明
        val layoutParams = window!!.attributes
        layoutParams.dimAmount = 0.5f //调节灰色背景透明度[0-1]
        layoutParams.gravity = Gravity.TOP
        window!!.attributes = layoutParams
    }
}
