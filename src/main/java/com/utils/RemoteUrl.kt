/*
 * Loading still fetches the full address; a.png?sig=1 and a.png?sig=2 share the cache key a.png.
 */
package com.utils

import com.bumptech.glide.load.model.GlideUrl

/**
 * A remote image whose cache key leaves out the query, so a signed address that changes its
 * query on every request still hits the cached image.
 */
class RemoteUrl(url: String) : GlideUrl(url) {
    override fun getCacheKey(): String = toStringUrl().substringBefore('?')
}
