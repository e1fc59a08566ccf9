package com.melsatra.inskmp.business.quickedit.data

/**
 * 自定义 Section
 */
data class QuickEditClipSection(
    // 类型
    var type: ClipSectionType = ClipSectionType.None,
    // 时间(单位：ms)
    var timeStartMs: Double = -1.0,
    var timeEndMs: Double = -1.0,
    var cameraId: String? = null,
) : QuickEditClipData()
