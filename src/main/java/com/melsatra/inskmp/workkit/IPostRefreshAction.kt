/*
 * Host hook called with the list of works once a refresh completes.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IPostRefreshAction {
    fun onPostRefresh(works: List<IPairWorkV2>)
}
