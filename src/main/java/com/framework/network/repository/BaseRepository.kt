/*
 * Runs a suspending API call on the IO dispatcher with a 10-second limit, then unwraps the
 * BaseResponse: a failed one becomes an ApiException, a successful one yields its data, and null
 * yields null.
 */
package com.framework.network.repository

import com.framework.network.error.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import response.BaseResponse

/**
 * Repository继承此类
 */
open class BaseRepository {

    /**
     * 一个简单的网络请求+异常处理+协程处理
     * @param requestCall suspend 请求
     */
    @Throws(ApiException::class)
    suspend fun <T> request(requestCall: suspend () -> BaseResponse<T>?): T? {
        val it = withContext(Dispatchers.IO) {

            // Exceeding 10,000 ms throws TimeoutCancellationException to the caller.
            withTimeout(10 * 1000) {
                requestCall.invoke()
            }
        }
        if (it != null) {
            if (it.isFailed()) {
                throw ApiException(it.errorCode, it.errorMsg)
            }

            return it.data
        }
        return null
    }
}
