/*
 * Turns Jetpack WindowManager layout updates into fold-posture signals for an activity.
 * initWindowRepo collects on a background dispatcher, mirrors a vertical fold's state into
 * foldOpen and foldOpenLiveData, and passes events to a FoldStatusCallback. observe collects on
 * the main thread while the activity is at least STARTED. It calls its lambdas only when the
 * posture changes from the last one seen, which is kept in foldState. Because the object is a
 * singleton, that state is shared by every observe call until reset clears it.
 */
package com.utils

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 折叠屏工具类
 */
object FoldScreenUtils {

    /**
     * The last posture seen by observe; null means the next emission only sets a baseline.
     */
    private var foldState: FoldingFeature.State? = null
    var foldOpen: Boolean = false
    var foldOpenLiveData: MutableLiveData<Boolean> = MutableLiveData()

    interface FoldStatusCallback {
        fun onVerticalFold()
        fun onHorizontalFold()
        fun onFlat()
        fun onHalfOpened()
    }


    fun initWindowRepo(activity: ComponentActivity, callback: FoldStatusCallback) {
        val windowRepo = WindowInfoTracker.getOrCreate(activity)
        // Dispatchers.Default runs the callbacks off the main thread; the activity's scope ends
        // the collection when the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Default) {
            windowRepo.windowLayoutInfo(activity).collect {
                for (displayFeature in it.displayFeatures) {
                    if (displayFeature is FoldingFeature) {
                        // Only vertical folding features reach the state handling below; other
                        // display features pass both checks with no effect.
                        if (displayFeature.orientation != FoldingFeature.Orientation.VERTICAL) {
                            LogUtil.showLog("Fold", "忽略横向折叠（Flip）")
                            continue
                        }
                        LogUtil.showLog("Fold", displayFeature.orientation != FoldingFeature.Orientation.VERTICAL)
                    }
                    if (displayFeature is FoldingFeature) {
                        if (displayFeature.state == FoldingFeature.State.HALF_OPENED) {
                            LogUtil.showLog("Fold", "设备处于半折状态")
                            foldOpen = false
                            // postValue is required here because this coroutine runs off the main
                            // thread, where setValue is not allowed.
                            foldOpenLiveData.postValue(false)
                            callback.onHalfOpened()
                        } else if (displayFeature.state == FoldingFeature.State.FLAT) {
                            foldOpen = true
                            foldOpenLiveData.postValue(true)
                            LogUtil.showLog("Fold", "设备已展开")
                            callback.onFlat()
                        }
                        // Runs for each vertical folding feature in every emission, whether or not
                        // its state changed.
                        if (displayFeature.orientation == FoldingFeature.Orientation.VERTICAL) {
                            LogUtil.showLog("Fold", "折叠是垂直的")
                            callback.onVerticalFold()
                        } else {
                            LogUtil.showLog("Fold", "折叠是水平的")
                            callback.onHorizontalFold()
                        }
                    }
                }
            }
        }
    }

    /**** 注册观察者 *****/
    fun observe(
        activity: ComponentActivity,
        onFolded: () -> Unit = {},
        onUnfolded: () -> Unit = {},
    ) {
        val repo = WindowInfoTracker.getOrCreate(activity)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Collection stops when the activity drops below STARTED and restarts when it returns,
            // so posture changes made while stopped are not delivered one by one.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                repo.windowLayoutInfo(activity).collect { layoutInfo ->
                    val foldingFeature = layoutInfo.displayFeatures
                        .filterIsInstance<FoldingFeature>()
                        .firstOrNull() ?: return@collect
                    val curState = foldingFeature.state
                    // E.g. a first FLAT is only stored; a later HALF_OPENED calls onFolded.
                    if (foldState == null) {
                        foldState = curState
                        return@collect
                    }
                    // foldState outlives each collection, so a restarted flow that repeats the
                    // stored state fires nothing.
                    if (foldState == curState) {
                        return@collect
                    }
                    foldState = curState
                    if (curState == FoldingFeature.State.HALF_OPENED) {
                        onFolded.invoke()
                    } else if (curState == FoldingFeature.State.FLAT) {
                        onUnfolded.invoke()
                    }
                }
            }
        }
    }

    fun reset() {
        foldState = null
    }


}
