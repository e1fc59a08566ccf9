/*
 * Static-style entry point that forwards cache-removal requests to the platform disk-cache
 * setting.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import com.melsatra.graphicpath.insmedia.utils.DiskCacheSetting as BmgDiskCacheSetting

object DiskCacheSetting {

    fun RemoveLocalCaches(cacheDir: String, urls: Array<String>) {
        BmgDiskCacheSetting.RemoveLocalCaches(cacheDir, urls)
    }
    /**
     * cacheDir and url may be null and are passed through; category takes one of the kCategory
     * constants.
     */
    fun RemoveLocalCache(cacheDir: String?, category: Int, url: String?, deleteLater: Boolean) {
        BmgDiskCacheSetting.RemoveLocalCache(cacheDir, category, url, deleteLater)
    }
}
