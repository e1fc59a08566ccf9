/*
 * Declares resolution queries: a nullable original size plus separate integer width and height
 * values.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

/**
 * 与分辨率相关的接口
 */
interface ResolutionSizeProvider {

    /**
     * 原分辨率
     */
    fun getOriginalResolutionSize(): IWorkV2.Size?

    fun getWidthResolution(): Int

    fun getHeightResolution(): Int
}
