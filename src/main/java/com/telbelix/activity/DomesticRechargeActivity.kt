/*
 * Runs the domestic recharge screen: it loads product packages through RechargePresenter, lists
 * them in a RecyclerView with one row selected, and starts a WeChat payment for the selected
 * product. Products arrive in onProductsSuccess, which turns each ProductsResp into a RechargeBean
 * and preselects welcome_pack; row taps move the selection, and the buy button sends
 * selectedBean's productId to presenter.payApp. onPayAppSuccess turns the server reply into a
 * PayReq for the WeChat API, and the payment outcome returns through the event bus to onWxResult.
 * Two footer texts get a tappable span, chosen by the saved language setting or the system locale,
 * that opens a web page.
 */
package com.telbelix.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.adapter.DomesticRechargeAdapter
import com.blankj.utilcode.util.ToastUtils
import com.framework.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.telbelix.bean.PayAppResp
import com.telbelix.bean.ProductsResp
import com.telbelix.bean.RechargeBean
import com.telbelix.presenter.RechargePresenter
import com.telbelix.view.RechargeView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.utils.Constants
import com.utils.SPUtil
import com.widget.dialog.LogOffDialog
import com.widget.dialog.RechargeDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.utils.PageNavigator
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

/**
 * Description: 充值中心(国内)
 */
class DomesticRechargeActivity : BaseActivity(), RechargeView {

    private var rechargeAdapter: DomesticRechargeAdapter? = null
    private var rechargeList: RecyclerView? = null
    /**
     * Currently chosen product, set by onProductsSuccess and by row taps; it stays null until
     * products load, so the buy button then passes a null productId.
     */
    private var selectedBean: RechargeBean? = null
    private var billingRulesView: TextView? = null
    private var protocolView: TextView? = null
    private var spUtil: SPUtil? = null
    /**
     * Backing list for the adapter, cleared and rebuilt on every product load; row taps flip
     * isSelected on these same beans.
     */
    private var rechargeBeans: MutableList<RechargeBean> = mutableListOf()
    private var agreeCheckBox: CheckBox? = null
    private var logOffDialog: LogOffDialog? = null
    /**
     * Assigned in onCreate before initView, so the buy button's install check can rely on it.
     */
    private lateinit var wxApi: IWXAPI
    /**
     * Built at field initialisation with this activity as its RechargeView, so presenter results
     * come back through the on...Success and on...Error callbacks below.
     */
    private val presenter = RechargePresenter(this@DomesticRechargeActivity)
    private var rechargeDialog: RechargeDialog? = null

    /**
     * 默认选中项下标
     */
    private var selectedIndex = 1
    private var tvHint: TextView? = null

    /**
     * Makes the status and navigation bars transparent with dark icons and lets content extend
     * under them.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.transparent)//导航栏颜色
            .navigationBarDarkIcon(true)//导航栏图标深色
            .init();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demestic_recharge)
        // Must be set before initView, because the footer text builders read the language setting
        // from it.
        spUtil = SPUtil.getInstance(this)
        // Created without an app id; the id is registered later from the server reply in
        // onPayAppSuccess.
        wxApi = WXAPIFactory.createWXAPI(this@DomesticRechargeActivity, null)
        initView()
        // Asynchronous product fetch; the list is filled only when onProductsSuccess runs.
        presenter.productList()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows the recharge agreement dialog and ticks the agreement checkbox when the dialog reports
     * choice 1; any other choice leaves the checkbox as it is.
     */
    private fun showAgreeRechargeDialog() {
        rechargeDialog = null
        rechargeDialog = RechargeDialog(this@DomesticRechargeActivity) { which, _ ->
            if (which == 1) {
                agreeCheckBox!!.isChecked = true
            }
        }.apply {
            this.show()
        }
    }

    private fun initView() {
        agreeCheckBox = findViewById(R.id.cb_code)

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // 跳转充值记录
        findViewById<View>(R.id.tv_record).setOnClickListener {
            PageNavigator.skip2RechargeDetailActivity(this)
        }

        rechargeAdapter = DomesticRechargeAdapter()

        findViewById<RecyclerView>(R.id.rv_recharge).apply {
            adapter = rechargeAdapter
            layoutManager = LinearLayoutManager(this@DomesticRechargeActivity)
        }

        // Keeps a single selection: every selected bean is cleared and its row refreshed, then the
        // tapped row is marked and recorded in selectedBean and selectedIndex.
        rechargeAdapter!!.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as RechargeBean
            // Iterates rechargeBeans by index, so the refreshed positions match the adapter rows
            // only while the adapter shows this list in the same order.
            rechargeBeans.forEachIndexed { index, rechargeBean ->
                if (rechargeBean.isSelected) {
                    rechargeBean.isSelected = false
                    adapter.setData(index, rechargeBean)
                }
            }
            bean.isSelected = true
            adapter.setData(position, bean)
            selectedBean = bean
            selectedIndex = position
        }


        // 购买
        findViewById<View>(R.id.cl_buy).setOnClickListener {
            // Payment goes through the WeChat app, so without it no request is made and only a
            // toast is shown.
            if (!wxApi.isWXAppInstalled) {
                ToastUtils.showShort("您还未安装微信，请安装后重试")
                return@setOnClickListener
            }
            // The progress dialog stays up until onPayAppSuccess or onPayAppError hides it.
            showProgressDialog()
            presenter.payApp(selectedBean?.productId)
        }


        // Both footer views must be found before their init methods run, since those methods
        // dereference them with !!.
        billingRulesView = findViewById<TextView>(R.id.tv_billing_rules)
        initBillingRules()
        // 跳转充值协议
        protocolView = findViewById<TextView>(R.id.tv_protool)
        initProtoclo()
        findViewById<View>(R.id.tv_code).setOnClickListener {
            PageNavigator.skip2RedemptionCodeActivity(this)
        }

    }

    /**
     * 协议条款
     */
    private fun initProtoclo() {
        // The system language is consulted only when the saved setting is 1.
        var language = Locale.getDefault().language
        val settingLanguage = spUtil!!.getInt(Constants.settingLanguageKey, Constants.defaultLanguageIndex)
        // 1 表示跟随系统语言
        if (settingLanguage == 1) {
            when (language) {
                "zh" -> initCnView()
                "ja" -> initJaView()
                "ko" -> initKoView()
                "es" -> initEsView()
                else -> initEnView()
            }
        } else {
            // Saved setting to language: 3 Chinese, 4 Spanish, 5 Japanese, 6 Korean, 7 Traditional
            // Chinese; any other value, including 0, 2 and 8, falls back to English.
            when (settingLanguage) {
                3 -> initCnView()
                4 -> initEsView()
                5 -> initJaView()
                6 -> initKoView()
                7 -> initTWView()
                else -> initEnView()
            }
        }

    }

    /**
     * Maps the language to a rules page type for initBillView, e.g. saved setting 5 gives type 3,
     * which opens shellsSpendingRulesUrl4.
     */
    private fun initBillingRules() {
        var language = Locale.getDefault().language
        val settingLanguage = spUtil!!.getInt(Constants.settingLanguageKey, Constants.defaultLanguageIndex)
        val type:Int
            // 1 表示跟随系统语言
            if (settingLanguage == 1) {
                // System-language codes map zh to 1, es to 2, ja to 3, ko to 4, fr to 6, and
                // anything else to 0.
                type  = when (language) {
                    "zh" -> 1
                    "ja"->3
                    "ko"-> 4
                    "es"-> 2
                    "zh-TW" -> 5
                    "fr" -> 6
                    else -> 0
                }
            } else {
                // Saved setting n from 3 to 8 maps to type n minus 2, e.g. 8 gives 6; every other
                // value gives 0.
                when (settingLanguage) {
                    3 -> type = 1
                    4 -> type = 2
                    5 -> type = 3
                    6 -> type = 4
                    7 -> type = 5
                    8 -> type = 6
                    else -> type = 0
                }
            }
        // The computed type is captured by the span's click handler, so a language change takes
        // effect only after this method runs again.
        initBillView(type)

    }

    /**
     * The link span starts at the first "Service" and runs for url.length characters (20), so it
     * covers the trailing phrase "Service Credit Terms".
     */
    @SuppressLint("ResourceAsColor")
    private fun initEnView() {
        val url = "Service Credit Terms"
        val text = "Proceeding with payment indicates your acceptance of our Service Credit Terms"
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        ssb.append(text)
        // The same draw style is used by every footer span: bold text in one fixed colour with no
        // underline.
        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#344054")
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                PageNavigator.skip2WebActivity(
                    this@DomesticRechargeActivity,
                    Constants.serviceRulesUrl
                )
            }
        }, text.indexOf("Service"), text.indexOf("Service")+url.length, 0)
        protocolView!!.apply {
            highlightColor =
                android.R.color.transparent
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod;
            // without it the text would show but not react.
            movementMethod = LinkMovementMethod.getInstance()

        }.setText(ssb, TextView.BufferType.SPANNABLE)
    }


    /**
     * The span runs from just after the opening bracket up to the closing bracket, so the brackets
     * themselves are not clickable.
     */
    private fun initCnView() {
        val text = "继续付款即表示您已阅读并同意《付费服务购买与充值规则》"
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        ssb.append(text)
        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#344054")
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                PageNavigator.skip2WebActivity(
                    this@DomesticRechargeActivity,
                    Constants.serviceRulesAnchorUrl
                )
            }
        }, text.indexOf("《")+1, text.indexOf("》"), 0)
        protocolView!!.apply {
            highlightColor =
                android.R.color.transparent
            movementMethod = LinkMovementMethod.getInstance()

        }.setText(ssb, TextView.BufferType.SPANNABLE)
    }

    /**
     * Unlike the simplified Chinese text, this span includes both brackets, since the end index is
     * one past the closing bracket.
     */
    private fun initTWView() {
        val text = "繼續付款即表示您已閱讀並同意《服務積分使用條款》"
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        ssb.append(text)
        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#344054")
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                PageNavigator.skip2WebActivity(
                    this@DomesticRechargeActivity,
                    Constants.serviceRulesAnchorUrl2
                )
            }
        }, text.indexOf("《"), text.indexOf("》")+1, 0)
        protocolView!!.apply {
            highlightColor =
                android.R.color.transparent
            movementMethod = LinkMovementMethod.getInstance()

        }.setText(ssb, TextView.BufferType.SPANNABLE)
    }


    /**
     * The span starts at "Términos" and runs to the end of the text, covering the whole closing
     * phrase.
     */
    private fun initEsView() {
        val url = "Términos"
        val text = "Al proceder con el pago, usted acepta nuestros Términos de Crédito de Servicio"
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        ssb.append(text)
        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#344054")
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                PageNavigator.skip2WebActivity(
                    this@DomesticRechargeActivity,
                    Constants.serviceRulesAnchorUrl3
                )
            }
        }, text.indexOf(url), text.length, 0)
        protocolView!!.apply {
            highlightColor =
                android.R.color.transparent
            movementMethod = LinkMovementMethod.getInstance()

        }.setText(ssb, TextView.BufferType.SPANNABLE)
    }

    /**
     * The span starts one character after the first "、" and covers the 14 characters that follow
     * it.
     */
    private fun initJaView() {
        val text = "お支払いを進めることにより、サービスクレジット規約に同意したものとみなされます"
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        ssb.append(text)
        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#344054")
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                PageNavigator.skip2WebActivity(
                    this@DomesticRechargeActivity,
                    Constants.serviceRulesAnchorUrl4
                )
            }
        }, text.indexOf("、")+1, text.indexOf("、")+15, 0)
        protocolView!!.apply {
            highlightColor =
                android.R.color.transparent
            movementMethod = LinkMovementMethod.getInstance()

        }.setText(ssb, TextView.BufferType.SPANNABLE)
    }

    /**
     * The span starts at the first "서비스" and covers 16 characters from there.
     */
    private fun initKoView() {
        val text = "결제를 진행함으로써 서비스 크레딧 약관에 동의하는 것으로 간주됩니다"
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        ssb.append(text)
        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#344054")
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                PageNavigator.skip2WebActivity(
                    this@DomesticRechargeActivity,
                    Constants.serviceRulesAnchorUrl5
                )
            }
        }, text.indexOf("서비스"), text.indexOf("서비스")+16, 0)
        protocolView!!.apply {
            highlightColor =
                android.R.color.transparent
            movementMethod = LinkMovementMethod.getInstance()

        }.setText(ssb, TextView.BufferType.SPANNABLE)
    }

    /**
     * Builds the billing rules line by inserting billName into the format string and making that
     * inserted name the clickable span; the URL opened depends on urlType from initBillingRules.
     */
    private fun initBillView(urlType:Int) {
        val billName = getString(R.string.mine_shell_billing_rules_2)
        val billPoicy = getString(R.string.mine_shell_billing_rules_1,billName)
        val ssb: SpannableStringBuilder = SpannableStringBuilder()
        // The span bounds come from the first occurrence of billName in the formatted text, so the
        // format string must contain the inserted name for the span to land on it.
        ssb.append(billPoicy)
        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#344054")
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                "$urlType"
                // Types 0 and 6 both open the backup URL, type 1 opens shellsSpendingRulesUrl3,
                // and types 2 to 5 open shellsSpendingRulesUrl2, 4, 5 and 6 in turn; any other
                // value opens nothing.
                when(urlType) {
                    0-> PageNavigator.skip2WebActivity(
                        this@DomesticRechargeActivity,
                        Constants.shellsSpendingRulesBackupUrl
                    )
                    2-> PageNavigator.skip2WebActivity(
                        this@DomesticRechargeActivity,
                        Constants.shellsSpendingRulesUrl2
                    )
                    3-> PageNavigator.skip2WebActivity(
                        this@DomesticRechargeActivity,
                        Constants.shellsSpendingRulesUrl4
                    )
                    4-> PageNavigator.skip2WebActivity(
                        this@DomesticRechargeActivity,
                        Constants.shellsSpendingRulesUrl5
                    )
                    5-> PageNavigator.skip2WebActivity(
                        this@DomesticRechargeActivity,
                        Constants.shellsSpendingRulesUrl6
                    )
                    1->{
                        PageNavigator.skip2WebActivity(
                            this@DomesticRechargeActivity,
                            Constants.shellsSpendingRulesUrl3
                        )
                    }
                    6->{
                        PageNavigator.skip2WebActivity(
                            this@DomesticRechargeActivity,
                            Constants.shellsSpendingRulesBackupUrl
                        )
                    }
                }


            }
        }, billPoicy.indexOf(billName), billPoicy.indexOf(billName) + billName.length, 0)
        billingRulesView!!.apply {
            highlightColor =
                android.R.color.transparent
            movementMethod = LinkMovementMethod.getInstance()

        }.setText(ssb, TextView.BufferType.SPANNABLE)
    }

    /**
     * Converts each product into a RechargeBean, turning amount and shell into strings, with every
     * bean initially unselected.
     */
    override fun onProductsSuccess(list: MutableList<ProductsResp>?) {
        // Clearing first means a repeated load replaces the list rather than appending duplicates.
        rechargeBeans.clear()
        list!!.forEachIndexed { index, productsResp ->
            rechargeBeans.add(
                RechargeBean(
                    productsResp.product_name,
                    productsResp.chinese_name,
                    "" + productsResp.amount,
                    "" + productsResp.shell,
                    false,
                    productsResp.origin_shell,
                    productsResp.gift
                )
            )
            // 默认选中 welcome_pack
            if (productsResp.product_name == "welcome_pack") {
                // The last product named welcome_pack wins; if none matches, selectedIndex keeps
                // its current value (1 on the first load).
                selectedIndex = index
            }
        }
        // The chosen bean is marked and stored in selectedBean before the adapter is given the
        // list, so the first frame already shows the selection.
        rechargeBeans[selectedIndex].isSelected = true
        selectedBean = rechargeBeans[selectedIndex]
        rechargeAdapter!!.setNewData(rechargeBeans)
    }

    override fun onProductsError(error: String?) {

    }


    /**
     * Copies the server's signed payment fields one to one into a WeChat PayReq.
     */
    override fun onPayAppSuccess(resp: PayAppResp?) {
        hideProgressDialog()
        resp!!
        val req = PayReq().apply {
            appId = resp.appid
            partnerId = resp.partnerid
            prepayId = resp.prepayid
            packageValue = resp.packageX
            nonceStr = resp.nonceStr
            timeStamp = resp.timestamp
            sign = resp.sign
        }
        // Registers the app id from this reply before sending, since the API object was created
        // with no id.
        wxApi.registerApp(resp.appid);
        // Hands the request to the WeChat app; the result arrives later through onWxResult, not as
        // a return value here.
        wxApi.sendReq(req)
    }

    override fun onPayAppError(error: String?) {
        hideProgressDialog()
    }

    /**
     * Receives the WeChat payment result code posted on the event bus tag app/WX/wxpay and handles
     * it on the main thread.
     */
    @SuppressLint("CheckResult")
    @Subscriber(tag = "app/WX/wxpay", mode = ThreadMode.MAIN)
    fun onWxResult(code: Int) {
        // Codes other than success, general error and user cancel are ignored, leaving the screen
        // unchanged.
        when (code) {
            BaseResp.ErrCode.ERR_OK -> {
                // On success, waits 2000 ms and then, on the main thread, hides the progress
                // dialog, shows a toast and closes the screen.
                Observable.timer(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        hideProgressDialog()
                        ToastUtils.showShort("充值成功")
                        finish()
                    }
            }
            // General error and user cancel both hide the progress dialog and keep the screen open
            // so another payment can be tried.
            BaseResp.ErrCode.ERR_COMM -> {
                hideProgressDialog()
                ToastUtils.showShort("支付错误")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                hideProgressDialog()
                ToastUtils.showShort("充值已取消")
            }
        }
    }
}
