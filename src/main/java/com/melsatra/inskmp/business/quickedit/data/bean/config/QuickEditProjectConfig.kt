package com.melsatra.inskmp.business.quickedit.data.bean.config

import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 快速视频项目配置
 */
data class QuickEditProjectConfig(
    val id:String,
    val quickProjectEditBeanParam: QuickProjectEditBeanParam,
    val currentTime: Double = 0.0,
    val apeiTrackId: Int = 0,
    val marks: List<Double>,
    val hasLoadAnchorData: Boolean = false,
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val needStabTypeDetect: Boolean = true,
    val needOffsetTypeDetect: Boolean = true,
    val needCoolingShellDetect: Boolean = true,
    val workList: List<IPairWorkV2>? = null,
    val underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    val aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),
    val timeWatermarkParam: TimeWatermarkParams = TimeWatermarkParams(),
)
