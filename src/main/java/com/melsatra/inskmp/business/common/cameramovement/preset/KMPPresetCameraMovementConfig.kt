/*
 * Holds the preset settings for a camera movement: the opening and ending asset ids, their
 * durations in milliseconds, the minimum clip duration and the source. The companion builds one
 * default config for each CameraMovementSource entry when the class loads. default() reads from
 * that map. The dashboard helpers go through default(), so only the source decides their result.
 */
package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementSource

/**
 * The constructor's duration defaults are the same values as the companion's DEFAULT_* constants,
 * so leaving them out gives the default durations.
 */
data class KMPPresetCameraMovementConfig(
    val openingUuid: String,
    val endingUuid: String,
    val openingDurationMs: Double = 10_000.0,
    val endingDurationMs: Double = 3_000.0,
    val minClipDurationMs: Double = 10_000.0,
    val source: CameraMovementSource
) {
    companion object {
        //region Kmp首尾宣传片资产定义
        private const val DEFAULT_OPENING_UUID = "meishe_template_prod__yibiaopanzuoyouyaobai2_lanmei"
        private const val DEFAULT_ENDING_UUID = ""

        private const val DEFAULT_OPENING_DURATION_MS = 10_000.0
        private const val DEFAULT_ENDING_DURATION_MS = 3_000.0
        private const val DEFAULT_MIN_CLIP_DURATION_MS = 10_000.0
        //endregion

        private val DEFAULT_CONFIG_BY_SOURCE = CameraMovementSource.entries.associateWith { source ->
            KMPPresetCameraMovementConfig(
                openingUuid = DEFAULT_OPENING_UUID,
                endingUuid = DEFAULT_ENDING_UUID,
                openingDurationMs = DEFAULT_OPENING_DURATION_MS,
                endingDurationMs = DEFAULT_ENDING_DURATION_MS,
                minClipDurationMs = DEFAULT_MIN_CLIP_DURATION_MS,
                source = source
            )
        }

        //region Kmp首尾宣传片做api
        fun default(source: CameraMovementSource = CameraMovementSource.Story): KMPPresetCameraMovementConfig {
            // The map has a key for every enum entry, so the lookup finds a config. The fallback
            // builds an equal config, which data-class equality treats as the same.
            return DEFAULT_CONFIG_BY_SOURCE[source]
                ?: KMPPresetCameraMovementConfig(
                    openingUuid = DEFAULT_OPENING_UUID,
                    endingUuid = DEFAULT_ENDING_UUID,
                    openingDurationMs = DEFAULT_OPENING_DURATION_MS,
                    endingDurationMs = DEFAULT_ENDING_DURATION_MS,
                    minClipDurationMs = DEFAULT_MIN_CLIP_DURATION_MS,
                    source = source
                )
        }
        //endregion

        //region Kmp首尾宣传片dashboard接口
        fun forDashboardTemplate(
            template: String,
            source: CameraMovementSource = CameraMovementSource.Story
        ): KMPPresetCameraMovementConfig {
            // The template argument is not read, so every template gives default(source) for the
            // same source.
            return default(source)
        }
        //endregion

        //region Kmp首尾宣传片dashboard接口
        fun hasSameDashboardTemplateConfig(
            oldTemplate: String,
            newTemplate: String,
            source: CameraMovementSource = CameraMovementSource.Story
        ): Boolean {
            // The comparison uses data-class equals over all six properties. Both sides are built
            // for the same source, so the result depends on default() alone.
            return forDashboardTemplate(oldTemplate, source) == forDashboardTemplate(newTemplate, source)
        }
        //endregion
    }
}
