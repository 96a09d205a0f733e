/*
 * Lets the user pick one of three simultaneous-interpretation modes and opens the matching screen
 * on confirm. The card handlers only record selectedType and restyle the cards and the confirm
 * button. The confirm handler reads selectedType, bumps a stored use count, navigates and
 * finishes. onCreate may also show a one-time reward dialog built from a stored RewardBean.
 */
package com.telbelix.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import com.R
import com.databinding.ActivitySelectSimultBinding
import com.framework.base.BaseDataBindActivity
import com.telbelix.bean.RewardBean
import com.utils.Constants
import com.utils.SPUtil
import com.widget.dialog.RewardDialog
import com.utils.CollectionUtils
import com.utils.PageNavigator

class SelectSimultTypeActivity : BaseDataBindActivity<ActivitySelectSimultBinding>() {
    private var selectedType = 0 // 0: 未选择, 1: 单语同传, 2: 双语同传, 3: 录屏同传
    private var rewardDialog: RewardDialog? = null
    private lateinit var mSpUtil: SPUtil

    @SuppressLint("ResourceAsColor")
    override fun initView(savedInstanceState: Bundle?) {

        // Each card's handler highlights its own card in orange, greys the other two, and switches
        // the confirm button to its active orange style with white text. No shown code resets the
        // button once a card has been picked.
        mBinding.clSingleSimult.setOnClickListener {
            selectedType = 1
            mBinding.clSingleSimult.setBackgroundResource(R.drawable.bg_edit_border_orange_12_dc7704)
            mBinding.recordScreenSingleSimult.setBackgroundResource(R.drawable.bg_edit_border_gray_12_2)
            mBinding.clBothSimult.setBackgroundResource(R.drawable.bg_edit_border_gray_12_2)
            mBinding.tvOk.setBackgroundResource(R.drawable.btn_background_orange)
            mBinding.tvOk.setTextColor(Color.WHITE)
        }

        mBinding.clBothSimult.setOnClickListener {
            selectedType = 2
            mBinding.clBothSimult.setBackgroundResource(R.drawable.bg_edit_border_orange_12_dc7704)
            mBinding.recordScreenSingleSimult.setBackgroundResource(R.drawable.bg_edit_border_gray_12_2)
            mBinding.clSingleSimult.setBackgroundResource(R.drawable.bg_edit_border_gray_12_2)
            mBinding.tvOk.setBackgroundResource(R.drawable.btn_background_orange)
            mBinding.tvOk.setTextColor(Color.WHITE)
        }

        mBinding.recordScreenSingleSimult.setOnClickListener {
            selectedType = 3
            mBinding.recordScreenSingleSimult.setBackgroundResource(R.drawable.bg_edit_border_orange_12_dc7704)
            mBinding.clSingleSimult.setBackgroundResource(R.drawable.bg_edit_border_gray_12_2)
            mBinding.clBothSimult.setBackgroundResource(R.drawable.bg_edit_border_gray_12_2)
            mBinding.tvOk.setBackgroundResource(R.drawable.btn_background_orange)
            mBinding.tvOk.setTextColor(Color.WHITE)

        }

        // 保存记录次数
        mBinding.tvOk.setOnClickListener {
            // The count under Constants.KEY_USE_COUNT goes up on every confirm tap, even when selectedType is
            // still 0.
            val useCount = mSpUtil.getInt(Constants.KEY_USE_COUNT, 0)
            mSpUtil.put(Constants.KEY_USE_COUNT, useCount + 1)
            // With selectedType still 0 no branch matches, so the tap only bumps the count and the
            // activity stays open.
            if (selectedType == 1) {
                // Types 1 and 2 open the same screen and differ only in the last flag: false for
                // type 1, true for type 2.
                PageNavigator.skip2SimultActivity(this, "", true, false)
                finish()
            } else if (selectedType == 2) {
                PageNavigator.skip2SimultActivity(this, "", true, true)
                finish()
            } else if (selectedType == 3) {
                //录屏声音
                PageNavigator.skip2MediaAudioSimultActivity(this, "",true)
                finish()

            }
        }
        mBinding.ivBack.setOnClickListener {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is assigned after super.onCreate. In the shown code it is read only here, in the
        // reward check below and inside click listeners that run later.
        mSpUtil = SPUtil.getInstance(this)

        // The reward dialog shows at most once. The allowRewardDialogKey flag defaults to true and is cleared before
        // the dialog opens.
        val allow = mSpUtil.getBoolean(Constants.allowRewardDialogKey, true)
        if (allow) {
            val rewardBean = mSpUtil.getObject(Constants.rewardBeanKey) as? RewardBean
            // The stored object must be a RewardBean and also pass the isNotEmpty check. If either
            // fails, the flag stays true and the check repeats on the next launch.
            val notEmpty = CollectionUtils.isNotEmpty<Any>(rewardBean)
            if (notEmpty) {
                mSpUtil.put(Constants.allowRewardDialogKey, false)

                // The explicit null check hands showRewardDialog a non-null RewardBean.
                if (rewardBean != null) {
                    showRewardDialog(rewardBean)
                }
            }


        }

    }


    /**
     * Each call replaces the stored dialog reference. A callback type of 0 opens the user info
     * screen, and any other type does nothing.
     */
    private fun showRewardDialog(bean: RewardBean) {
        rewardDialog = null
        rewardDialog = RewardDialog(this, bean) { type: Int, _: Dialog ->
            when (type) {
                0 -> {
                    PageNavigator.skip2UserInfoActivity(this)

                }

                else -> {}
            }
        }
        rewardDialog!!.show()
    }


}
