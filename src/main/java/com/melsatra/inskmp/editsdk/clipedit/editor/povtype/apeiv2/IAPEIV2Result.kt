/*
 * Defines what an APEIV2 result must expose to the editor: availability, an optional state-point
 * provider and extra info.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apeiv2

import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider

/**
 * A null provider makes the editor build the callback from a SavedState instead.
 */
interface IAPEIV2Result {
    /**
     * 是否可用
     */
    fun isAvailable(): Boolean

    /**
     * 获取StatePointProvider
     * @see [com.melsatra.inskmp.editsdk.recordCallback.provider.APEIV2StatePointProvider]
     */
    fun getAPEIV2StatePointProvider(): IStatePointProvider?

    /**
     * 获取ExtraInfo
     */
    fun getAPEIV2ExtraInfo(): RecordCallbackExtraInfo.APEIV2ExtraInfo
}
