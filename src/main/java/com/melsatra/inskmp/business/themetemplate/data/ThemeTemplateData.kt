package com.melsatra.inskmp.business.themetemplate.data

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct

/**
 * 主题模板的信息
 */
data class ThemeTemplateData(
    val startVideoPath: String? = null, // 开头视频的本地路径
    val endVideoPath: String? = null, // 结尾视频的本地路径
    val templateInfoClipList: List<ThemeTemplateClipInfo>,
    val bgmStruct: BgmStruct?,
    val templateRatio: Ratio, // 画面比例/类型
    val templateData: TemplateData?
)
