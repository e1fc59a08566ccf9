/*
 * Cloud init strategy: no preset assets, a single-permit semaphore, an initial valid state of
 * false, and no check of raw URLs.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.thread.Semaphore
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

/**
 * 云端内容专用初始化策略
 *
 * - [presetAssets] 返回 null，不预置资产。
 * - [semaphore] 返回云端专用的单许可信号量。
 * - [initValidState] 返回 false。
 */
object CloudInitBehavior : IInitStrategy {
    override fun presetAssets(): List<Asset>? = null

    /**
     * Created once on the singleton object, so every user of this strategy shares the same permit.
     */
    override val semaphore: Semaphore = Semaphore(1)

    /**
     * onValidChange is never called here.
     */
    override fun initValidState(entryUrl: String?, onValidChange: (Boolean) -> Unit): Boolean = false

    override fun validateRawUrls(urls: Array<String>?) {
        // 云端不校验原始 URL
    }
}
