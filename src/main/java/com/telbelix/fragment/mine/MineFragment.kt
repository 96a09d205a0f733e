/*
 * Drives the "mine" settings screen: avatar and nickname, shell balance, daily sign-in, newcomer
 * reward, language, log upload, help, feedback and logout rows. It implements UserInfoView and
 * MineView, so UserInfoPresenter and MinePresenter report results back through the on...Success
 * and on...Error overrides below. Every resume re-reads the nickname and asks MinePresenter for
 * balance, sign-in state and reward state. Balance replies fill remainingCounts, which the rules
 * dialog later receives. Stored preferences in SPUtil are shared by all methods, and the language
 * index always falls back to Constants.defaultLanguageIndex when unset.
 */
package com.telbelix.fragment.mine

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View

import com.R
import com.app.MyApp
import com.databinding.ActivityUserInfoBinding
import com.telbelix.bean.RewardBean
import com.telbelix.bean.ShellBean
import com.telbelix.bean.VersionBean
import com.telbelix.presenter.MinePresenter
import com.telbelix.presenter.UserInfoPresenter
import com.telbelix.view.MineView
import com.telbelix.view.UserInfoView
import com.tencent.mmkv.MMKV
import com.utils.Constants
import com.utils.GlideUtil
import com.utils.OssUtil
import com.utils.SPUtil
import com.widget.dialog.CheckVersionDialog
import com.widget.dialog.LogOutDialog
import com.widget.dialog.WalletNewPeopleDialog
import com.widget.dialog.WalletRulesDialog
import com.widget.dialog.WalletSignDialog
import com.widget.popupWindow.PopSmallChildWindow

import java.io.File
import java.util.HashMap
import java.util.Locale

import com.utils.XmlLogUtil
import com.utils.LanguageUtils
import com.utils.StringUtils
import com.utils.LogUtil
import com.utils.PageNavigator

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

import com.framework.base.BaseBindingFragment

import com.utils.ToastUtils

/**
 * @Description 设置
 */
class MineFragment : BaseBindingFragment<ActivityUserInfoBinding>(), UserInfoView, MineView {
    @JvmField
    var logOutDialog: LogOutDialog? = null
    @JvmField
    var walletSignDialog: WalletSignDialog? = null
    @JvmField
    var walletNewPeopleDialog: WalletNewPeopleDialog? = null
    @JvmField
    var checkVersionDialog: CheckVersionDialog? = null
    @JvmField
    var walletRulesDialog: WalletRulesDialog? = null
    /**
     * Single preference store used by every method here for avatar, nickname, user id, phone,
     * device token, language index and the stored reward bean.
     */
    @JvmField
    val spUtil: SPUtil = SPUtil.getInstance(context)
    /**
     * Both presenters receive this fragment as their view, so a request made through them is
     * answered by one of the callback overrides in this class.
     */
    @JvmField
    val userInfoPresenter = UserInfoPresenter(this)
    @JvmField
    val minePresenter = MinePresenter(this)
    @JvmField
    var rewardSlot = 0
    /**
     * Last balance shown; it starts at 0, so the first positive balance reply is animated up from
     * 0.
     */
    @JvmField
    var shellCount = 0
    /**
     * Filled only by onShellSuccess under the keys video, sim, chat and left_count, and handed to
     * WalletRulesDialog; it stays empty until the first balance reply.
     */
    @JvmField
    val remainingCounts: HashMap<String, Int> = hashMapOf()

    override fun subclassTag(): String {
        return "MineFragment"
    }

    /**
     * The domestic layout is applied first when debugFlag is false, then the common setup runs in
     * either build.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //国内版隐藏图标
        if (!Constants.debugFlag) {
            initDomesticView()
        }
        initView()
    }

    private fun initView() {
        //开启滚动
        mBinding?.tvMineSignEnd?.isSelected = true
        changeLanguageUI()
        // With no stored avatar URL the default mipmap is loaded; otherwise the stored URL is.
        // Both branches skip loading when the fragment has no context.
        if (StringUtils.isEmpty(spUtil.getString(Constants.userAvatarKey))) {
            context?.let {
                GlideUtil.glideCircleAvatar(
                    it,
                    mBinding?.ivAvatar!!,
                    R.mipmap.icon_default_avatar
                )
            }
        } else {
            context?.let {
                GlideUtil.glideCircleAvatar(
                    it,
                    mBinding?.ivAvatar!!,
                    spUtil.getString(Constants.userAvatarKey)
                )
            }
        }
        // If no nickname is stored, the label falls back to the default-nick string followed by
        // the stored user id.
        mBinding?.tvUserName!!.text = spUtil.getString(
            Constants.nicknameKey,
            getString(R.string.default_nick) + spUtil.getString(Constants.userIdKey)
        )
        mBinding?.clAccount?.setOnClickListener {
            PageNavigator.skip2SetAccountActivity(mActivity)
        }
        mBinding?.clVip?.setOnClickListener {
        }
        mBinding?.clExit?.setOnClickListener { showLogOutDialog() }
        mBinding?.clLanguage?.setOnClickListener { showInfoDialog(mBinding?.clLanguage, 4) }
        mBinding?.clFeedback?.setOnClickListener { minePresenter.tuFeedbackData() }
        // The XML log is written first. The upload then runs only when a phone number is stored,
        // using a file in filesDir named after it, e.g. phone 555 gives 555_TranslateGullLog.txt.
        mBinding?.clLog?.setOnClickListener {
            // 需要在后台输出xml
            XmlLogUtil.getXml(mActivity)
            val phone = spUtil.getString(Constants.phoneKey)
            if (StringUtils.isNotEmpty(phone)){
                showProgressDialog()
                val fileName = phone+"_TranslateGullLog.txt"
                OssUtil.uploadFiles(File(mActivity!!.filesDir,fileName).absolutePath,object :OssUtil.OnOssUploadCallBack{
                    override fun onUploadProgress(currentSize: Float?) {

                    }

                    override fun onUploadSuccess(url: String?) {
                        // Posted with runOnUiThread so the toast and dialog handling run on the
                        // main thread whichever thread the callback arrives on.
                        mActivity!!.runOnUiThread {
                            ToastUtils.show("日志上传成功")
                            hideProgressDialog()
                        }
                    }
                })
            }
        }
        mBinding?.clHelp?.setOnClickListener {
            PageNavigator.skip2WebActivity(mActivity, "https://txc.qq.com/products/YOUR_PRODUCT_ID")
        }
        mBinding?.clAboutUs?.setOnClickListener { PageNavigator.skip2AboutUsActivity(mActivity) }
        mBinding?.clPrivacy?.setOnClickListener { PageNavigator.skip2PrivacyActivity(mActivity) }
        mBinding?.clShellBottom?.setOnClickListener { PageNavigator.skip2DomesticRechargeActivity(mActivity) }
        mBinding?.clNewcomerReward?.setOnClickListener { minePresenter.newCustomerReward() }
        mBinding?.clMineSign?.setOnClickListener { minePresenter.signIn() }
        // The stored bean only gates the dialog; the dialog itself is built from remainingCounts.
        mBinding?.ivRulesHelp?.setOnClickListener {
            // Nothing is stored until the reward reply has come.
            val rewardBean = spUtil.getObject(Constants.rewardBeanKey) as RewardBean?
            if (rewardBean != null) {
                showWalletRulesDialog(rewardBean)
            }
        }

        //复制token
        mBinding?.clToken?.setOnClickListener {
            // The token is read under the literal key deviceToken; copyToClipboard trims it before
            // copying.
            val token = spUtil.getString("deviceToken")
            copyToClipboard("已复制", token)
        }
    }

    /**
     * Language index 1 (follow system) picks the URL from the device locale's language code, e.g.
     * "es" gives shellsSpendingRulesUrl4. The other indices map directly: 3 gives Url2, 4 gives
     * Url4, 5 gives Url5, 6 gives Url6 and 7 gives Url3. Any other index, including 2, gets the
     * default URL.
     */
    private fun getRulesUrl(): String {
        val language = Locale.getDefault().language
        // When no language is stored, Constants.defaultLanguageIndex is used as the default, the same as
        // in changeLanguage and changeLanguageUI and at logout.
        return when (spUtil.getInt(Constants.settingLanguageKey, Constants.defaultLanguageIndex)) {
            1 -> {
                when (language) {
                    "zh-TW" -> Constants.shellsSpendingRulesUrl3
                    "zh" -> Constants.shellsSpendingRulesUrl2
                    "es" -> Constants.shellsSpendingRulesUrl4
                    "ja" -> Constants.shellsSpendingRulesUrl5
                    "ko" -> Constants.shellsSpendingRulesUrl6
                    else -> Constants.shellsSpendingRulesUrl
                }
            }
            3 -> {
                Constants.shellsSpendingRulesUrl2
            }
            4 -> {
                Constants.shellsSpendingRulesUrl4
            }
            5 -> {
                Constants.shellsSpendingRulesUrl5
            }
            6 -> {
                Constants.shellsSpendingRulesUrl6
            }
            7 -> {
                Constants.shellsSpendingRulesUrl3
            }
            else -> {
                Constants.shellsSpendingRulesUrl //规则
            }
        }
    }

    /**
     * In the domestic build the language and update rows are hidden and the help and feedback rows
     * are shown.
     */
    private fun initDomesticView() {
        mBinding?.clLanguage?.visibility = View.GONE
        mBinding?.clUpdate?.visibility = View.GONE
        mBinding?.clHelp?.visibility = View.VISIBLE
        mBinding?.clFeedback?.visibility = View.VISIBLE
        mBinding?.clAccount?.setBackgroundResource(R.drawable.btn_white_12)
    }

    @SuppressLint("CheckResult")
    @Subscriber(
        mode = ThreadMode.MAIN,
        tag = "app/Activity/nickname"
    )
    /**
     * The posted nickName argument is not read; the label is rebuilt from SPUtil, so the sender
     * has to store the new nickname before posting to this tag.
     */
    private fun onUpdateNickName(nickName: String) {
        //更新昵称
        mBinding?.tvUserName?.text = spUtil.getString(
            Constants.nicknameKey,
            getString(R.string.default_nick) + spUtil.getString(Constants.userIdKey)
        )
    }

    /**
     * 设置退出登录弹窗
     */
    private fun showLogOutDialog() {
        logOutDialog = null
        // A new dialog is built on each call. Only button 1 acts: it shows progress and requests
        // logout, and onLogoutSuccess or onLogoutError later hides that progress.
        logOutDialog = LogOutDialog(requireContext()) { btnType, _ ->
            when (btnType) {
                1 -> {
                    showProgressDialog()
                    userInfoPresenter.logout()
                }
            }
        }
        logOutDialog?.show()
    }

    /**
     * 升级弹窗
     */
    private fun showUpdateDialog(bean: VersionBean) {
        // The mandatory flag is cleared on the bean before the dialog is built from it, so the
        // update is always offered as optional from this screen.
        bean.mandatory = false
        checkVersionDialog = null
        checkVersionDialog = CheckVersionDialog(requireContext(), bean) { btnType, _ ->
            when (btnType) {
                1 -> {
                    PageNavigator.skip2DownloadApk(mActivity, bean.url)
                }
            }
        }
        checkVersionDialog?.show()
    }

    /**
     * 新人红包弹窗
     */
    private fun showWalletNewPeopleDialog(message: String) {
        walletNewPeopleDialog = null
        // Button presses are ignored; the dialog only displays the reward message.
        walletNewPeopleDialog = WalletNewPeopleDialog(requireContext(), message) { _, _ -> }
        walletNewPeopleDialog?.show()
    }

    /**
     * 钱包规则弹窗
     */
    private fun showWalletRulesDialog(bean: RewardBean) {
        walletRulesDialog = null
        // Button 1 opens the rules page chosen by getRulesUrl, and button 2 opens the recharge
        // detail page.
        walletRulesDialog = WalletRulesDialog(mActivity!!, remainingCounts) { btnType, _ ->
            when (btnType) {
                1 -> {
                    PageNavigator.skip2WebActivity(mActivity, getRulesUrl()) //规则
                }
                2 -> {
                    PageNavigator.skip2RechargeDetailActivity(mActivity) //明细
                }
            }
        }
        walletRulesDialog?.show()
    }

    fun copyToClipboard(toastText: String?, text: String) {
        // Characters up to and including space are trimmed from both ends before copying. Any
        // exception is only printed, and the toast is shown either way.
        try {
            //获取剪贴板管理器：
            val clipboard =
                mActivity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型 ClipData
            val clipData = ClipData.newPlainText("Label", text.trim { it <= ' ' })
            // 将 ClipData 内容放到系统剪贴板里
            clipboard.setPrimaryClip(clipData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ToastUtils.show(toastText)
    }

    /**
     * 钱包签到弹窗
     */
    private fun showWalletSignDialog(message: String) {
        walletSignDialog = null
        // The dialog only shows the sign-in message; its buttons do nothing.
        walletSignDialog = WalletSignDialog(requireContext(), message) { _, _ -> }
        walletSignDialog?.show()
    }

    /**
     * Only the language callback reacts. Its value is ignored, because changeLanguage re-reads the
     * index from SPUtil, so the popup must store the choice before calling back.
     */
    fun showInfoDialog(anchor: View?, type: Int) {
        PopSmallChildWindow(mActivity, object : PopSmallChildWindow.OnPopBtnClickBack {
            override fun onSetLanguage(value: Int) {
                changeLanguage()
            }

            override fun onSetSpeechSpeed(value: Int) {
            }

            override fun onSetFontSize(value: Int) {
            }

            override fun onSetCopy(value: Int) {
            }

        }).initSmallChildWindow(anchor, type)
    }

    /**
     * The flag is set and IndexActivity is notified before the switch, so both happen even for an
     * index outside 1..10. In that case the label and locale stay unchanged. Index 1 is passed to
     * LanguageUtils as -1; indices 2 to 10 are passed through unchanged.
     */
    fun changeLanguage() {
        spUtil.put(Constants.needChangeLanguageKey, true)
        EventBus.getDefault()
            .post("changLanguage", "app/IndexActivity/changelanguage")
        when (spUtil.getInt(Constants.settingLanguageKey, Constants.defaultLanguageIndex)) {//设置语言
            1 -> {//自动检测
                mBinding?.tvLanguage!!.setText("跟随系统")
                LanguageUtils.switchLanguage(mActivity, -1)
            }
            2 -> {
                mBinding?.tvLanguage!!.setText("英文")
                LanguageUtils.switchLanguage(mActivity, 2)
            }
            3 -> { //简中
                mBinding?.tvLanguage!!.setText("中文")
                LanguageUtils.switchLanguage(mActivity, 3)
            }
            4 -> {
                mBinding?.tvLanguage!!.setText("西班牙语")
                LanguageUtils.switchLanguage(mActivity, 4)
            }
            5 -> {
                mBinding?.tvLanguage!!.setText("日语")
                LanguageUtils.switchLanguage(mActivity, 5)
            }
            6 -> {
                mBinding?.tvLanguage!!.setText("韩语")
                LanguageUtils.switchLanguage(mActivity, 6)
            }
            7 -> {//繁体
                mBinding?.tvLanguage!!.setText("繁體中文")
                LanguageUtils.switchLanguage(mActivity, 7)
            }
            8 -> {
                mBinding?.tvLanguage!!.setText("法语")
                LanguageUtils.switchLanguage(mActivity, 8)
            }
            9 -> {
                mBinding?.tvLanguage!!.setText("越南语")
                LanguageUtils.switchLanguage(mActivity, 9)
            }
            10 -> {
                mBinding?.tvLanguage!!.setText("印尼语")
                LanguageUtils.switchLanguage(mActivity, 10)
            }
        }
    }

    /**
     * Sets the label from string resources without switching locale; index 7 uses pop_language_10
     * and index 8 uses pop_language_13. Indices 9 and 10 leave the label as it was.
     */
    fun changeLanguageUI() {
        when (spUtil.getInt(Constants.settingLanguageKey, Constants.defaultLanguageIndex)) {//设置语言
            1 -> {//自动检测
                mBinding?.tvLanguage?.setText(R.string.pop_language_1)
            }
            2 -> {
                mBinding?.tvLanguage?.setText(R.string.pop_language_2)
            }
            3 -> { //简中
                mBinding?.tvLanguage?.setText(R.string.pop_language_3)
            }
            4 -> {
                mBinding?.tvLanguage?.setText(R.string.pop_language_4)

            }
            5 -> {
                mBinding?.tvLanguage?.setText(R.string.pop_language_5)

            }
            6 -> {
                mBinding?.tvLanguage?.setText(R.string.pop_language_6)

            }
            7 -> {//繁体
                mBinding?.tvLanguage?.setText(R.string.pop_language_10)
            }
            8 -> {
                mBinding?.tvLanguage?.setText(R.string.pop_language_13)
            }

        }
    }

    override fun initData() {}

    /**
     * Starts three requests whose replies arrive in onShellSuccess, onCheckSignInSuccess and
     * onCheckNewCustomerRewardSuccess, so the balance and sign-in row refresh every time the
     * screen resumes.
     */
    override fun onFragmentResume(visibleToUser: Boolean, isFirstVisible: Boolean) {
        super.onFragmentResume(visibleToUser, isFirstVisible)
        mBinding?.tvUserName!!.text = spUtil.getString(
            Constants.nicknameKey,
            getString(R.string.default_nick) + spUtil.getString(Constants.userIdKey)
        )
        minePresenter.shell()
        minePresenter.checkSignIn()
        minePresenter.checkNewCustomerReward()
    }

    override fun onTuFeedbackDataSuccess(data: String?) {
        // The feedback data fetched by tuFeedbackData is passed along as the body of the new-post
        // page.
        PageNavigator.skip2PostWebActivity(
            mActivity,
            "https://txc.qq.com/embed/phone/YOUR_PRODUCT_ID/new-post",
            data
        )
    }

    override fun onTuFeedbackDataError(errorMsg: String?) {
    }

    override fun onLogoutSuccess() {
        // The language index is read before reset and written back after it, so the language
        // choice survives logout while the other preferences are cleared.
        val instance = SPUtil.getInstance(MyApp.context)
        val languageSetting =
            instance.getInt(Constants.settingLanguageKey, Constants.defaultLanguageIndex)
        instance.reset()
        instance.put(Constants.settingLanguageKey, languageSetting)
        // Both first-run flags are explicitly stored as false after the reset.
        instance.put(Constants.isFirstKey, false)
        instance.put(Constants.isFirstSlideKey, false)

        //删除最近使用的语言
        val kv = MMKV.defaultMMKV()
        kv.removeValueForKey("recent_language_left")
        kv.removeValueForKey("recent_language_right")

        // After navigating to the welcome screen, IndexActivity is told to finish through EventBus
        // and then this activity finishes itself.
        PageNavigator.skip2WelcomeActivity(mActivity)
        EventBus.getDefault().post("finish", "app/IndexActivity/finish")
        mActivity!!.finish()
        hideProgressDialog()
    }

    override fun onLogoutError(errorMsg: String?) {
        hideProgressDialog()
        ToastUtils.show(resources.getString(R.string.default_common_error))
    }

    //新人红包
    override fun onNewCustomerRewardSuccess(data: String) {
        // The reward row is hidden once claimed, and the balance is re-requested so the new shells
        // appear.
        mBinding?.clNewcomerReward?.visibility = View.GONE
        showWalletNewPeopleDialog(data)
        //这里需要重新规则
        minePresenter.shell()
    }

    //新人红包
    override fun onNewCustomerRewardError(errorMsg: String?) {
    }

    //新人红包查询
    override fun onCheckNewCustomerRewardSuccess(remainingTimes: Boolean) {
    }

    //新人红包
    override fun onCheckNewCustomerRewardError(errorMsg: String?) {
    }

    override fun onSignInSuccess(data: String) {
        // Shows the same dimmed, disabled state that onCheckSignInSuccess uses for an
        // already-signed day, then refreshes the balance.
        mBinding?.clMineSign?.alpha = 0.5f
        mBinding?.ivMineSignEnd?.visibility = View.GONE
        mBinding?.tvMineSignEnd?.text = getString(R.string.mine_shell_sign_success)
        mBinding?.clMineSign?.isEnabled = false
        mBinding?.clMineSign?.visibility = View.VISIBLE
        showWalletSignDialog(data)
        //这里需要重新规则
        minePresenter.shell()
    }

    override fun onSignInError(errorMsg: String?) {
    }

    //查询签到状态 true 为已签到
    override fun onCheckSignInSuccess(result: Boolean) {
        // True dims the row to 0.5 alpha and disables it; false restores full alpha, the end icon
        // and clicks. Either way the row is made visible.
        if (result) {
            mBinding?.clMineSign?.alpha = 0.5f
            mBinding?.ivMineSignEnd?.visibility = View.GONE
            mBinding?.tvMineSignEnd?.text = getString(R.string.mine_shell_sign_success)
            mBinding?.clMineSign?.isEnabled = false
        } else {
            mBinding?.clMineSign?.alpha = 1f
            mBinding?.ivMineSignEnd?.visibility = View.VISIBLE
            mBinding?.tvMineSignEnd?.text = getString(R.string.mine_shell_sign)
            mBinding?.clMineSign?.isEnabled = true
        }
        mBinding?.clMineSign?.visibility = View.VISIBLE
    }

    override fun onCheckSignInError(errorMsg: String?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onShellSuccess(bean: ShellBean?) {
        bean?.let {
            // The count is animated only when the balance rises, e.g. with shellCount 10 a reply
            // of 25 animates from "10" to "25", while a reply of 8 is set directly as "8".
            if (shellCount < bean.user_shell.shell) {
                mBinding?.tvShellNum?.setNumberString("${shellCount}", "${bean.user_shell.shell}")
            } else {
                mBinding?.tvShellNum?.text = "${bean.user_shell.shell}"
            }
            shellCount = bean.user_shell.shell
            // The map values are updated in place under the same four keys on every reply.
            remainingCounts["video"] = bean.video_time // 视频
            remainingCounts["sim"] = bean.sim_int_time//同声传译
            remainingCounts["chat"] = bean.remaining_chars//字数
            remainingCounts["left_count"] = bean.left_count // 文本翻译
            LogUtil.ktLog(bean.remaining_chars)
            // Progress is hidden only when a bean arrives; a null reply leaves everything
            // unchanged.
            hideProgressDialog()
        }
    }

    override fun onShellError(errorMsg: String?) {
        hideProgressDialog()
    }

    override fun onVersionError(errorMsg: String?) {
    }

    override fun onVersionSuccess(bean: VersionBean?) {
        // A null reply throws here.
        bean!!
        // Only a version code above 166 opens the update dialog, e.g. 167 does and 166 shows the
        // up-to-date toast.
        if (StringUtils.isNotEmpty(bean.code) && bean.code > 166) {
            showUpdateDialog(bean)
        } else {
            ToastUtils.show("当前已是最新的版本")
        }
    }

}
