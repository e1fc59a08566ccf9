/*
 * Supplies init behaviour for a remote work. Assets come from the source info, initValidState
 * returns false, and every instance shares one semaphore held in the companion object.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.Semaphore
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

internal class RemoteInitBehavior(
    private val source: WorkSourceInfo,
    private val validateDebug: Boolean = false,
) : IInitStrategy {

    override fun presetAssets(): List<Asset>? = source.assets

    override val semaphore: Semaphore? get() = sSemaphore

    override fun initValidState(entryUrl: String?, onValidChange: (Boolean) -> Unit): Boolean = false

    /**
     * Checks only when validateDebug and the SDK debug flag are both set. A URL under
     * storage/emulated/0/Android prints a stack trace, and the return inside the inline forEach
     * ends the method after the first match.
     */
    override fun validateRawUrls(urls: Array<String>?) {
        if (!validateDebug) return
        if (urls == null || !INSKMPEditSDKMgr.isEnableDebug) return
        urls.forEach { url ->
            if (url.contains("storage/emulated/0/Android")) {
                RuntimeException("set remote raw url error cause local url").printStackTrace()
                return
            }
        }
    }

    companion object {
        private val sSemaphore: Semaphore = Semaphore(1)
    }
}
