/*
 * Holds one section's quick-edit state in a single data class: four string ids, the basic edit
 * properties and a set of per-feature edit beans. Every feature bean is either nullable or has a
 * default. So a section can be built from its ids and basic bean alone, and features filled in
 * later.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean

/**
 * Only id, materialId, workId, highlightSectionId and basicEditBean have no defaults. The val
 * fields (stabilization, offset and url types, dashboard, style filter group, time watermark) can
 * change only through copy(). Generated equals and copy cover every constructor field.
 */
data class QuickSectionEditBean(
    var id: String,
    var materialId: String,
    var workId: String,
    var highlightSectionId: String,
    var basicEditBean: BasicEditBean, // 基础属性
    var recordSectionEditBeanList: List<RecordSectionEditBean>? = null,
    var trimSectionEditBean: TrimSectionEditBean? = null, // 裁剪过后的 trimSection
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(), // 防抖属性
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val urlType: UrlType = UrlType.URL_ORIGINAL, // url 类型
    var marks: List<Double> = emptyList(), // 锚点
    var hasLoadAnchorData: Boolean = false,
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    var containCameraMovement: Boolean = false,
    val dashBoardEditBean: DashBoardEditData? = null, // 仪表盘
    val styleFilterGroup: Int = 0, // 风格滤镜
    var originalTrim: Section? = null, // 原始 trim 点
    var aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),
    val timeWatermarkParam: TimeWatermarkParams? = null, // 时间水印
)
