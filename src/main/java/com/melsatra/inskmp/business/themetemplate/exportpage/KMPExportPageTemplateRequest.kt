package com.melsatra.inskmp.business.themetemplate.exportpage

import kotlinx.serialization.Serializable

/**
 * 导出页模板推荐的请求体。
 */
@Serializable
data class KMPExportPageTemplateRequest(
    /** 推荐比例：[REQUEST_RATIO_LANDSCAPE] 横屏 / [REQUEST_RATIO_PORTRAIT] 竖屏 / [REQUEST_RATIO_BALANCED] 平衡。 */
    val templateRatio: Int,
    /** 素材类型集合：[REQUEST_VIDEO] / [REQUEST_PHOTO] / [REQUEST_LIVE_PHOTO]。 */
    val templateType: List<Int>,
    /** 导出视频类型：仅全部视频时传；[REQUEST_ALL_PANO] 全景 / [REQUEST_ALL_FLAT] 普视，其余为 `null`。 */
    val exportVideoMaterialType: Int? = null,
    /** 素材 ID 集合；为空时不传该字段。 */
    val materialFileIDs: List<String>? = null,
) {
    /**
     * Values repeat across groups (0 is both landscape and video), so a number only has meaning
     * with its field; the pano/flat pair starts at 1.
     */
    companion object {
        const val REQUEST_RATIO_LANDSCAPE = 0
        const val REQUEST_RATIO_PORTRAIT = 1
        const val REQUEST_RATIO_BALANCED = 2

        const val REQUEST_VIDEO = 0
        const val REQUEST_PHOTO = 1
        const val REQUEST_LIVE_PHOTO = 2

        const val REQUEST_ALL_PANO = 1
        const val REQUEST_ALL_FLAT = 2
    }
}
