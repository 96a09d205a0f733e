/*
 * A bottom-anchored builder that lists eleven fixed choices. Tapping tvNodeN passes N, from 1 to
 * 11, to the callback set with setSelectNode and then dismisses the dialog, while tvCancel
 * dismisses it without reporting anything. The callback is read when a tap happens, so it can be
 * set at any time before the user taps.
 */
package com.widget.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.databinding.DialogNodeSelectorBinding
import com.framework.base.BaseDialog
import com.framework.base.BaseDialogFragment

class NodeSelectionDialog {
    class Builder(activity: FragmentActivity) :
        BaseDialogFragment.Builder<Builder?>(activity) {
            /**
             * Null until setSelectNode is called. A tap then only dismisses the dialog.
             */
            private var onSelectListener:((Int)->Unit)? = null
            /**
             * Declared above the init block, so it is inflated before initView wires the rows.
             */
            private val mBinding: DialogNodeSelectorBinding =
                DialogNodeSelectorBinding.inflate(LayoutInflater.from(activity))
            init {
                initView()
            }

            private fun initView(){
                val root = mBinding.root
                setContentView(root)
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
                setGravity(Gravity.BOTTOM)
                // Each row's number is hard-coded and 1-based. A new row needs its own listener
                // with the next number.
                mBinding.tvNode1.setOnClickListener {
                    // The callback runs before dismiss, so the dialog is still showing while it
                    // runs.
                    onSelectListener?.invoke(1)
                    dismiss()
                }
                mBinding.tvNode2.setOnClickListener {
                    onSelectListener?.invoke(2)
                    dismiss()
                }
                mBinding.tvNode3.setOnClickListener {
                    onSelectListener?.invoke(3)
                    dismiss()
                }
                mBinding.tvNode4.setOnClickListener {
                    onSelectListener?.invoke(4)
                    dismiss()
                }
                mBinding.tvNode5.setOnClickListener {
                    onSelectListener?.invoke(5)
                    dismiss()
                }
                mBinding.tvNode6.setOnClickListener {
                    onSelectListener?.invoke(6)
                    dismiss()
                }
                mBinding.tvNode7.setOnClickListener {
                    onSelectListener?.invoke(7)
                    dismiss()
                }
                mBinding.tvNode8.setOnClickListener {
                    onSelectListener?.invoke(8)
                    dismiss()
                }
                mBinding.tvNode9.setOnClickListener {
                    onSelectListener?.invoke(9)
                    dismiss()
                }
                mBinding.tvNode10.setOnClickListener {
                    onSelectListener?.invoke(10)
                    dismiss()
                }
                mBinding.tvNode11.setOnClickListener {
                    onSelectListener?.invoke(11)
                    dismiss()
                }

                // Cancelling reports nothing, so the caller gets no callback when the user backs
                // out.
                mBinding.tvCancel.setOnClickListener {
                    dismiss()
                }
            }

            /**
             * Replaces any earlier callback and returns the builder for chaining.
             */
            fun setSelectNode(onSelect:(Int)->Unit):Builder{
                this.onSelectListener = onSelect
                return this
            }
        }
}
