/*
 * Keeps a region access token fresh on a background HandlerThread. start() posts a runnable that
 * repeats every five minutes, asking TokenPresenter for a region list when no region is stored or
 * a refresh flag is set, and for a token otherwise. Presenter callbacks store the token, region
 * and time in SPUtil and post a refresh event on the UI thread. init must run before start,
 * because refreshData and the callbacks use spUtil.
 */
package com.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.telbelix.bean.RegionBean
import com.telbelix.presenter.TokenPresenter
import com.telbelix.view.TokenView
import com.utils.Constants
import com.utils.NodeUtil
import com.utils.PictureThreadUtils
import com.utils.SPUtil
import com.utils.LogUtil
import org.simple.eventbus.EventBus

@SuppressLint("StaticFieldLeak")
object TokenRefreshThread : TokenView {
    /**
     * 1000 × 60 × 5 = 300000 ms between refresh cycles.
     */
    private const val REFRESH_INTERVAL_MS = 1000L * 60 * 5
    var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    private lateinit var context: Context
    private lateinit var spUtil: SPUtil
    private var presenter: TokenPresenter? = null
    var started = false

    // Refreshes the token and reschedules itself while the refresher is started
    private val refreshRunnable = object : Runnable {
        override fun run() {
            try {
                LogUtil.ktLog("TokenRefreshThread started",started)
                // The return leaves run before postDelayed, so once stop clears started the loop
                // is not rescheduled.
                if (!started) return
                refreshData()
            } catch (e: Exception) {
            }
            // Reached after any exception from refreshData, so a failed cycle is still retried one
            // interval later.
            handler?.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    @SuppressLint("DefaultLocale")
    private fun refreshData() {
        if (presenter == null) {
            presenter = TokenPresenter(this)
        }

        val region = spUtil.getString(Constants.regionValueKey, "")
        val refreshRegion = spUtil.getBoolean("refreshregion", false)

        LogUtil.ktLog(region.isNullOrEmpty(),refreshRegion)

        // The flag is cleared before the request, so setting it once triggers a single region-list
        // fetch.
        if (region.isNullOrEmpty() || refreshRegion) {
            spUtil.put("refreshregion", false)
            presenter?.regionList()
        } else {
            presenter?.accessToken(region)
        }
    }

    fun isRunning(): Boolean {
        return started && handlerThread?.isAlive == true
    }

    fun init(appContext: Context) {
        this.context=appContext.applicationContext
        spUtil=SPUtil.getInstance(this.context)
    }

    override fun onAccessTokenError(msg: String) {
        // Clearing the stored region makes the next cycle fetch the region list instead of
        // retrying the same region.
        spUtil.put(Constants.regionValueKey, "")
    }

    override fun onAccessTokenSuccess(token: String, region: String) {
        spUtil.put(Constants.regionTokenKey, token)
        spUtil.put(Constants.regionValueKey, region)
        spUtil.put(Constants.regionTimeKey,System.currentTimeMillis())
        PictureThreadUtils.runOnUiThread {
            EventBus.getDefault().post("refreshToken", "app/MainActivity/refreshToken")
        }
    }

    override fun onRegionListError(msg: String) {

    }

    override fun onRegionListSuccess(list: ArrayList<RegionBean>?) {
        // The fastest node's region is passed to accessToken, and on success that region becomes
        // the stored one used by later cycles.
        NodeUtil.getFastestNode(list!!, object : NodeUtil.NodeCallback {
            @SuppressLint("UseKtx")
            override fun onNodeName(region: String) {
                presenter!!.accessToken(region)
            }
        })
    }

    fun start() {
        synchronized(this) {
            // A second start while the thread is alive and the handler is set does nothing, so
            // only one refresh loop runs.
            if (handlerThread?.isAlive == true && handler != null) return
            started = true
            handlerThread = HandlerThread("token_refresh_thread")
            handlerThread?.start()
            val looper = handlerThread?.looper
            if (looper == null) {
                handlerThread?.quitSafely()
                handlerThread = null
                return
            }
            handler = Handler(looper)
            presenter = TokenPresenter(this)
            handler?.post(refreshRunnable)
        }
    }

    fun stop() {
        LogUtil.ktLog("TokenRefreshThread stop")
        // started is cleared first, so a run already executing on the thread returns instead of
        // posting again.
        started = false
        handler?.removeCallbacksAndMessages(null)
        handlerThread?.quitSafely()
        handler = null
        handlerThread = null
    }
}
