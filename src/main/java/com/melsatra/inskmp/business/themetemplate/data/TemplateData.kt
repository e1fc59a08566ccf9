/*
 * Holds one template's details as decoded from JSON by kotlinx.serialization, with snake_case keys
 * mapped through SerialName and defaults filling any absent key. The Transient fields (ratio and
 * string pairs for start and end videos, source, server response time, page offset) are skipped
 * when encoding and decoding, so they keep their defaults until code sets them after decoding. The
 * methods classify the template by comparing the newTemplateType string with the type values of
 * NewTemplateType entries, and by scanning templateMaterialConfigs for sky replacement.
 */
package com.melsatra.inskmp.business.themetemplate.data

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 模板详情数据类
 */
@Serializable
data class TemplateData(
    var id: Long = 0,
    @SerialName("category_id")
    var categoryId: Long = 0,
    var name: String = "",
    var description: String? = null,
    var subhead: String? = null,
    @SerialName("order_index")
    var orderIndex: Int = 0,
    var cover: String? = null,
    @SerialName("vertical_cover")
    var verticalCover: String? = null,
    @SerialName("demo_video_url")
    var demoVideoUrl: String? = null,
    @SerialName("demo_webp_url")
    var demoWebpUrl: String? = null,
    @SerialName("preview_video_url")
    var previewVideoUrl: String? = null,
    @SerialName("template_file_url")
    var templateFileUrl: String? = null,
    // 素材数量
    @SerialName("template_material_count")
    var templateMaterialCount: Int = 0,
    @SerialName("sticker_list")
    var stickerList: List<MeiSheConfigResult>? = null,

    @SerialName("start_videos")
    var startVideos: List<TemplateStartEndVideo>? = null,
    @SerialName("end_videos")
    var endVideos: List<TemplateStartEndVideo>? = null,
    var resourceZipUrl: String? = null,
    var random: Boolean? = null,
    var adjustDurationEnable: Int? = null,
    @SerialName("style_tags")
    var styleTags: String? = null,
    @SerialName("user_id")
    var userId: Int = 0,
    @SerialName("user_nickname")
    var userNickname: String? = null,
    var tags: String? = null,
    var userScene: String? = null,
    // 音乐id合集
    var musicIds: String? = null,
    @SerialName("template_ratio")
    var templateRatio: String? = null,
    // 模板类型
    var templateType: String? = null,
    var extra: String? = null,
    // 模板素材配置
    @SerialName("template_material_configs")
    var templateMaterialConfigs: List<TemplateMaterialConfig>? = null,
    // 首帧图片地址
    @SerialName("first_frame_pic_url")
    var firstFramePicUrl: String? = null,
    // 时长
    var duration: Long = 0,
    // 新模板类型，取值见 NewTemplateType
    @SerialName("new_template_type")
    var newTemplateType: String? = null,
    @SerialName("ai_config")
    var aiConfig: TemplateAIConfig? = null,
    @SerialName("fixed_ratio_enabled")
    var isFixedRatio: Boolean = false,
    var tagIcon: String? = null,
    var tagName: String? = null,
    // 头像
    @SerialName("user_avatar")
    var userAvatar: String? = null,
    @SerialName("template_cover")
    var templateCover: TemplateCover? = null,
    var feedNewTag: String? = null,
    // 子模板类型，默认 TemplateSubType.VIDEO
    var templateSubType: Int = TemplateSubType.VIDEO.type,
    var rewardAmount: Int = 0,
    var rewardType: Int = RewardType.NONE.type,
    // 以下字段不参与序列化
    /**
     * 值为Pair<Ratio, String>类型
     * Ratio：视频比例
     */
    @Transient
    var startVideosList: MutableList<Pair<Ratio, String>>? = null,

    @Transient
    var endVideosList: MutableList<Pair<Ratio, String>>? = null,

    // 来源
    @Transient
    var source: String? = null,

    @Transient
    var serverResponseTime: Long = 0,

    @Transient
    var currentPageOffset: Int = 0
) {

    // An exact string match on AI_GEN's type. A null newTemplateType makes this and every other
    // type check below return false.
    fun isAIGenSingleTemplate(): Boolean {
        return newTemplateType == NewTemplateType.AI_GEN.type
    }

    // True only for the AI_GEN_MULTI type, so it never overlaps with the single AI_GEN check.
    fun isAIGenMultiTemplate(): Boolean {
        return newTemplateType == NewTemplateType.AI_GEN_MULTI.type
    }

    // Matches only the TRIPLE_SPLIT_SCREEN type string.
    fun isTripleSplitScreenTemplate(): Boolean {
        return newTemplateType == NewTemplateType.TRIPLE_SPLIT_SCREEN.type
    }

    // Matches only the AI_MATTING type string.
    fun isAIMatting(): Boolean {
        return newTemplateType == NewTemplateType.AI_MATTING.type
    }

    fun isNormalTemplate(): Boolean {
        // Both COMMON and UGC count as normal, but a sky-swap config overrides that. For example,
        // a COMMON template with one sky-swap material config returns false. Because of
        // short-circuit evaluation, the config scan only runs once the type matches.
        return (newTemplateType == NewTemplateType.COMMON.type || newTemplateType == NewTemplateType.UGC.type) && !isSkySwapTemplate()
    }

    fun isAIGenTemplate(): Boolean {
        // The union of the two AI generation checks. It is true for either AI_GEN or AI_GEN_MULTI.
        return isAIGenSingleTemplate() || isAIGenMultiTemplate()
    }

    /**
     * 是否天空替换模板
     */
    fun isSkySwapTemplate(): Boolean {
        // A null config list gives false through the elvis operator, and an empty list gives false
        // from any. The scan stops at the first config that reports sky swap.
        return templateMaterialConfigs?.any { it.isSkySwapTemplate() } ?: false
    }
}
