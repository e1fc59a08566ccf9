/*
 * Setup hooks for a work: an optional semaphore, an initial validity check that also receives a
 * validity-change callback, validation of raw urls, and an optional list of preset assets.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.thread.Semaphore
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

interface IInitStrategy {
    val semaphore: Semaphore?

    fun initValidState(
        entryUrl: String?,
        onValidChange: (Boolean) -> Unit,
    ): Boolean

    fun validateRawUrls(urls: Array<String>?)

    /**
     * 预置的 Asset 列表，可为空。
     */
    fun presetAssets(): List<Asset>?
}
