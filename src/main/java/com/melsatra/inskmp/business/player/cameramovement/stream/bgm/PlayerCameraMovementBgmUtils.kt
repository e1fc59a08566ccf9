/*
 * Replaces a project stream's background music with one local audio file, trimmed to the length of
 * a camera movement clip. overrideBgm asks buildBgmSectionOrNull for a single trimmed section. If
 * it gets one, it overwrites the params' BGM list and clip weight. If the path, the file or the
 * clip length is unusable, the params are left as they were and only a warning is logged.
 */
package com.melsatra.inskmp.business.player.cameramovement.stream.bgm

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimInfo
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.foundation.log.LogUtil
import java.io.IOException
import okio.FileSystem
import okio.Path.Companion.toPath

object PlayerCameraMovementBgmUtils {

    private const val LOG_TAG = "PlayerCameraMovementBgmHelper"

    // 裁剪片段时，BGM 淡入时长和 BGM 淡出时长的毫秒值
    private const val FADE_IN_DURATION_MS = 1000.0
    private const val FADE_OUT_DURATION_MS = 0.0

    // 运镜场景下使用的 bgmClipWeight
    private const val BGM_CLIP_WEIGHT_FOR_CAMERA_MOVEMENT = 0.5

    /**
     * 用按运镜时长裁剪后的 BGM 替换工程 BGM
     */
    @Throws(IOException::class)
    fun overrideBgm(
        params: KMPProjectStreamParams,
        cameraMovement: KMPCameraMovement,
        bgmFilePath: String?,
        bgmDurationMs: Int
    ) {
        // A null section means one of the early exits in buildBgmSectionOrNull was taken, so no
        // field of params has been touched yet.
        val section = buildBgmSectionOrNull(cameraMovement, bgmFilePath, bgmDurationMs)
        if (section == null) {
            LogUtil.w(
                LOG_TAG,
                "overrideBgm: skip, bgmFilePath=$bgmFilePath, bgmDurationMs=$bgmDurationMs"
            )
            return
        }

        // The whole BGM list is replaced by a one-element list, so any music the project already
        // had is dropped.
        params.bgmList = listOf(section)
        params.bgmClipWeight = BGM_CLIP_WEIGHT_FOR_CAMERA_MOVEMENT

        LogUtil.i(
            LOG_TAG,
            "overrideBgm: applied " +
                "url=${section.struct.url}, " +
                "trim=[${section.trimInfo?.trimStart}-${section.trimInfo?.trimEnd}], " +
                "bgmDuration=${section.trimInfo?.bgmDuration}, " +
                "volume=${section.volume}, " +
                "fadeIn=${section.afadeInDurationMs}, " +
                "bgmClipWeight=${params.bgmClipWeight}, " +
                "params.bgmList.size=${params.bgmList.size}"
        )
    }

    @Throws(IOException::class)
    private fun buildBgmSectionOrNull(
        cameraMovement: KMPCameraMovement,
        bgmFilePath: String?,
        bgmDurationMs: Int
    ): BgmTrimSection? {
        // A null or blank path is rejected before any file system access.
        if (bgmFilePath.isNullOrBlank()) {
            return null
        }

        val fileSystem = FileSystem.SYSTEM
        // Okio's exists can throw IOException, which is why both functions declare @Throws.
        if (!fileSystem.exists(bgmFilePath.toPath())) {
            return null
        }

        // The clip length comes from the animation's source window, for example 2000 to 7000 gives
        // 5000 ms; an empty or reversed window yields null.
        val clipDurationMs = (cameraMovement.animation.endSrcTime - cameraMovement.animation.startSrcTime)
            .toFloat()
        if (clipDurationMs <= 0f) {
            return null
        }

        // BGM 时长无效时退回到运镜片段时长
        val resolvedBgmDuration = bgmDurationMs.takeIf { it > 0 }?.toFloat()
            ?: clipDurationMs

        // 保证 bgmDuration 不小于 trimEnd
        val trimEndMsFloat = minOf(clipDurationMs, resolvedBgmDuration)
        // trimEndMsFloat is never above resolvedBgmDuration, so this always equals
        // resolvedBgmDuration. With clip 3000 and BGM 10000, trimEnd is 3000 and bgmDuration is
        // 10000. With BGM 0, both become the clip length.
        val trimEndMs = maxOf(resolvedBgmDuration, trimEndMsFloat)

        // toLong truncates any fractional milliseconds of the resolved duration.
        val sectionConfig = BgmStruct(
            url = bgmFilePath,
            weight = BgmStruct.DEFAULT_BGM_WEIGHT,
            offset = 0L,
            duration = trimEndMs.toLong(),
            source = BgmStruct.MUSIC_SOURCE_LOCAL
        )
        val trimInfo = BgmTrimInfo(
            trimStart = 0f,
            trimEnd = trimEndMsFloat,
            bgmDuration = trimEndMs,
            videoPosition = 0f
        )

        // Full volume, a one-second fade-in and no fade-out. Playback starts at offset 0 of both
        // the audio and the video.
        return BgmTrimSection.create(
            struct = sectionConfig,
            volume = 1.0,
            afadeInDurationMs = FADE_IN_DURATION_MS,
            afadeOutDurationMs = FADE_OUT_DURATION_MS,
            trimInfo = trimInfo
        )
    }
}
