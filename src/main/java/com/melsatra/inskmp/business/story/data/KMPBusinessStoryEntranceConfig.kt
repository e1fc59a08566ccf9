/*
 * Holds the options a story entrance passes on: the creation source, the entrance mode, optional
 * auto-open project settings, a return-button flag, a gallery-page flag, a style filter key and a
 * gallery source string. The constructor is private, and @ConsistentCopyVisibility makes copy()
 * private as well, so outside code gets instances only from Builder.build() or from decoding. The
 * companion converts a config to a JSON string and back with the default kotlinx Json. Neither
 * direction throws; each returns a caller-supplied fallback instead.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.business.common.autoopen.ProjectAutoOpenConfig
import com.melsatra.inskmp.business.story.constants.KMPProjectEntranceMode
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 故事入口配置
 * @property entranceMode [KMPProjectEntranceMode] 工程入口类型
 * @property projectAutoOpenConfig [ProjectAutoOpenConfig] 自动打开工程配置
 * @property createBy [Int] 工程创建来源
 * @property isGalleryChoosePageRetained [Boolean] 素材选择页优先，手机本地素材 Tab 默认在第一个 Tab 并且上拉抽屉直接展开
 */
@Serializable
@ConsistentCopyVisibility
data class KMPBusinessStoryEntranceConfig private constructor(
    val createBy: Int = 23,
    val entranceMode: KMPProjectEntranceMode = KMPProjectEntranceMode.DEFAULT,
    val projectAutoOpenConfig: ProjectAutoOpenConfig? = null,
    val isReturnBackBtn: Boolean = false,
    val isGalleryChoosePageRetained: Boolean = false,
    val styleFilterKey: String? = null,
    val galleryEntranceSource: String? = null
) {

    companion object {

        /**
         * 解析序列化字符串
         * @param encodeString String 自定义序列化字符串
         * @param defaultValue KMPBusinessStoryEntranceConfig 默认返回值
         */
        fun decodeFromJsonStr(
            encodeString: String,
            defaultValue: KMPBusinessStoryEntranceConfig = Builder().build()
        ): KMPBusinessStoryEntranceConfig = runCatching {
            // Keys missing from the string take the constructor defaults. Unknown keys or
            // malformed text make the default Json throw, and runCatching turns that into
            // defaultValue. Unless the caller passes one, that fallback is a fresh
            // Builder().build(), with createBy 23 and DEFAULT mode.
            Json.decodeFromString<KMPBusinessStoryEntranceConfig>(encodeString)
        }.getOrDefault(defaultValue)

        /**
         * 将对象转换为序列化 Json 字符串
         * @param kmpBusinessStoryEntranceConfig KMPBusinessStoryEntranceConfig
         * @param defaultValue String? 默认返回值
         */
        fun encodeToJsonStr(
            kmpBusinessStoryEntranceConfig: KMPBusinessStoryEntranceConfig,
            defaultValue: String? = null
        ): String? = runCatching {
            // The default Json leaves out fields still equal to their defaults, so a default-built
            // config encodes to "{}"; decoding restores those fields from the same defaults. If
            // serialization throws, the result is defaultValue, which is null unless given.
            Json.encodeToString(kmpBusinessStoryEntranceConfig)
        }.getOrDefault(defaultValue)
    }

    /**
     * Every setter returns this builder through apply, so calls can be chained, for example
     * Builder().createBy(5).isReturnBackBtn(true).build().
     */
    class Builder {

        /**
         * These starting values must match the constructor defaults, or a plain build() and a
         * decode of "{}" would produce different configs.
         */
        private var createBy: Int = 23
        private var entranceMode: KMPProjectEntranceMode = KMPProjectEntranceMode.DEFAULT
        private var projectAutoOpenConfig: ProjectAutoOpenConfig? = null
        private var isReturnBackBtn = false
        private var isGalleryChoosePageRetained: Boolean = false
        private var styleFilterKey: String? = null
        private var galleryEntranceSource: String? = null

        fun createBy(createBy: Int) = apply {
            this.createBy = createBy
        }

        fun entranceMode(entranceMode: KMPProjectEntranceMode) = apply {
            this.entranceMode = entranceMode
        }

        fun projectAutoOpenConfig(projectAutoOpenConfig: ProjectAutoOpenConfig?) = apply {
            this.projectAutoOpenConfig = projectAutoOpenConfig
        }

        fun isReturnBackBtn(isReturnBackBtn: Boolean) = apply {
            this.isReturnBackBtn = isReturnBackBtn
        }

        /**
         * 是否优先保留素材选择页
         *
         * 素材选择页：手机本地素材 Tab 默认在第一个 Tab 并且上拉抽屉直接展开
         *
         * @param retainGalleryChoosePage Boolean
         */
        fun isGalleryChoosePageRetained(retainGalleryChoosePage: Boolean) = apply {
            // The parameter name differs from the field name, but the value goes into
            // isGalleryChoosePageRetained.
            this.isGalleryChoosePageRetained = retainGalleryChoosePage
        }

        /**
         * 滤镜模版 路由键 传参
         * @param styleFilterKey String? 滤镜路由键
         */
        fun styleFilterKey(styleFilterKey: String?) = apply {
            this.styleFilterKey = styleFilterKey
        }

        fun galleryEntranceSource(galleryEntranceSource: String?) = apply {
            this.galleryEntranceSource = galleryEntranceSource
        }

        /**
         * The builder can be reused. Later setter calls do not change configs already built,
         * because the data class stores each value in a val at construction.
         */
        fun build(): KMPBusinessStoryEntranceConfig {
            return KMPBusinessStoryEntranceConfig(
                createBy = createBy,
                entranceMode = entranceMode,
                projectAutoOpenConfig = projectAutoOpenConfig,
                isReturnBackBtn = isReturnBackBtn,
                isGalleryChoosePageRetained = isGalleryChoosePageRetained,
                styleFilterKey = styleFilterKey,
                galleryEntranceSource = galleryEntranceSource
            )
        }
    }
}
