/*
 * Describes one template material decoded from JSON, with snake_case keys mapped to camelCase
 * fields. Every field has a default, so absent keys still decode. The nested enums turn raw codes
 * into typed values and fall back to a default when a code is unknown. The predicate methods
 * classify the material by comparing the raw type string with the Type enum's strings.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateMaterialConfig(
    val type: String? = null,
    @SerialName("first_guide_tip")
    val firstGuideTip: String? = null,
    val tip: String? = null,
    @SerialName("material_id")
    val materialId: String? = null,
    val name: String? = null,
    val thumbnail: String? = null,
    @SerialName("frame_position")
    val framePosition: Long? = 0, @SerialName("frame_tip") val frameTip: String? = null, val playingMethod: Int? = 0,
    val methodType: List<Int>? = null,
    val promptId: Int? = 0,
    val lockVideo: TemplateLockVideo? = null,
    val lock: Boolean? = false,
    val imageMaxSize: Int = 0,
    val frameRate: Int = 0,
    val bitInMbps: Int = 0,
    val ration: Int = 0,
) {
    /**
     * The codes here are the values that may appear in the methodType list.
     */
    enum class MethodType(val type: Int) {
        START_FRAME(0),//首帧图
        START_FRAME_4_START_END_FRAME(1),//首帧图 (首尾帧)
        INTERMEDIATE_FRAME(2),//中间帧图片
        END_FRAME(3),//尾帧图片
        END_FRAME_4_START_END_FRAME(4),//尾帧图片 (首尾帧)
        IMAGE_2_GEN_VIDEO(5), //图生视频
        VIDEO_2_GEN_VIDEO(6),// 视频生视频
        IMAGE_2_GEN_IMAGE(7);// 图生图

        companion object {
            // 未匹配时返回 START_FRAME
            fun mapToEnum(type: Int): MethodType {
                // Because an unknown code such as 9 also yields START_FRAME, callers cannot tell
                // it apart from a real 0.
                return values().find { it.type == type } ?: START_FRAME
            }
        }
    }

    enum class Type(val type: String) {
        /**
         * 一飞成天叠加素材
         */
        SKY_SWAP("skySwap"),

        /**
         * 作图单段模板
         */
        AI_GEN("aiGen"),

        /**
         * 作图多段模板
         */
        AI_GEN_MULTI("aiGenMulti"),

        /**
         * AI抠图
         */
        AI_MATTING("aiMatting");
    }

    enum class PlayingMethod(val method: Int) {
        JOINT(0),
        REPLACE(1);

        companion object {
            // 未匹配或为 null 时返回 JOINT
            fun mapToEnum(method: Int?): PlayingMethod {
                // For example, 1 maps to REPLACE, while 5 maps to JOINT.
                return values().find { method != null && it.method == method } ?: JOINT
            }
        }
    }

    /**
     * Both type and tip must be non-empty, but type is not checked against Type, so any non-empty
     * type counts.
     */
    fun isAiTemplate(): Boolean {
        return !type.isNullOrEmpty() && !tip.isNullOrEmpty()
    }

    // 是否一飞成天叠加模板
    fun isSkySwapTemplate(): Boolean {
        // The match is exact and case-sensitive, and a null type gives false.
        return type == Type.SKY_SWAP.type
    }

    /**
     * 是否需要解锁
     */
    fun isLockTemplate(): Boolean {
        // A null lock counts as unlocked.
        return lock == true
    }

    fun isAiGenSingleTemplate(): Boolean {
        return type == Type.AI_GEN.type
    }

    fun isAiGenMultiTemplate(): Boolean {
        return type == Type.AI_GEN_MULTI.type
    }

    /**
     * True for either the single-segment or the multi-segment AI generation type.
     */
    fun isAIGenTemplate(): Boolean {
        return isAiGenSingleTemplate() || isAiGenMultiTemplate()
    }

    fun isAIMatting(): Boolean {
        return type == Type.AI_MATTING.type
    }
}
