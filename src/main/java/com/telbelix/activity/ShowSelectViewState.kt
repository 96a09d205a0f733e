package com.telbelix.activity

import android.view.View

/**
 * Controls are disabled and dimmed to 0.4 only while clPretreatment is shown; any other view, or
 * null, restores them.
 */
private fun LocalVideoActivity.showSelectViewState(view: View?) {
    if (view == mBinding.clPretreatment) {
        mBinding.ivBack.isEnabled = false
        mBinding.ivBack.isClickable = false
        mBinding.ivBack.alpha = 0.4f
        mBinding.customSeekbar.ivRead?.isEnabled = false
        mBinding.customSeekbar.ivRead?.alpha = 0.4f
        mBinding.customSeekbar.ivRead?.isClickable = false
        mBinding.customSeekbar.tvSeeLater?.isEnabled = false
        mBinding.customSeekbar.tvSeeLater?.alpha = 0.4f
    } else {
        mBinding.ivBack.alpha = 1f
        mBinding.ivBack.isEnabled = true
        mBinding.ivBack.isClickable = true
        mBinding.customSeekbar.ivRead?.alpha = 1f
        mBinding.customSeekbar.ivRead?.isEnabled = true
        mBinding.customSeekbar.ivRead?.isClickable = true
        mBinding.customSeekbar.tvSeeLater?.isEnabled = true
        mBinding.customSeekbar.tvSeeLater?.alpha = 1f
    }
    if (view == mBinding.clPretreatment) {
        mBinding.clExchange.isEnabled = false
        mBinding.clExchange.isClickable = false
        mBinding.ivSwitch.alpha = 0.4f
        mBinding.tvSwitchRight.isEnabled = false
        mBinding.tvSwitchLeft.isEnabled = false
        mBinding.clSwitchRight.isEnabled = false
        mBinding.clSwitchLeft.isEnabled = false
        mBinding.clSwitchRight.isClickable = false
        mBinding.clSwitchLeft.isClickable = false
    } else {
        mBinding.clExchange.isEnabled = true
        mBinding.clExchange.isClickable = true
        mBinding.ivSwitch.alpha = 1f
        mBinding.tvSwitchRight.isEnabled = true
        mBinding.tvSwitchLeft.isEnabled = true
        mBinding.clSwitchRight.isEnabled = true
        mBinding.clSwitchLeft.isEnabled = true
        mBinding.clSwitchRight.isClickable = true
        mBinding.clSwitchLeft.isClickable = true
    }
    // Hides every panel before showing the given one, so exactly one stays visible. clPretreatment
    // is hidden here and shown again below when it is the target. A null view leaves all panels
    // hidden.
    mBinding.clError.visibility = View.GONE
    mBinding.clContinue.visibility = View.GONE
    mBinding.rvVideo.visibility = View.GONE
    mBinding.clNetError.visibility = View.GONE
    mBinding.clPretreatment.visibility = View.GONE
    mBinding.clGetState.visibility = View.GONE
    mBinding.clNoShell.visibility = View.GONE
    mBinding.clLoadingContent.visibility = View.GONE
    view?.visibility = View.VISIBLE
}
