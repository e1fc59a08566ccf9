/*
 * Bundles a StabTypeEditBean, an IPairWorkV2 work and a time-watermark flag into one immutable
 * IClipEditBean value.
 */
package com.melsatra.inskmp.share.data

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * isTimeWaterMarkOn defaults to false, so callers may leave it out.
 */
data class KMPExportClipEditBean(
    val stabTypeEditBean: StabTypeEditBean,
    val work: IPairWorkV2,
    val isTimeWaterMarkOn: Boolean = false
) : IClipEditBean
