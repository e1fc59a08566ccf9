/*
 * Result value for the exporter starting a plane clip. It is tagged with the
 * ExporterEnterNewPlaneClip result key, and its clipIndex may be null and can be reassigned.
 */
package com.melsatra.inskmp.coremediasdk.renderResults

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderResValue
import com.melsatra.inskmp.coremediasdk.renderSession.RenderResultKey

/**
 * 开始处理平面视频片段
 */
data class ExporterEnterNewPlaneClipResValue(var clipIndex: Int?) : IRenderResValue{
    override val associatedKey: RenderResultKey
        get() = RenderResultKey.ExporterEnterNewPlaneClip
}
