package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * KMPSegmentRecord ，依赖于 Record，一开始主要用于构建 Segment 刀片时，里面置入额外的数据类型
 * 刀片的数据类型及刀片的属性数据
 */
data class KMPSegmentRecord(
    var record: IRecord,
    var recordParams: KMPSegmentRecordParams,
    // 记录当前对应 IRecord 是否选中了
    var isRecordSelected: Boolean
)
