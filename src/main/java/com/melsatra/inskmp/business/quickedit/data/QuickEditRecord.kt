/*
 * Describes one quick-edit time range and how it is edited, with every field mutable and defaulted
 * so a record can be built empty and filled in later.
 */
package com.melsatra.inskmp.business.quickedit.data

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * Each new instance draws a fresh id from generateUUID unless one is passed, but the generated
 * copy() keeps the id, so copies share it; start and end times default to -1.0 as unset.
 */
data class QuickEditRecord(
    var uuid: String = generateUUID(),
    var priority: QuickEditRecordPriority = QuickEditRecordPriority.HIGH,
    /**
     * 开始时间戳
     */
    var timeStartMs: Double = -1.0,
    /**
     * 结束时间戳
     */
    var timeEndMs: Double = -1.0,
    /**
     * 偏移信息
     */
    var offsetData: QuickEditRecordOffset? = null,
    /**
     * 是否电子防抖
     */
    var isDewarp: Boolean = false,
    /**
     * 画幅比例
     */
    var ratio: Ratio? = null,
    /**
     * QuickEdit 记录类型
     */
    var recordType: QuickEditRecordType = QuickEditRecordType.NONE,

    /**
     * 区间段类型
     */
    var sectionType: ClipSectionType = ClipSectionType.None,

    /**
     * 视角轨,偏移控制类型具备的唯一标识信息
     */
    var cameraId: String? = null,

    /**
     * 当前区间段是否已经影响了防抖策略
     */
    var hasAffected: Boolean = false,

    var extra: Any? = null
)
