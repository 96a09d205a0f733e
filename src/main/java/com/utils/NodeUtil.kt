/*
 * Picks the region whose host answers fastest in a speed test and reports its key through a
 * callback on the UI thread. Each host is cut down to the part after "://" and timed with a 3000
 * limit. The winning domain is then matched back to a region. An empty list, no reachable host or
 * no match all report "chinaeast2" instead.
 */
package com.utils

import com.telbelix.bean.RegionBean

object NodeUtil {

    interface NodeCallback {
        fun onNodeName(name:String)
    }


    fun getFastestNode(regionBeanList: ArrayList<RegionBean>, callback: NodeCallback) {
        if (StringUtils.isEmpty(regionBeanList)) {
            callback.onNodeName("chinaeast2")
            return
        }
        val domainName: MutableList<String> = ArrayList()

        for (bean in regionBeanList) {
            val host = bean.value.host
            val parts = host.split("://".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            domainName.add(parts[1])
        }

        DomainSpeedTest.findFastestDomain(domainName, 3000) { noneReached, fastestDomain, results ->
            PictureThreadUtils.runOnUiThread {
                for (result in results) {
                    // Per-domain timing summary; built but not logged
                    "${result.first}: ${result.second / 1000000f}ms\n"
                }

                if (noneReached) {
                    callback.onNodeName("chinaeast2")
                    return@runOnUiThread
                }

                val matches = ArrayList<RegionBean>()
                for (regionBean in regionBeanList) {
                    val host = regionBean.value.host

                    // This is a substring test, so several regions can match. The first one in
                    // list order wins.
                    if (host.contains(fastestDomain)) matches.add(regionBean)
                }

                if (matches.isEmpty()) {
                    callback.onNodeName("chinaeast2")
                    return@runOnUiThread
                }

                val fastTag = matches[0].key
                callback.onNodeName(fastTag)
            }
        }
    }
}
