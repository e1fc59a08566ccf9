package com.melsatra.inskmp.editsdk.work

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset

/**
 * 防抖相关 Asset 的修改与恢复
 */
interface IStabilizerAssetModifier {

    /**
     * 修改 Asset
     */
    fun modify(asset: Asset)

    /**
     * 将修改过的 Asset 恢复
     */
    fun restore(asset: Asset)
}
