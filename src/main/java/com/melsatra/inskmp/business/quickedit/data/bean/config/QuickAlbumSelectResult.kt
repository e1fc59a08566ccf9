/*
 * Carries the result of choosing a work from the quick album: the chosen work, its basic edit
 * settings, per-clip options such as view, stabilization, offset, URL type and time watermark, and
 * flags for which detections still need to run.
 */
package com.melsatra.inskmp.business.quickedit.data.bean.config

import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Only work and basicEditBean have no default, so every caller must supply them. The rest fall
 * back to the defaults shown, such as detection flags on and PovType.NONE. hasLoadAnchorData and
 * underwater3EditBean are var, so they can change after creation. Because a data class builds
 * equals and hashCode from all constructor fields, changing them alters equality, and copy()
 * carries their current values.
 */
data class QuickAlbumSelectResult(
    // 是否有可用的BasicEditBean
    val isAvailableEditBean: Boolean = false,
    // 选中的作品
    val work: IPairWorkV2,
    // Basic Edit Bean
    val basicEditBean: BasicEditBean,
    // PovType
    val povType: PovType = PovType.NONE,
    val apeiTrackId: Int = 0,
    val needStabTypeDetect: Boolean = true,
    val needOffsetTypeDetect: Boolean = true,
    val needCoolingShellDetect: Boolean = true,
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val marks: List<Double> = emptyList(),
    var hasLoadAnchorData: Boolean = false,
    val timeWatermarkParam: TimeWatermarkParams = TimeWatermarkParams(),
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean()
)
