/*
 * Result value with no fields that signals a finished snapshot and gives RenderSnapshot as its
 * associated result key.
 */
package com.melsatra.inskmp.coremediasdk.renderResults

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderResValue
import com.melsatra.inskmp.coremediasdk.renderSession.RenderResultKey

/**
 * 快照完成结果
 */
class SnapshotFinishedResValue : IRenderResValue{
    override val associatedKey: RenderResultKey
        get() = RenderResultKey.RenderSnapshot
}
