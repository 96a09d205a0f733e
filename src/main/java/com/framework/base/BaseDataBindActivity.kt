/*
 * Inflates the ViewBinding class named by a subclass's generic argument, sets it as the content
 * view, then runs the view and data hooks. It also reapplies the saved language when an event-bus
 * message with the language-change tag arrives, and unregisters from the bus on destroy.
 */
package com.framework.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.utils.Constants
import com.utils.SPUtil
import com.utils.LanguageUtils
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseDataBindActivity<DB: ViewBinding>: BaseActivity(){
    // 全局ViewBinding
    lateinit var mBinding: DB

    /**
     * 切换语言
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/changelanguage")
    @SuppressLint("CheckResult")
    private fun onChangeLanguage(msg: String) {
        // The message text is ignored; the saved language setting is read, falling back to the
        // default when none is stored.
        LanguageUtils.switchLanguage(this, SPUtil.getInstance(this).getInt(Constants.KEY_LANGUAGE, Constants.DEFAULT_LANGUAGE))
    }

    /**
     * 初始化视图
     */
    abstract fun initView(savedInstanceState: Bundle?)
    /**
     * 初始化数据
     */
    open fun initData(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initView, because mBinding is lateinit and subclasses read
        // it there.
        setContentLayout()
        initView(savedInstanceState)
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 设置内容布局
     */
    @Suppress("UNCHECKED_CAST")
    fun setContentLayout() {
        //反射获得实体类
        var type: Type? = this.javaClass.genericSuperclass
        // A deeper subclass takes the binding class of the ancestor that names it.
        while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
        // The first type argument must be a concrete binding class; an unresolved type variable
        // would fail this cast.
        val clazz = type.actualTypeArguments[0] as Class<*>
        val method = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
        // The binding's inflate is static, so the receiver passed to invoke is ignored.
        mBinding = method.invoke(this, layoutInflater) as DB
        setContentView(mBinding.root)
        applyWindowInsets()
    }
}
