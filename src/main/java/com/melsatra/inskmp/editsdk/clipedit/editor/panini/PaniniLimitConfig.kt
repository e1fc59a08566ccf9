/*
 * Holds a table of Panini limit presets keyed by sphere flag, aspect ratio, constraint name and
 * camera type. A lookup returns the first entry that matches all four, or NONE. Sphere entries
 * carry FOV bounds in radians plus distance bounds, and they accept any constraint. The wide-angle
 * entries carry -1 for every limit, require the constraint MegaView and set isDirectApplyPanini.
 * Lookups go through a small synchronized cache keyed by a string built from the inputs, so
 * repeated queries from PaniniEditor's provider skip the scan.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.panini

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.thread.SynchronizedMap
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import kotlin.math.abs

/**
 * Entries are scanned in declaration order and the first match wins. Each entry except NONE lists
 * exactly one ratio. Sphere FOV bounds are degree values passed through
 * FovDistanceUtils.convertXFovToYFovDegree and then degreesToRadians, and distances pass through
 * convertRajawaliDistanceToBmgDistance.
 */
enum class PaniniLimitConfig(
    var isSphere: Boolean,
    var minFov: Float,
    var maxFov: Float,
    var minDistance: Float,
    var maxDistance: Float,
    var isDirectApplyPanini: Boolean,
    var supportRatio: List<Ratio>?,
    var supportConstraint: List<String>?,
    var supportCameraTypeList: List<CameraType>?
) {

    /**
     * 全景 16:9
     */
    SPHERE_LIMIT_CONFIG_16_9(
        true,
        (FovDistanceUtils.convertXFovToYFovDegree(89.0, 16, 9)).degreesToRadians(),
        (FovDistanceUtils.convertXFovToYFovDegree(95.526, 16, 9)).degreesToRadians(),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(760.000000f),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(763.000000f),
        false,
        listOf(Ratio(16, 9)),
        emptyList(),
        listOf(
                CameraType.ONERS,
                CameraType.AKIKO,
                CameraType.ONEX2,
                CameraType.X3,
                CameraType.X5,
                CameraType.X4,
                CameraType.B2,
                CameraType.C9,
        )
    ),

    /**
     * 全景 32:9
     */
    SPHERE_LIMIT_CONFIG_32_9(
        true,
        (FovDistanceUtils.convertXFovToYFovDegree(89.0, 16, 9)).degreesToRadians(),
        (FovDistanceUtils.convertXFovToYFovDegree(95.526, 16, 9)).degreesToRadians(),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(760.000000f),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(763.000000f),
        false,
        listOf(Ratio(32, 9)),
        emptyList(),
        listOf(
                CameraType.ONERS,
                CameraType.AKIKO,
                CameraType.ONEX2,
                CameraType.X3,
                CameraType.X5,
                CameraType.X4,
                CameraType.B2,
                CameraType.C9,
        )
    ),

    /**
     * 全景 235:100
     */
    SPHERE_LIMIT_CONFIG_235_100(
        true,
        (FovDistanceUtils.convertXFovToYFovDegree(95.000000, 235, 100)).degreesToRadians(),
        (FovDistanceUtils.convertXFovToYFovDegree(109.727000, 235, 100)).degreesToRadians(),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(800.000000f),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(800.000000f),
        false,
        listOf(Ratio(235, 100)),
        emptyList(),
        listOf(
                CameraType.ONERS,
                CameraType.AKIKO,
                CameraType.ONEX2,
                CameraType.X3,
                CameraType.X5,
                CameraType.X4,
                CameraType.B2,
                CameraType.C9,
        )
    ),

    /**
     * 全景 470:100
     */
    SPHERE_LIMIT_CONFIG_470_100(
        true,
        (FovDistanceUtils.convertXFovToYFovDegree(95.000000, 235, 100)).degreesToRadians(),
        (FovDistanceUtils.convertXFovToYFovDegree(109.727000, 235, 100)).degreesToRadians(),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(800.000000f),
        FovDistanceUtils.convertRajawaliDistanceToBmgDistance(800.000000f),
        false,
        listOf(Ratio(470, 100)),
        emptyList(),
        listOf(
                CameraType.ONERS,
                CameraType.AKIKO,
                CameraType.ONEX2,
                CameraType.X3,
                CameraType.X5,
                CameraType.X4,
                CameraType.B2,
                CameraType.C9,
        )
    ),

    /**
     * 广角 16:9
     */
    WIDE_ANGLE_LIMIT_CONFIG_16_9(
        false,
        -1f,
        -1f,
        -1f,
        -1f,
        true,
        listOf(Ratio(16, 9)),
        listOf("MegaView"),
        listOf(
                CameraType.GO3S,
                CameraType.IAC3,
                CameraType.X5,
                CameraType.TC4,
                CameraType.C9,
        )
    ),

    /**
     * 广角 4:3
     */
    WIDE_ANGLE_LIMIT_CONFIG_4_3(
        false,
        -1f,
        -1f,
        -1f,
        -1f,
        true,
        listOf(Ratio(4, 3)),
        listOf("MegaView"),
        listOf(
                CameraType.GO3S,
                CameraType.IAC3,
                CameraType.X5,
                CameraType.TC4,
                CameraType.B2,
                CameraType.C9,
        )
    ),

    /**
     * 广角 235:100
     */
    WIDE_ANGLE_LIMIT_CONFIG_235_100(
        false,
        -1f,
        -1f,
        -1f,
        -1f,
        true,
        listOf(Ratio(235, 100)),
        listOf("MegaView"),
        listOf(
                CameraType.GO3S,
                CameraType.IAC3,
                CameraType.X5,
                CameraType.TC4,
                CameraType.B2,
                CameraType.C9,
        )
    ),

    /**
     * 广角 1:1
     */
    WIDE_ANGLE_LIMIT_CONFIG_1_1(
        false,
        -1f,
        -1f,
        -1f,
        -1f,
        true,
        listOf(Ratio(1, 1)),
        listOf("MegaView"),
        listOf(
                CameraType.X5,
                CameraType.B2,
                CameraType.C9,
        )
    ),

    /**
     * This is the fallback when nothing matches. Its null lists make matchesLimitConfig reject it,
     * so the scan itself never selects it.
     */
    NONE(
        false,
        -1f,
        -1f,
        -1f,
        -1f,
        false,
        null,
        null,
        null
    );

    companion object {
        /**
         * Compares height over width, so scaled ratios match: 1920:1080 gives 0.5625, which equals
         * 9/16 within the 0.00001 tolerance, and 470:100 matches 47:10.
         */
        private fun isRatioEqual(ratio1: IntArray, ratio2: IntArray) =
            abs(ratio1[1] * 1.0 / ratio1[0] - ratio2[1] * 1.0 / ratio2[0]) < 0.00001

        /**
         * The size is checked before inserting, so the map grows to seven entries, and each later
         * miss removes one entry before adding its own.
         */
        private const val MAX_CACHE_NUM: Int = 6

        private val recentParamsCache = SynchronizedMap<String, PaniniLimitConfig>()

        fun getLimitConfig(
            cameraType: String?,
            constraint: String?,
            isSphere: Boolean,
            widthRatio: Int,
            heightRatio: Int,
        ): PaniniLimitConfig {
            // Null arguments render as the text null in the template, so every combination of the
            // five inputs still gets its own key.
            val key =
                "$cameraType-$isSphere-$constraint-$widthRatio-$heightRatio"
            val recentParamsConfig = recentParamsCache.get(key)
            if (recentParamsConfig != null) {
                return recentParamsConfig
            }

            // Example: a camera mapped to X5, constraint MegaView, isSphere false and 4:3 skips
            // every sphere entry. It then fails WIDE_ANGLE_LIMIT_CONFIG_16_9 on ratio (0.75 versus
            // 0.5625) and matches WIDE_ANGLE_LIMIT_CONFIG_4_3.
            val config = PaniniLimitConfig.values().firstOrNull { item ->
                matchesLimitConfig(
                    item,
                    cameraType,
                    constraint,
                    isSphere,
                    widthRatio,
                    heightRatio,
                )
            } ?: PaniniLimitConfig.NONE

            // 当缓存数量超出阈值时，移除不同于当前元素的缓存
            if (recentParamsCache.size > MAX_CACHE_NUM) {
                removeOverflowCache(key)
            }
            // 添加当前缓存
            recentParamsCache.set(key, config)
            // NONE results are cached as well, so an unmatched combination is scanned only once
            // until it is evicted.
            return config
        }

        private fun matchesLimitConfig(
            item: PaniniLimitConfig,
            cameraType: String?,
            constraint: String?,
            isSphere: Boolean,
            widthRatio: Int,
            heightRatio: Int
        ): Boolean {
            // A VR360 query therefore reaches only the four sphere entries, and any other file
            // type reaches only the wide-angle entries and NONE.
            if (item.isSphere != isSphere) return false

            // 约束列表为空时不限制约束，为 null 时不匹配
            val supportConstraint = item.supportConstraint
            // Sphere entries hold an empty list, so any constraint, including null, passes.
            // Wide-angle entries accept only MegaView, so a null constraint fails them.
            if (supportConstraint == null || supportConstraint.isNotEmpty()) {
                if (supportConstraint == null || !supportConstraint.contains(constraint)) {
                    return false
                }
            }

            val supportCameraTypeList = item.supportCameraTypeList
            // Matching uses the CameraType that getForType returns for the string, not the raw
            // string.
            if (supportCameraTypeList == null || !supportCameraTypeList.contains(CameraType.getForType(cameraType))) {
                return false
            }

            val supportRatio = item.supportRatio ?: return false
            val inputRatio = intArrayOf(widthRatio, heightRatio)
            // With one ratio per entry this is a single comparison. A longer list would match if
            // any of its ratios equals the input.
            val matchedRatio = supportRatio.firstOrNull { ratio ->
                isRatioEqual(inputRatio, intArrayOf(ratio.w, ratio.h))
            }

            return matchedRatio != null
        }

        private fun removeOverflowCache(currentKey: String) {
            // Skipping currentKey stops the entry about to be written from being the one evicted.
            // Which of the others goes follows the map's entry iteration order.
            val removeKey = recentParamsCache.entries
                .asSequence()
                .firstOrNull { it.key != currentKey }
                ?.key ?: ""

            recentParamsCache.remove(removeKey)
        }
    }
}
