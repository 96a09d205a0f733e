/*
 * Wraps Glide requests for image views, blocking file and bitmap fetches, and preloading, with
 * each public method building one request chain from a context, a model and fixed cache, size,
 * timeout and transform settings. Banner loads with callbacks pass their model through
 * transformUrl, which uses the shared urlList of full URLs so that a later URL differing only in
 * its query string is replaced by the stored one, keeping Glide's model string steady. Load
 * listeners report the outcome to an OnGLideClickBack or a Consumer and return false, so Glide
 * still handles the target itself. glideFileWithoutQuery and getBitmap block until the result
 * arrives and must run off the main thread.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.MediaStoreSignature
import com.bumptech.glide.signature.ObjectKey
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.function.Consumer
import com.framework.glide.transformation.RoundedCornersTransform

/**
 * description GLide图片加载工具类
 */
object GlideUtil {
    // 已加载过的url的队列
    private val urlList: LimitedList<String> = LimitedList(1000)

    /**
     * Fit-centers any model Glide accepts and caches both the source data and the transformed
     * result on disk.
     */
    @SuppressLint("CheckResult")
    fun glide(context: Context, imageView: ImageView, url: Any) {
        val options: RequestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fitCenter()
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    /**
     * @param url(记录了url对象，可能为String、Int、Uri等)
     * @param errorDrawableRes 加载失败的本地图片
     * */
    @SuppressLint("CheckResult")
    fun glideAnyDefault(
        context: Context,
        imageView: ImageView,
        url: Any,
        @DrawableRes errorDrawableRes: Int,
    ) {
        // A fresh RequestOptions is not locked, so placeholder and error change this same instance
        // and the discarded return value loses nothing; the same drawable shows while loading and
        // on failure.
        val options: RequestOptions = RequestOptions()
        options
            .placeholder(errorDrawableRes)
            .error(errorDrawableRes)

        Glide.with(context).load(url)
            .apply(options)
            .into(imageView)
    }

    /**
     *  背景图加载
     */
    @SuppressLint("CheckResult")
    fun glideBanner(
        context: Context,
        imageView: ImageView,
        id: String,
        img: Any,
        corners: Int,
        callBack: OnGLideClickBack,
    ) {
        // The model first goes through transformUrl, and the decode size is fixed at 393 by 658 dp
        // in pixels rather than the view's size. The id enters the cache key through ObjectKey, so
        // one URL with two ids gives two cache entries, while the same id and URL reuse one. A
        // request still pending after 15000 ms fails through onLoadFailed.
        Glide.with(context)
            .load(transformUrl(img.toString()))
            .override(ScreenUtil.dp2px(393f), ScreenUtil.dp2px(658f))
            .timeout(15000)
            .signature(ObjectKey(id))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Returning false leaves Glide to apply its usual failure handling to the
                    // target after the callback runs.
                    callBack.onFail()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Returning false means Glide still sets the drawable into imageView; the
                    // callback is only told that it arrived.
                    callBack.onSuccess()
                    return false
                }
            })
            .into(imageView)
    }

    @SuppressLint("CheckResult")
    fun glideBanner2(
        context: Context,
        imageView: ImageView,
        id: String,
        img: Any,
        corners: Int,
        callBack: OnGLideClickBack,
    ) {
        // This follows the same flow as glideBanner, except that the view's own size decides the
        // decode size and RoundedCornersTransform rounds the corners with radius corners.
        Glide.with(context)
            .load(transformUrl(img.toString()))
            .timeout(15000)
            .signature(ObjectKey(id))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .transform(
                RoundedCornersTransform(
                    context,
                    corners,
                    "#1A000000",
                    1
                )
            )
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean,
                ): Boolean {
                    callBack.onFail()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    callBack.onSuccess()
                    return false
                }
            })
            .into(imageView)
    }


    @SuppressLint("CheckResult")
    fun glideBanner2(
        context: Context,
        imageView: ImageView,
        img: Any,
        corners: Int,
        @DrawableRes default: Int,
    ) {
        // Only the undecoded source is cached on disk, so each new view size is decoded and
        // center-cropped again from that copy; on failure the default drawable is shown, and no
        // placeholder is set.
        Glide.with(context)
            .load(img)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(CenterCrop())
            .error(default)
            .into(imageView)
    }

    @SuppressLint("CheckResult")
    fun glideBanner3(
        context: Context,
        imageView: ImageView,
        img: Any,
        corners: Float,
        @DrawableRes default: Int,
    ) {
        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
        // only the top is rounded: corners = 12f gives 12-pixel top corners and square bottom
        // ones. CenterCrop runs first, so the rounding applies to the cropped image.
        Glide.with(context)
            .load(img)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(
                CenterCrop(),
                GranularRoundedCorners(corners, corners, 0f, 0f)
            )
            .error(default)
            .into(imageView)
    }

    /**
     * 圆形加载（带签名）
     */
    @SuppressLint("CheckResult")
    fun glideCircleAvatar(
        context: Context,
        imageView: ImageView,
        url: Any,
    ) {
        // The signature carries the current time, so every call makes a new cache key and nothing
        // cached by an earlier call is matched; the image is fetched and circle-cropped again each
        // time.
        val options: RequestOptions = RequestOptions()
            .centerCrop()
            .signature(
                MediaStoreSignature("image/jpeg", System.currentTimeMillis(), 0)
            )
            .transform(CircleCrop())
        // error is set on the builder before apply, and these options set no error drawable, so
        // the default avatar is still in place after the merge.
        Glide.with(context)
            .load(url)
            .error(R.mipmap.icon_default_avatar)
            .apply(options)
            .diskCacheStrategy(DiskCacheStrategy.ALL) //ALL模式：缓存原始图片和转换后的图片
            .into(imageView)
    }

    /**
     * 加载本地或远程图片，不使用内存缓存
     */
    @SuppressLint("CheckResult")
    fun glideCacheWithoutQuery(
        context: Context,
        imageView: ImageView,
        url: String,
        corners: Int,
        consumer: Consumer<Boolean>? = null,
    ) {
        // An empty url returns before any request is made, so the consumer is never called and the
        // view keeps whatever it showed.
        if (url.isEmpty()) {
            return
        }
        // A leading slash marks an absolute local path, which is loaded as a File; anything else
        // is wrapped in RemoteUrl.
        val builder: RequestBuilder<Drawable> = if (url.startsWith("/")) {
            Glide.with(context).load(File(url))
        } else {
            Glide.with(context).load(RemoteUrl(url))
        }
        // Because the memory cache is skipped, each call decodes again from the disk copy of the
        // source; the consumer gets true on success and false on failure, and Glide still updates
        // the view in both cases.
        builder
            .timeout(15000)
            .diskCacheStrategy(DiskCacheStrategy.DATA)//缓存全尺寸
            .skipMemoryCache(true)
            .transform(
                //灰色，透明度十分之一
                RoundedCornersTransform(
                    context,
                    corners,
                    "#1A000000",
                    1
                )
            )
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean,
                ): Boolean {
                    consumer?.accept(false)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    consumer?.accept(true)
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * 以uri加载本地或远程图片，不使用内存缓存
     */
    @SuppressLint("CheckResult")
    fun glideUriCacheWithoutQuery(
        context: Context,
        imageView: ImageView,
        uri: String,
        corners: Int,
        consumer: Consumer<Boolean>? = null,
    ) {
        // Unlike glideCacheWithoutQuery, this method has no empty check, and a local path is
        // passed as a plain String model rather than a File.
        val builder: RequestBuilder<Drawable> = if (uri.startsWith("/")) {
            Glide.with(context).load(uri)
        } else {
            Glide.with(context).load(RemoteUrl(uri))
        }
        builder
            .timeout(15000)
            .diskCacheStrategy(DiskCacheStrategy.DATA)//缓存全尺寸
            .skipMemoryCache(true)
            .transform(
                //灰色，透明度十分之一
                RoundedCornersTransform(
                    context,
                    corners,
                    "#1A000000",
                    1
                )
            )
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean,
                ): Boolean {
                    consumer?.accept(false)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    consumer?.accept(true)
                    return false
                }
            })
            .into(imageView)

    }

    /**
     * 从本地或者远程之中，加载文件--网络会阻塞当前线程
     */
    fun glideFileWithoutQuery(context: Context, url: String): File? {

        // A local path is returned as a File without checking that it exists.
        if (url.startsWith("/")) {
            return File(url)
        }
        return try {
            // submit downloads into Glide's disk cache, and get blocks until the File is ready;
            // Glide rejects a blocking get on the main thread while the load is pending, and that
            // or any download error leaves here as a RuntimeException wrapping the cause.
            val target: FutureTarget<File> =
                Glide.with(context).asFile().load(RemoteUrl(url)).submit()
            target.get()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }

    /**
     * 预加载
     */
    fun glidePreload(context: Context, url: String) {
        // Loads at the original size into Glide's caches with no target, so a later load of the
        // same url can be served from cache.
        Glide.with(context)
            .load(url)
            .preload()
    }

    /**
     * The callback glideBanner variants report through this: onSuccess when the drawable is ready
     * and onFail when the load fails.
     */
    interface OnGLideClickBack {
        fun onSuccess()
        fun onFail()
    }

    /**
     * Only http URLs containing a query are rewritten; all others pass through unchanged. A stored
     * entry matches when it contains the query-free base as a substring, and if several match, the
     * last one wins. Example: for base B with B?t=1 stored, an incoming B?t=2 matches and returns
     * B?t=1, so Glide sees the same model string as before.
     */
    private fun transformUrl(url: String): String {
        //相同url，去掉后边的参数
        if (url.startsWith("http") && url.contains("?")) {
            // Index 0 is the text before the first question mark.
            var baseUrl = url.split("?")[0]
            var hasUrl = false
            urlList.items.forEach {
                if (it.contains(baseUrl)) {
                    baseUrl = it//使用之前存的值加载glide，防止产生图片错乱！
                    hasUrl = true
                }
            }
            // Only the full URL, query included, is stored and loaded, and only when no stored
            // entry matched, so each base is recorded at most once.
            if (!hasUrl) {
                urlList.add(url)
                baseUrl = url
            }
            return baseUrl
        }

        return url
    }

    /**
     * 加载低分辨率的bitmap，失败时返回null
     */
    @Throws(InterruptedException::class)
    fun getBitmap(context: Context, url: String): Bitmap? {
        // Both dimensions are bounded by 50 dp in pixels, so a large source is decoded at low
        // resolution.
        val pixel = DensityUtil.dp2px(context, 50f)
        return try {
            // get blocks the calling thread; a failed load arrives as ExecutionException and gives
            // null, while an interrupt propagates as InterruptedException.
            Glide.with(context)
                .asBitmap()
                .load(url)
                //低分辨率
                .into(pixel, pixel)
                .get()
        } catch (e: ExecutionException) {
            null
        }
    }

    /**
     * Returns the same list that transformUrl reads and adds to, not a copy, so changes made
     * through it affect later banner URL matching.
     */
    val mUrlList: LimitedList<String>
        get() = urlList
}
