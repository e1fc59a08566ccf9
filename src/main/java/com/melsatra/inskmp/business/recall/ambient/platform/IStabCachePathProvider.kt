/*
 * Lets each platform compute where a clip's stabilizer cache lives.
 */
package com.melsatra.inskmp.business.recall.ambient.platform

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 稳定器缓存路径提供者
 *
 * 由各平台计算指定素材的稳定器缓存路径。
 */
interface IStabCachePathProvider {
    /**
     * Takes the stream parameters too, so the path can vary with them.
     */
    fun getStabCachePath(work: IPairWorkV2, streamParams: KMPClipStreamParams): String
}
