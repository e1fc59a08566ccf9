/*
 * Caches transition json strings by uuid, on top of a fixed table of built-in transitions.
 * addTransitionJsonCache fills transitionJsonMap lazily. It runs its supplier only for a new,
 * non-empty uuid and keeps the result only if it validates as json. getJson and getJsonBy check
 * the added cache first, then cutSceneMap, and fall back to an empty string. Both maps are plain
 * HashMaps with no locking.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene.Type
import com.melsatra.inskmp.editsdk.utils.JsonValidator
import com.melsatra.inskmp.foundation.log.LogUtil
import okio.Path.Companion.toPath

/**
 * <p>
 * Lottie转场json格式缓存类
 * </p>
 */
object LottieTransitionJsonCacheUtil {

    private val tag = "LottieTransitionJsonCacheUtil"

    /**
    < transitionUUID, json >
     */
    private var transitionJsonMap = hashMapOf<String, String?>()

    /**
     * Filled once in init from LocalLottieCutScene types; hasCache never looks here.
     */
    private val cutSceneMap = hashMapOf<String, String?>()

    init {
        cutSceneMap["INSTA_BASE_TRANSITION_BLUR_SLIDE_TOP"] = LocalLottieCutScene(Type.BLUR_SLIDE_TOP).json
        cutSceneMap["INSTA_BASE_TRANSITION_BLUR_SLIDE_LEFT"] = LocalLottieCutScene(Type.BLUR_SLIDE_LEFT).json
        cutSceneMap["INSTA_BASE_TRANSITION_BLUR_ROTATION"] = LocalLottieCutScene(Type.BLUR_ROTATION).json
        cutSceneMap["INSTA_BASE_TRANSITION_BLUR_MOVE"] = LocalLottieCutScene(Type.BLUR_MOVE).json
        cutSceneMap["INSTA_BASE_TRANSITION_BLUR_LEFT_SLIDE_WIGGLE"] =
            LocalLottieCutScene(Type.BLUR_LEFT_SLIDE_WIGGLE).json
        cutSceneMap["INSTA_BASE_TRANSITION_BLUR_TOP_SLIDE_WIGGLE"] =
            LocalLottieCutScene(Type.BLUR_TOP_SLIDE_WIGGLE).json
        cutSceneMap["INSTA_BASE_TRANSITION_BASIC_FADE_IN_FADE_OUT"] =
            LocalLottieCutScene(Type.BASIC_FADE_IN_FADE_OUT).json
        cutSceneMap["INSTA_BASE_TRANSITION_MASK_SLICE_FOUR_BLOCKS"] =
            LocalLottieCutScene(Type.MASK_SLICE_FOUR_BLOCKS).json
        cutSceneMap["INSTA_PANO_TRANSITION_VR360_PANO_SLIDE_TOP"] =
            LocalLottieCutScene(Type.VR360_PANO_SLIDE_TOP).json
        cutSceneMap["INSTA_PANO_TRANSITION_VR360_PANO_SLIDE_BOTTOM"] =
            LocalLottieCutScene(Type.VR360_PANO_SLIDE_BOTTOM).json
        cutSceneMap["INSTA_PANO_TRANSITION_VR360_PANO_SLIDE_LEFT"] =
            LocalLottieCutScene(Type.VR360_PANO_SLIDE_LEFT).json
        cutSceneMap["INSTA_PANO_TRANSITION_VR360_PANO_SLIDE_RIGHT"] =
            LocalLottieCutScene(Type.VR360_PANO_SLIDE_RIGHT).json
    }

    fun getJson(uuid: String): String {
        return transitionJsonMap[uuid] ?: cutSceneMap[uuid] ?: ""
    }

    /**
     * Uses the file name up to its first dot as the key. For "a/b/xyz.json" the key is "xyz", and
     * "x.y.json" gives "x". A name with no dot or a leading dot, such as ".json", returns an empty
     * string.
     */
    fun getJsonBy(filePath: String): String {
        if (filePath.isEmpty()) {
            return ""
        }
        var cutSceneIdStr = filePath.toPath().name
        if (cutSceneIdStr.isEmpty()) {
            return ""
        }
        val dotIndex = cutSceneIdStr.indexOf(".")
        if (dotIndex <= 0) {
            return ""
        }
        cutSceneIdStr = cutSceneIdStr.take(dotIndex)
        return getJson(cutSceneIdStr)
    }

    fun hasCache(uuid: String): Boolean {
        return transitionJsonMap.contains(uuid)
    }

    /**
     * Skipping cached uuids means an existing entry is never replaced and the supplier is not run
     * again.
     */
    fun addTransitionJsonCache(uuid: String, runnable: () -> String?) {
        if (uuid.isEmpty() || hasCache(uuid)) {
            return
        }
        val json = runnable()
        if (!checkIsJson(json)) {
            return
        }
        transitionJsonMap[uuid] = json
    }

    /**
     * A null json throws on the !!, so it is logged and rejected, as is any exception from the
     * validator.
     */
    private fun checkIsJson(json: String?): Boolean {
        try {
            if (!JsonValidator.isJsonValid(json!!)) return false
        } catch (e: Exception) {
            LogUtil.e(tag, e)
            return false
        }
        return true
    }

}
