/*
 * Holds the extra edit state for one story clip in a single Kotlin data class. It groups the basic
 * edit, the recorded sections, the stabilization, offset and URL types, the mark points and the
 * underwater, AE filter, time watermark and image POV settings.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.ImagePovType
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean

/**
 * All three need*Detect flags and isValid start true, hasPlayerDBData starts false, and
 * imagePovType starts UNSELECTED. equals and copy cover every constructor field, but copy is
 * shallow, so the lists and edit beans stay shared with the original.
 */
data class KMPStoryClipExtendData(
    var name: String = "",
    val basicEditBean: BasicEditBean,
    var recordSectionEditBeans: List<RecordSectionEditBean>,
    val stabTypeEditData: StabTypeEditBean,
    val offsetType: OffsetType,
    val urlType: UrlType,
    var markPointList: List<Double>,
    var needStabTypeDetect: Boolean = true,
    var needOffsetTypeDetect: Boolean = true,
    var needCoolingShellDetect: Boolean = true,
    var isValid: Boolean = true,
    var hasPlayerDBData: Boolean = false,
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    var aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),
    var timeWatermarkParams: TimeWatermarkParams = TimeWatermarkParams(),
    val imagePovType : ImagePovType = ImagePovType.UNSELECTED
)
