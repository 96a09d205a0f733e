/*
 * Builds one shared Retrofit instance the first time the object is used, backed by an OkHttpClient
 * with 12-second connect, write and read timeouts; create hands out service implementations from
 * it. Interceptors run in the order added: headers, custom logging, OkHttp logging, then a
 * connectivity check that throws NoNetWorkException before the request proceeds.
 */
package com.framework.network.manager

import com.framework.network.error.Error
import com.framework.network.error.NoNetWorkException
import config.AppConfig
import interceptor.HeaderInterceptor
import interceptor.LogInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import util.NetworkUtil

/**
 * Http请求管理类
 */
object HttpManager {

    /**
     * The Gson converter turns response bodies into the return types declared on the service
     * interfaces.
     */
    @JvmField
    val retrofit: Retrofit = Retrofit.Builder()
        .client(initOkHttpClient())
        .baseUrl("https://service.example/tg_api/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * retrofit 请求入口
     * @param apiService retrofit 生成的Service
     * @return T
     */
    fun <T> create(apiService: Class<T>): T {
        return retrofit.create(apiService)
    }

    /**
     * 初始化OkHttpClient
     * @return OkHttpClient
     */
    private fun initOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)

        // 请求头拦截器
        builder.addInterceptor(HeaderInterceptor())

        // 日志拦截器
        builder.addInterceptor(LogInterceptor())

        // 日志
        val logging = HttpLoggingInterceptor { }
        // Debug builds log full request and response bodies; other builds log only request and
        // response lines.
        if (AppConfig.isDebug()) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.BASIC
        }
        builder.addInterceptor(logging)

        // 网络判断
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // Added last, this check runs after the earlier interceptors, yet before
                // chain.proceed opens any connection.
                if (!NetworkUtil.isConnected(AppConfig.application)) {
                    throw NoNetWorkException(Error.NETWORD_ERROR)
                }
                return chain.proceed(chain.request())
            }
        })
        return builder.build()
    }


}
