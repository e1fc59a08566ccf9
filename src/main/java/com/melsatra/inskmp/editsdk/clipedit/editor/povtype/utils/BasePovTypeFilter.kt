/*
 * Checks the baseline conditions a paired work must meet for a POV type: an insv VR360 video that
 * is not bullet time, time-lapse or star-lapse video.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isInsv

internal object BasePovTypeFilter : IPovTypeFilter {

    override fun filter(work: IPairWorkV2, targetPovType: PovType): Boolean {
        // targetPovType is ignored here; work must also implement IWorkV2, or the cast throws.
        return work.isVideo()
                && work.getFileType() == FileType.VR360
                && (work as IWorkV2).isInsv
                && !work.isBulletTime()
                && !work.isTimeLapse()
                && work.getStarModeType() != StarModeType.STAR_LAPSE_VIDEO
    }

}
