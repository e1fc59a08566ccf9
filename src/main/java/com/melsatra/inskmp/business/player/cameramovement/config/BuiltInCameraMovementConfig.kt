/*
 * Serves a fixed catalogue of eight built-in photo-motion effects, built once per instance, and
 * answers lookups by uuid. Bgm and thumbnail paths come from PlayerCameraMovementResourcePath.
 * They are returned only when the file exists, so they stay null until a root folder has been
 * injected. getCameraMovementList maps each entry to api data, which runs the thumbnail lookup and
 * so checks the file system once per entry.
 */
package com.melsatra.inskmp.business.player.cameramovement.config

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEffectApiData
import com.melsatra.inskmp.business.common.cameramovement.LanguageData

import java.io.IOException

import okio.FileSystem
import okio.Path.Companion.toPath

/**
 * 内置图片动态效果配置。
 */
class BuiltInCameraMovementConfig : IPlayerCameraMovementConfig {

    private val resourcePath = PlayerCameraMovementResourcePath()
    /**
     * Indexes 1 to 8 give uuids photomotion-01 through photomotion-08. Every lookup below searches
     * this list by uuid and yields null, 0 or 0.0 for an unknown one.
     */
    private val cameraMovements: List<BuiltinCameraMovement> = (1..8).map(::constructPhotoMotion)

    /**
     * 构造第 index 个 photomotion，uuid 形如 "photomotion-01"，名称形如 "Photo Motion 01"。
     */
    private fun constructPhotoMotion(index: Int): BuiltinCameraMovement {
        // padStart pads only to two digits, so index 3 becomes "03" while an index of 10 or more
        // would be used as is.
        val id = "photomotion-${index.toString().padStart(2, '0')}"
        val displayName = "Photo Motion ${index.toString().padStart(2, '0')}"
        return BuiltinCameraMovement(
            uuid = id,
            name = LanguageData(null, null, null, null, displayName, null, displayName),
            recommendDurationMs = 5000,
            minDurationMs = 0,
            maxDurationMs = 0,
            bgmDurationMs = DEFAULT_BGM_DURATION_MS,
            liveCoverTimeMs = liveCoverTimeMsForIndex(index),
        )
    }

    @Throws(IOException::class)
    override fun getCameraMovementList(): List<KMPCameraMovementEffectApiData> {
        return cameraMovements.map(::toApiData)
    }

    @Throws(IOException::class)
    override fun getBgmPath(uuid: String): String? {
        val movement = cameraMovements.firstOrNull { it.uuid == uuid } ?: return null
        val bgmPath = resourcePath.resolveResourcePath(movement.uuid, "mp3")
        // An empty path means no root folder was set, and it is reported as null just like a
        // missing file.
        if (bgmPath.isEmpty()) return null
        return if (FileSystem.SYSTEM.exists(bgmPath.toPath())) bgmPath else null
    }

    override fun getBgmDuration(uuid: String): Int {
        return cameraMovements.firstOrNull { it.uuid == uuid }?.bgmDurationMs ?: 0
    }

    override fun getLiveCoverTime(uuid: String): Double {
        // Converts the stored integer milliseconds to a Double.
        return cameraMovements.firstOrNull { it.uuid == uuid }?.liveCoverTimeMs?.toDouble() ?: 0.0
    }

    @Throws(IOException::class)
    override fun getThumbnailWebpPath(uuid: String): String? {
        val movement = cameraMovements.firstOrNull { it.uuid == uuid } ?: return null
        val webpPath = resourcePath.resolveResourcePath(movement.uuid, "webp")
        if (webpPath.isEmpty()) return null
        return if (FileSystem.SYSTEM.exists(webpPath.toPath())) webpPath else null
    }

    @Throws(IOException::class)
    private fun toApiData(movement: BuiltinCameraMovement): KMPCameraMovementEffectApiData {
        // Built-in entries are reported as already downloaded and enabled, with empty zip url and
        // md5 and zero update times. A missing thumbnail becomes an empty string.
        return KMPCameraMovementEffectApiData(
            categoryId = CATEGORY_ID,
            categoryName = CATEGORY_NAME,
            isDownloaded = true,
            enabled = true,
            maxDuration = movement.maxDurationMs,
            minDuration = movement.minDurationMs,
            name = movement.name,
            recommendDuration = movement.recommendDurationMs,
            thumbnailWebpUrl = getThumbnailWebpPath(movement.uuid).orEmpty(),
            uuid = movement.uuid,
            zipUrl = "",
            zipMd5 = "",
            updateTime = 0L,
            localUpdateTime = 0L,
        )
    }

    /** 部分特效需要覆写的 live cover time；其余返回 0 */
    private fun liveCoverTimeMsForIndex(index: Int): Int = when (index) {
        // Only indexes 5, 6 and 8 get a nonzero live cover time.
        5 -> 1533
        6 -> 3600
        8 -> 2100
        else -> 0
    }

    companion object {
        const val CATEGORY_ID = "image_player_local"

        private val CATEGORY_NAME = LanguageData.createDefault("Camera Movement")

        private const val DEFAULT_BGM_DURATION_MS = 5090
    }
}
