/*
 * A dialog builder that accepts a typed link or offers a file pick, and reports each choice
 * through callbacks the caller sets with the chained setters. Construction inflates the binding
 * and wires every listener at once. Tapping tvUrl checks the text and either locks the UI into a
 * loading state and fires the link callback, or shows an error message. loadError undoes that
 * loading state, and getUrlText returns the raw text that was entered.
 */
package com.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import com.R
import com.databinding.DialogPodcastBinding
import com.framework.base.BaseDialog
import com.framework.base.BaseDialogFragment
import java.util.Timer
import java.util.TimerTask
import com.blankj.utilcode.util.KeyboardUtils
import com.utils.StringUtils

class AudioDialog  {
    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<Builder?>(activity) {
            /**
             * Both callbacks stay null until they are set, and they are called with ?. so an unset
             * callback is skipped. The link path still locks the UI even when its callback is
             * unset.
             */
            private var onOpenLinked:(()->Unit)? = null
            private var onOpenFile:(()->Unit)? = null
            /**
             * This is declared above the init block, so it is already inflated when initView runs.
             * Moving the init block above it would break initView.
             */
            val mBinding: DialogPodcastBinding =
                DialogPodcastBinding.inflate(LayoutInflater.from(activity))
            init {
                initView()
            }
            private fun initView(){
                val root = mBinding.root
                setContentView(root)
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                setAnimStyle(BaseDialog.AnimStyle.SCALE)
                setGravity(Gravity.CENTER)
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                // The keyboard request is delayed by 300 ms. The timer cancels itself after its
                // single run, so its thread ends.
                mBinding.etContent.requestFocus()
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        //开启软件盘
                        val inputManager = mBinding.etContent.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.showSoftInput(mBinding.etContent, 0)
                        timer.cancel()
                    }
                }, 300)
                mBinding.tvUrl.setOnClickListener {
                    // The trimmed text is accepted if it contains any of the three substrings
                    // anywhere. trim { it <= ' ' } drops leading and trailing spaces and control
                    // characters. Text that fails the match but passes StringUtils.isNotEmpty gets
                    // dialog_audio_btn4; the rest get dialog_video_btn3.
                    if(StringUtils.isNotEmpty(mBinding.etContent.text.toString()) &&
                        (mBinding.etContent.text.toString().trim { it <= ' ' }.contains("youtu")
                                || mBinding.etContent.text.toString().trim { it <= ' ' }.contains("xiaoyuzhou")
                                || mBinding.etContent.text.toString().trim { it <= ' ' }.contains("podcasts.apple.com"))){
                        // The loading state greys the text, hides the warning, locks the input,
                        // disables tvAlbum and the container, and shows the spinner. loadError
                        // reverses these changes.
                        mBinding.etContent.setTextColor(Color.parseColor("#98a2b3"))
                        mBinding.tvWarn.visibility = View.GONE
                        mBinding.etContent.clearFocus()
                        mBinding.etContent.isFocusable = false
                        KeyboardUtils.hideSoftInput(mBinding.etContent)
                        mBinding.tvAlbum.isEnabled = false
                        mBinding.clUrlLoading.visibility = View.VISIBLE
                        mBinding.clContent.isClickable = false
                        mBinding.clContent.isEnabled = false
                        mBinding.tvAlbum.setBackgroundResource(R.drawable.btn_code_selector3)
                        mBinding.tvAlbum.setTextColor(Color.parseColor("#98A2B3"))
                        // The callback runs last, after the UI is locked. It can read the entered
                        // text through getUrlText.
                        onOpenLinked?.invoke()
                    }else if(StringUtils.isNotEmpty(mBinding.etContent.text.toString())){
                        loadError(R.string.dialog_audio_btn4)
                    }else{
                        loadError(R.string.dialog_video_btn3)
                    }
                }

                // tvAlbum is disabled while a link loads, so this callback cannot fire until
                // loadError enables it again.
                mBinding.tvAlbum.setOnClickListener{
                    onOpenFile?.invoke()
                }

                // Closing reports nothing to either callback.
                mBinding.ivClose.setOnClickListener {
                    dismiss()
                }
            }
            /**
             * Returns the untrimmed text. The check on tvUrl trims only for its substring match,
             * so the caller gets any surrounding spaces.
             */
            fun getUrlText():String{
                return mBinding.etContent.text.toString()
            }

            /**
             * Replaces any earlier callback. Returning the builder lets calls chain.
             */
            fun setOpenLinked(onOpenLinked:()->Unit):Builder{
                this.onOpenLinked = onOpenLinked
                return this
            }

            fun setOpenFile(onOpenFile:()->Unit):Builder{
                this.onOpenFile = onOpenFile
                return this
            }

            /**
             * Takes a string resource id and shows it in tvWarn. It also restores the input
             * colour, focusability, the enabled container and the tvAlbum button set on entering
             * the loading state.
             */
            fun loadError(errorMessage:Int){
                mBinding.etContent.setTextColor(Color.parseColor("#344054"))
                mBinding.tvWarn.setText(errorMessage)
                mBinding.tvWarn.visibility = View.VISIBLE
                // Setting isFocusable to false also clears focusability in touch mode, so both
                // flags are restored here.
                mBinding.etContent.isFocusable = true
                mBinding.etContent.isFocusableInTouchMode = true
                mBinding.clContent.isEnabled = true
                mBinding.clUrlLoading.visibility = View.GONE
                mBinding.tvAlbum.isEnabled = true
                // This switches tvAlbum back from selector3 and grey text to selector2 and orange
                // text.
                mBinding.tvAlbum.setBackgroundResource(R.drawable.btn_code_selector2)
                mBinding.tvAlbum.setTextColor(Color.parseColor("#FA8A07"))
            }

        }
    
}
