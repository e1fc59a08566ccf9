/*
 * Decides whether a paired work may use the APEI POV type, based on its duration, its slow-motion
 * setting and its kind of video.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

internal object APEIDisableFilter : IPovTypeFilter {
    /**
     * A duration of exactly 4000 ms fails the strict comparison.
     */
    override fun filter(work: IPairWorkV2, targetPovType: PovType): Boolean {
        // Throws only when debug mode is on and the target is not APEI; with debug off, any target
        // passes this check.
        require(targetPovType == PovType.APEI || !INSKMPEditSDKMgr.isEnableDebug) { "only use for APEI" }
        // Only videos longer than 4s without slow motion qualify
        return work.getDurationInMs() > 4000L
                && work.getSlowMotionType() == AssetConstants.SlowMotionType.NONE
                && (work.isNormalVideo()
                || work.isHDRVideo()
                || work.isLooperVideo()
                || work.isDrivingRecordVideo()
                || work.isVirtualGimbalVideo()
                || work.isPureVideo()
                || work.isOneTake())
    }
}
