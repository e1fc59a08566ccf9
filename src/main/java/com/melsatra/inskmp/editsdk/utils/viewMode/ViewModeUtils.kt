/*
 * Chooses aspect ratios and view constraints for a paired media work shown in a player or a
 * project. The ratio list comes from the work itself, except for unpanoramic media, which gets one
 * simplified ratio of its own frame. getRatioDefault then picks one entry from that list; for some
 * lens file types it picks the entry nearest the media resolution. getConstraintResult asks the
 * work for constraints that match a chosen ratio and stabilization options, and promotes the one
 * whose name matches the work's recorded field-of-view type. Missing works or failed lookups fall
 * back to a 1:1 ratio or a fixed single constraint.
 */
package com.melsatra.inskmp.editsdk.utils.viewMode

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.ArrayList
import java.util.Arrays
import kotlin.math.abs
import com.melsatra.inskmp.editsdk.work.v2.cameraLensType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.fovType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.heightDimension
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.heightResolution
import com.melsatra.inskmp.editsdk.work.v2.metaDataRotateDegree
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.photoHDRType
import com.melsatra.inskmp.editsdk.work.v2.stabType
import com.melsatra.inskmp.editsdk.work.v2.widthDimension
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin
import com.melsatra.inskmp.editsdk.work.v2.widthResolution

object ViewModeUtils {
    /**
     * Only the presence of projectId matters: any non-null id, even an empty one, selects the
     * story/project ratio set.
     */
    fun getRatioList(work: IPairWorkV2?, projectId: String?): List<IntArray> {
        return getRatioList(work, projectId != null, null)
    }

    fun getRatioList(work: IPairWorkV2?, isStory: Boolean): List<IntArray> {
        return getRatioList(work, isStory, null)
    }

    fun getRatioList(work: IPairWorkV2?, projectId: String?, targetFileType: FileType?): List<IntArray> {
        return getRatioList(work, projectId != null, targetFileType)
    }

    /**
     * Returns ratios as [width, height] pairs. targetFileType overrides the work's own file type,
     * and isStory selects the "Project" set instead of the "Player" set passed to retrieveRatios.
     * A null work, a null lookup or an empty lookup yields the single default [1, 1], so the
     * returned list is never empty, which the get(0) callers below rely on.
     */
    fun getRatioList(work: IPairWorkV2?, isStory: Boolean, targetFileType: FileType?): List<IntArray> {
        if (work != null) {
            var targetFileType = targetFileType
            if (targetFileType == null) {
                targetFileType = work.fileType
            }
            if (targetFileType == FileType.UNPANORAMA) {
                val result = ArrayList<IntArray>()

                // Fall back to the original size when the dimensions are unknown, swapped if the media is rotated
                var w: Int
                var h: Int
                // Dimensions count only when both are non-zero; a 0x1080 pair is treated as
                // unknown.
                if (work.widthDimension != 0 && work.heightDimension != 0) {
                    w = work.widthDimension
                    h = work.heightDimension
                } else {
                    // Insta media keeps the origin order whatever its rotation, as does a rotation
                    // that is a multiple of 180 such as 0 or 180. A 90 or 270 degree rotation
                    // swaps the order so the ratio follows the displayed orientation.
                    if (work.isInstaMedia() || work.metaDataRotateDegree % 180 == 0) {
                        w = work.widthOrigin
                        h = work.heightOrigin
                    } else {
                        w = work.heightOrigin
                        h = work.widthOrigin
                    }
                }
                // The !! throws if the simplifier returns null. For unpanoramic media this one
                // ratio is the whole list.
                val simplified = GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(w, h))!!
                val ratioI: Ratio = Ratio(simplified[0], simplified[1])
                result.add(ratioI.toArray())
                return result
            } else {
                val result = ArrayList<IntArray>()
                val ratios: List<Ratio>? = work.retrieveRatios(
                    targetFileType,
                    if (isStory) "Project" else "Player"
                )
                if (ratios != null) {
                    for (item in ratios) {
                        result.add(item.toArray())
                    }
                }
                if (!result.isEmpty()) {
                    return result
                }
                // The log records camera type, lens type and the work's own file type, even when a
                // different targetFileType produced the empty lookup.
                LogUtil.e(
                    TAG, "getRatioList, but result is empty. " +
                            "cameraType: " + work.cameraType + ", cameraLensType: " + work.cameraLensType +
                            ", fileType: " + work.fileType
                )
                return getRatioListDefault()
            }
        } else {
            LogUtil.e(TAG, "getRatioList, but result is empty. workEdit: null")
            return getRatioListDefault()
        }
    }

    private val TAG: String = "ViewModeUtils"

    /**
     * One [1, 1] entry, shared by the null-work and empty-lookup paths.
     */
    private fun getRatioListDefault(): List<IntArray> {
        val result = ArrayList<IntArray>()
        result.add(intArrayOf(1, 1))
        return result
    }

    /**
     * A null array gives null; otherwise the array is converted with Ratio.from and passed to the
     * Ratio-taking overload.
     */
    fun getFovInPanini(screenRatio: IntArray?): List<Double>? {
        if (screenRatio == null) return null

        return getFovInPanini(screenRatio.let { Ratio.from(it) })
    }

    fun getRatioDefault(work: IPairWorkV2?, projectId: String?): IntArray {
        return getRatioDefault(work, projectId != null, null)
    }

    fun getRatioDefault(work: IPairWorkV2?, isStory: Boolean): IntArray {
        return getRatioDefault(work, isStory, null)
    }

    fun getRatioDefault(work: IPairWorkV2?, projectId: String?, targetFileType: FileType?): IntArray {
        return getRatioDefault(work, projectId != null, targetFileType)
    }

    /**
     * Picks the starting ratio. Fish-eye, wide-angle and special-selfie types take the list entry
     * nearest the media resolution. Every other type, a null work, or a resolution with a
     * non-positive side takes the first list entry, which is [1, 1] when the work is null.
     */
    fun getRatioDefault(work: IPairWorkV2?, isStory: Boolean, targetFileType: FileType?): IntArray {
        if (work != null) {
            var targetFileType = targetFileType
            if (targetFileType == null) {
                targetFileType = work.fileType
            }
            if (targetFileType == FileType.FISH_EYE || targetFileType == FileType.WIDE_ANGLE || targetFileType == FileType.SPECIAL_SELFIE) {
                val resolution: IntArray?
                if (shouldUseResolution(work)) {
                    resolution = intArrayOf(work.widthResolution, work.heightResolution)
                } else {
                    // Here the work must also implement IWorkV2, or the cast throws. The !! below
                    // throws if the final size is null.
                    resolution = (work as IWorkV2).getFinalResolutionSize()
                }

                if (resolution!![0] > 0 && resolution[1] > 0) {
                    // getRatioNearest compares against the same candidate list that getRatioList
                    // returns. When it yields null, the first entry is used, as on the other
                    // paths.
                    val result = Ratio.getRatioNearest(
                        intArrayOf(resolution[0], resolution[1]),
                        getRatioList(work, isStory, targetFileType)
                    )
                    if (result != null) {
                        return result!!
                    } else {
                        LogUtil.e(TAG, "getRatioDefault, no ratio matched, use list[0] ")
                        return getRatioList(work, isStory, targetFileType).get(0)
                    }
                } else {
                    return getRatioList(work, isStory, targetFileType).get(0)
                }
            }
            return getRatioList(work, isStory, targetFileType).get(0)
        } else {
            LogUtil.e(TAG, "getRatioDefault, but result is empty. workEdit: null")
            return getRatioList(work, isStory, targetFileType).get(0)
        }
    }

    /**
     * Returns the list ratio whose width/height quotient is closest to the screen's. Example: a
     * [9, 16] screen gives 0.5625; against [1, 1] (diff 0.4375) and [9, 16] (diff 0), [9, 16]
     * wins. Only a strictly smaller difference replaces the current pick, so ties keep the earlier
     * entry.
     */
    fun getConstraintRatioNearestScreenRatio(
        screenRatio: IntArray?, work: IPairWorkV2?, isStory: Boolean, targetFileType: FileType?
    ): IntArray? {
        if (screenRatio == null) {
            return getRatioDefault(work, isStory, targetFileType)
        }
        val ratios = getRatioList(work, isStory, targetFileType)
        if (ratios.isEmpty()) {
            return getRatioDefault(work, isStory, targetFileType)
        }
        // screenRatio needs at least two elements. If its height is 0 the quotient is infinite, no
        // difference is below Float.MAX_VALUE, nearest stays null, and the default ratio is
        // returned.
        val screenRatioF = screenRatio[0] * 1.0f / screenRatio[1]
        var nearest: IntArray? = null
        var minDiff = Float.Companion.MAX_VALUE
        for (ratio in ratios) {
            val ratioF = ratio[0] * 1.0f / ratio[1]
            val diff = abs((ratioF - screenRatioF).toDouble()).toFloat()
            if (diff < minDiff) {
                nearest = ratio
                minDiff = diff
            }
        }
        return if (nearest == null) getRatioDefault(work, isStory, targetFileType) else nearest
    }

    /**
     * Returns false for the listed camera types, so getRatioDefault uses getFinalResolutionSize
     * for them. Any type not listed uses widthResolution and heightResolution directly.
     */
    fun shouldUseResolution(work: IPairWorkV2): Boolean {
        val cameraType = CameraType.getForType(work.cameraType)
        return when (cameraType) {
            CameraType.ONE, CameraType.ONEX, CameraType.ONEX2, CameraType.EVO, CameraType.AKIKO, CameraType.GO, CameraType.GO2, CameraType.NANOS, CameraType.ONERS, CameraType.DRONE, CameraType.X3, CameraType.X4, CameraType.X5, CameraType.GO3, CameraType.IAC1, CameraType.IAC2, CameraType.IAC3 -> false

            else -> true
        }
    }

    /**
     * Passes a null targetFileType through to retrieveConstraintList.
     */
    fun getConstraintResult(
        work: IPairWorkV2?,
        constraintRatio: IntArray?,
        stabTypeOptions: StabTypeOptions,
        useLegacy: Boolean = false
    ): ConstraintResult {
        return getConstraintResult(work, constraintRatio, stabTypeOptions, null, useLegacy)
    }

    /**
     * Maps the work's numeric fovType to a constraint name that getConstraintResult matches
     * against. Codes not listed, such as 0, 9 or 13, give null. Code 7 depends on the camera:
     * AKIKO and ONERS map to "LinearHorizon", the same name as code 12, and other cameras to
     * "LinearHorizonWider".
     */
    fun getFovTypeByExtraData(work: IPairWorkV2): String? {
        val fovType = work.fovType
        var name: String? = null
        when (fovType) {
            1 -> name = "Wide"
            2 -> name = "Linear"
            3 -> name = "Super"
            4 -> name = "Narrow"
            5 -> name = "SuperPlus"
            6 -> name = "LinearPlus"
            7 -> if (CameraType.getForType(work.cameraType) === CameraType.AKIKO || CameraType.getForType(
                    work.cameraType
                ) === CameraType.ONERS
            ) {
                name = "LinearHorizon"
            } else {
                name = "LinearHorizonWider"
            }

            8 -> name = "Fpv"
            12 -> name = "LinearHorizon"
            10 -> name = "TinyPlanet"
            15 -> name = "MegaView"
            14 -> name = "Dewarp"
            18 -> name = "Micro"
            17 -> name = "SuperBaby"
            11 -> name = "MaxView"

            else -> name = null
        }
        return name
    }

    /**
     * A null work or null ratio gives the fixed default. Fmg works that are not VR360 also get it,
     * without any lookup.
     */
    fun getConstraintResult(
        work: IPairWorkV2?,
        constraintRatio: IntArray?,
        stabTypeOptions: StabTypeOptions,
        targetFileType: FileType?,
        useLegacy: Boolean = false
    ): ConstraintResult {
        if (work != null && constraintRatio != null) {
            if (work.isFmg && work.fileType !== FileType.VR360) {
                return getConstraintResultDefault()
            }

            var result = work.retrieveConstraintList(
                Ratio.from(constraintRatio),
                stabTypeOptions,
                targetFileType,
                useLegacy
            )
            if (result != null) {
                // Outside legacy mode, a listed constraint whose name matches the fov name
                // case-insensitively becomes the default item, and the returned list is kept. If
                // none matches, the work's own default stays.
                if (!useLegacy) {
                    val fovName = getFovTypeByExtraData(work)
                    if (fovName != null && !useLegacy) {
                        val constraint: Constraint? =
                            result.list.firstOrNull { it.name.equals(fovName, true) }
                        if (constraint != null) {
                            LogUtil.v(TAG, "read default constraint name from work: " + constraint.name)
                            result = ConstraintResult(constraint, result.list)
                        }
                    }
                }
                return result
            } else {
                // No constraint found for this work, fall back to the default parameters
                if (!work.containsBasicExtraData()) {
                    work.loadExtraData()
                }

                LogUtil.e(
                    TAG, "getConstraintResult, but result is null. " +
                            "cameraType: " + work.cameraType + ", cameraLensType: " + work.cameraLensType +
                            ", widthResolution: " + work.widthResolution + ", heightResolution: " +
                            work.heightResolution + ", isVideo: " + work.isVideo() + ", fps: " +
                            work.fps + ", stabType: " + work.stabType + ", isHDR: " +
                            (if (work.isVideo()) work.isHDRVideo() else work.photoHDRType === AssetConstants.HDRType.HDR_EXTERNAL)
                )
                return getConstraintResultDefault()
            }
        } else {
            LogUtil.e(
                TAG, "getConstraintResult, but result is null. " +
                        "work: " + work + ", screenRatio: " +
                        (if (constraintRatio != null) Arrays.toString(constraintRatio) else "null")
            )
            return getConstraintResultDefault()
        }
    }

    /**
     * A new constraint is built on each call and serves as both the default item and the only list
     * entry.
     */
    private fun getConstraintResultDefault(): ConstraintResult {
        val constraint = Constraint(
            1,
            1,
            100.0f,
            100.0f,
            100.0f,
            600.0f,
            600.0f,
            600.0f
        )
        val list = ArrayList<Constraint>()
        list.add(constraint)
        return ConstraintResult(constraint, list)
    }

    /**
     * Returns null for unpanoramic works and for a null ratio, a null name or an empty name.
     * Otherwise it looks up constraints in non-legacy mode with no target file type and returns
     * the first case-insensitive name match, or the result's default item when nothing matches. A
     * null work reaches getConstraintResult and gets the fixed default.
     */
    fun getConstraint(
        work: IPairWorkV2?, screenRatio: IntArray?, stabTypeOptions: StabTypeOptions,
        constraintName: String?
    ): Constraint? {
        if (work != null && work.fileType === FileType.UNPANORAMA) {
            return null
        }
        if (screenRatio == null || constraintName == null || constraintName.length <= 0) {
            return null
        }
        val result = getConstraintResult(work, screenRatio, stabTypeOptions)
        for (constraint in result.list) {
            if (constraint.name.equals(constraintName, ignoreCase = true)) {
                return constraint
            }
        }
        return result.defaultItem
    }
}
