package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType

/**
 * 标准工程编辑下，StandardProject 的切片 Record 的数据，参数设计
 * @see [com.melsatra.inskmp.editsdk.vision.entity.record.IRecord.getRecordParams]
 *
 */
data class KMPSegmentRecordParams(
    // ExternalParams
    // 这个 Segment Record 对应的的 PovType
    var povType: PovType = PovType.FREE_CAPTURE,
    // KMPExtParams
    // 这个 Segment Record 对应的 TrackId 数据
    var apeiTrackId: Int = 0,
) {
    companion object {
        /**
         * Field-by-field copy. Any field added to the class must be added here too, or the copy
         * keeps its default value.
         */
        fun copyFrom(oldParam: KMPSegmentRecordParams): KMPSegmentRecordParams {
            return KMPSegmentRecordParams(
                povType = oldParam.povType,
                apeiTrackId = oldParam.apeiTrackId
            )
        }
    }
}
