/*
 * Describes a serializable template record and converts it to and from JSON through one shared
 * Json configuration. Decoding ignores unknown keys and accepts lenient syntax. It returns null
 * when kotlinx serialization rejects the input. Encoding leaves out fields that still hold their
 * default values. Two helpers read the template type and the fixed-ratio flag.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 *
 * 模板信息
 * 第二版
 */
@Serializable
data class TemplateItemDataV2(

    val app_platform: String? = null,
    var category_id: Int = -1, // 模板对应分类
    val cover: String? = null,
    val vertical_cover: String? = null,
    val demo_video_url: String? = null,
    val demo_webp_url: String? = null, // demo webp
    val description: String? = null,
    val enabled: Boolean? = null,
    val end_videos: List<TemplateStartEndVideoData>? = null,
    val id: Long = -1, // 模板ID
    val modify_time: Long? = null,
    val name: String? = null, // 模板名字
    val new_template_type: String? = null, // 模板类型
    val template_file_url: String? = null, // 模板zip文件
    val template_material_count: Int? = null,
    val order_index: Int? = null,
    val recommend_score: Int? = null, // 推荐分
    val start_videos: List<TemplateStartEndVideoData>? = null,
    val sticker_list: List<TemplateStickerData>? = null,
    val subhead: String? = null,
    val resLibId: Int? = null,
    val resourceZipUrl: String? = null, // 物料库URL
    val musicIds: String? = null,
    val user_nickname: String? = null,
    val fixed_ratio_enabled: Boolean? = null,
    var usedMusicId: Long? = null,
    var userScene: String? = null,
    var style_tags: String? = null,
    var algo_recommend: Boolean? = null,
    var adjustDurationEnable: Int = 0,
    val is_long_slot: Int? = null,
    val slot_count: Int? = null,
    val templateCapabilityDesc: String? = null,
    val templateCapabilityMask: Int? = null

) {

    companion object {
        fun toJsonString(data:TemplateItemDataV2):String{
            // Delegates to the instance method, so static and instance encoding use the same
            // STRICT_JSON settings.
            return data.toJsonString()
        }
        fun decodeTemplateItemDataV2(jsonString: String): TemplateItemDataV2? {
            return try {
                // Only SerializationException is turned into null; any other exception still
                // reaches the caller.
                STRICT_JSON.decodeFromString(serializer(), jsonString)
            } catch (e: SerializationException) {
                null
            }
        }

        private val STRICT_JSON = Json {
            ignoreUnknownKeys = true  // 忽略未知字段
            isLenient = true          // 允许宽松解析
            // Fields equal to their defaults, such as id = -1 or adjustDurationEnable = 0, are
            // dropped from the output, and decoding restores them from the constructor defaults.
            encodeDefaults = false    // 编码时不包含默认值
        }
    }

    fun isUgc():Boolean{
        return new_template_type == TemplateType.UGC.flag
    }

    fun isFixedRatio():Boolean{
        // A null flag counts as false, the same as an explicit false.
        return fixed_ratio_enabled == true
    }

    /**
     * 序列化成字符串
     */
    fun toJsonString(): String {
        // Uses the generated serializer, so encodeDefaults = false applies here too.
        return STRICT_JSON.encodeToString(serializer(), this)
    }
}
