package com.telbelix.activity

import com.telbelix.bean.MeadiaStatusBean
import com.utils.DownloadUtil
import com.utils.StringUtils
import com.utils.XmlFileUtils

class SubtitleDownloadListener(
    private val activity: LocalVideoActivity,
    private val list: List<String>,
    private val meadiaStatusBean: MeadiaStatusBean,
) : DownloadUtil.OnDownloadListener {

    override fun onDownloadSuccess() {
        // The last entry of list names the first subtitle file; an empty list throws here.
        val readContent = XmlFileUtils.readXmlFile(activity, list[list.size - 1])
        if (StringUtils.isNotEmpty(meadiaStatusBean)
            && StringUtils.isNotEmpty(meadiaStatusBean.lang_two_link_resp) && StringUtils.isNotEmpty(
                meadiaStatusBean.lang_two_link_resp.subtitle_link
            )
        ) {
            val subtitleLink = meadiaStatusBean.lang_two_link_resp.subtitle_link
            // The file name is the last path segment before any query, e.g. "a/b/sub.xml?sig=1"
            // gives "sub.xml".
            val list1 = subtitleLink.split("?")[0].split("/")
            if (StringUtils.isNotEmpty(list1)) {
                DownloadUtil.downloadXMLFile(
                    activity,
                    meadiaStatusBean.lang_two_link_resp.subtitle_link,
                    list1[list1.size - 1],
                    object : DownloadUtil.OnDownloadListener {
                        override fun onDownloadSuccess() {
                            val content = XmlFileUtils.readXmlFile(activity, list1[list1.size - 1])
                            activity.runOnUiThread {
                                // Both subtitle texts go to dealText on the UI thread; a null read
                                // throws. Failed downloads are ignored.
                                activity.dealText(readContent!!, content!!)
                            }
                        }

                        override fun onDownloadFailed() {}
                    })
            }
        }
    }

    override fun onDownloadFailed() {}
}
