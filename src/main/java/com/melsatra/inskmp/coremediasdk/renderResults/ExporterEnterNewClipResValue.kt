/*
 * Result value for the exporter starting a new clip. Its clipIndex may be null and can be
 * reassigned, and it is tagged ExporterEnterNewClip.
 */
package com.melsatra.inskmp.coremediasdk.renderResults

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderResValue
import com.melsatra.inskmp.coremediasdk.renderSession.RenderResultKey

/**
 * 开始处理视频片段
 */
data class ExporterEnterNewClipResValue(var clipIndex: Int?) : IRenderResValue{
    override val associatedKey: RenderResultKey
        get() = RenderResultKey.ExporterEnterNewClip
}
