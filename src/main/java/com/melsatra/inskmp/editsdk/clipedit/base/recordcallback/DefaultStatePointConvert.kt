/*
 * Converts camera view state between output aspect ratios and dewarp modes by matching where a
 * point sits on two field-of-view curves. Each public entry point takes the lock and calls a
 * matching *Locked method. If anything throws, it returns its input unchanged, or null for
 * getFovInterpCurve. The locked methods first normalise the ratio arrays. They then build string
 * keys from ratio and dewarp flag and lazily fill two shared caches with an EyePointManager and an
 * IFovInterpCurve made by getEyePointMangerAndCurve from the work's constraints. A point's camera
 * FOV and distance become a real X FOV, which is placed on the source manager as a 0..1 position,
 * read back at that position on the target manager, and turned into camera FOV, distance and model
 * alpha by the target curve.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.recordcallback

import com.melsatra.inskmp.editsdk.vision.ext.pointList
import com.melsatra.inskmp.editsdk.bmg.EyePoint
import com.melsatra.inskmp.editsdk.bmg.EyePointConfig
import com.melsatra.inskmp.editsdk.bmg.EyePointManager
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.KmpFovInterpCurveConfig
import com.melsatra.inskmp.editsdk.bmg.createFovInterpCurveWrapper
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.isDewarp
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.fovInterp.FovInterpConfigEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/**
 * work supplies the constraint list used to build curves; when it is null every conversion returns
 * its input and getFovInterpCurve returns null, before any cache is read or filled.
 */
class DefaultStatePointConvert(
    private val work: IPairWorkV2?
) : IStatePointConvert {

    /**
     * Log tag shared by every LogUtil call in this class.
     */
    val tag =
        "StatePointConvert"

    // 多线程转换。为使用者工作方便加锁解决。
    private val lock = Object()

    /**
     * Gates the extra LogUtil.d blocks that print curve positions and FOVs in each conversion
     * path.
     */
    private var PRINT_DEBUG_INFO = false

    /**
     * Read on every call: any value other than FOV_INTERP makes all conversions skip the curve
     * work and return their input unchanged, and makes getFovInterpCurve return null.
     */
    var rule = ConvertRule.FOV_INTERP

    // key: "ratioW_ratioH" followed by the dewarp flag
    private val fovCurveMap = HashMap<String, IFovInterpCurve>()

    // key: "ratioW_ratioH" followed by the dewarp flag
    private val eyePointManagerMap = HashMap<String, EyePointManager>()

    /**
     * True only for arrays with at least two entries whose first two are both non-zero; signs are
     * not checked. For example [16, 9] passes, while [16, 0] and [5] fail.
     */
    private fun isValidRatio(intArray: IntArray): Boolean {
        if (intArray.size > 1 && intArray[0] != 0 && intArray[1] != 0) {
            return true
        }
        return false
    }

    /**
     * Converts one state point. alwaysTakePointFormCurve forces the curve pass even when source
     * and target are identical, so the returned point's fov, distance and modelAlpha are
     * regenerated from the curve instead of passed through.
     */
    override fun convert(
        statePoint: StatePoint,
        fromRatio: IntArray?,
        fromDewarp: Boolean,
        toRatio: IntArray?,
        toDewarp: Boolean,
        offset: StatePointOffset?,
        alwaysTakePointFormCurve: Boolean
    ): StatePoint {
        // The whole conversion, including lazy cache filling, runs under the lock, so the two
        // HashMaps are only read or written by one caller at a time.
        synchronized(lock) {
            return try {
                convertLocked(
                    statePoint = statePoint,
                    constructKey = fromRatio,
                    dewarpMode = fromDewarp,
                    keyToChange = toRatio,
                    dewarpMode2 = toDewarp,
                    mStatePointOffset = offset,
                    alwaysTakePointFormCurve = alwaysTakePointFormCurve
                )
            } catch (t: Throwable) {
                // Any Throwable from the constraint or curve code ends here and the caller gets
                // the unchanged input point.
                LogUtil.e(tag, t, "convert(statePoint) failed, fallback to origin")
                statePoint
            }
        }
    }

    private fun convertLocked(
        statePoint: StatePoint,
        constructKey: IntArray?,
        dewarpMode: Boolean,
        keyToChange: IntArray?,
        dewarpMode2: Boolean,
        mStatePointOffset: StatePointOffset?,
        alwaysTakePointFormCurve: Boolean
    ): StatePoint {
        // Without a work object no curve can be built, so the point passes through untouched.
        val nWork = work ?: return statePoint

        // If either ratio is null this block is skipped and the final return hands back the input.
        if (constructKey != null && keyToChange != null) {
            var myConstructKey = constructKey

            // Shortcut when all of these hold: the raw ratio arrays are identical, the dewarp flag
            // is the same, the offset is null or has all six fields zero, and no curve pass is
            // forced. The arrays are compared as given, so [16, 9] against [32, 18] does not
            // short-cut even though the aspects match. distanceOffset and fovOffset are only read
            // here; the conversion below applies the real X FOV, yaw, pitch and roll offsets.
            if (constructKey.contentEquals(keyToChange)
                && dewarpMode == dewarpMode2
                && (mStatePointOffset == null || (mStatePointOffset.yawOffset == 0f && mStatePointOffset.rollOffset == 0f && mStatePointOffset.pitchOffset == 0f && mStatePointOffset.distanceOffset == 0f && mStatePointOffset.fovOffset == 0f && mStatePointOffset.realXFovOffset == 0f))
                && !alwaysTakePointFormCurve
            ) {
                return statePoint
            }

            // 47:20 and 235:100 give the same aspect of 2.35; remapping the first onto the second
            // makes both spellings share the cache key 235_100.
            if (constructKey.contentEquals(intArrayOf(47, 20))) {
                myConstructKey = intArrayOf(235, 100)
            }
            // Only the target ratio is snapped to the nearest entry of supportCurveRatioList; the
            // source ratio is used as passed. A target with a non-positive side becomes 1:1 inside
            // getRatioNearestFromList.
            var myKeyToChange =
                getRatioNearestFromList(
                    keyToChange,
                    FovInterpConfigEditor.supportCurveRatioList
                ).toArray()
            // Checked after snapping, so it also remaps a list entry equal to 47:20.
            if (myKeyToChange.contentEquals(intArrayOf(47, 20))) {
                myKeyToChange = intArrayOf(235, 100)
            }
            // Guards key building and the aspect division below against a missing or zero side.
            if (!isValidRatio(myConstructKey) || !isValidRatio(myKeyToChange)) {
                LogUtil.d(tag, "convert error")
                return statePoint
            }

            if (rule == ConvertRule.FOV_INTERP) {

                // Keys join width and height with an underscore and append the dewarp flag, so
                // 16:9 in dewarp mode becomes 16_9true.
                val keyFrom =
                    "${myConstructKey[0]}_${myConstructKey[1]}$dewarpMode"
                val keyTo =
                    "${myKeyToChange[0]}_${myKeyToChange[1]}$dewarpMode2"

                // Presence in eyePointManagerMap decides whether to build. When
                // getEyePointMangerAndCurve returns null nothing is stored, so that key is rebuilt
                // on every later call until a build succeeds.
                if (!eyePointManagerMap.containsKey(keyFrom)) {
                    val nowEyePointManagerAndCurve =
                        getEyePointMangerAndCurve(myConstructKey, dewarpMode, nWork)
                    nowEyePointManagerAndCurve?.first?.let {
                        eyePointManagerMap[keyFrom] = it
                    }
                    nowEyePointManagerAndCurve?.second?.let {
                        fovCurveMap[keyFrom] = it
                    }
                }

                if (!eyePointManagerMap.containsKey(keyTo)) {
                    val toEyePointManagerAndCurve =
                        getEyePointMangerAndCurve(myKeyToChange, dewarpMode2, nWork)
                    toEyePointManagerAndCurve?.first?.let {
                        eyePointManagerMap[keyTo] = it
                    }
                    toEyePointManagerAndCurve?.second?.let {
                        fovCurveMap[keyTo] = it
                    }
                }

                // Only the source manager, the target manager and the target curve are read here;
                // the source curve is cached but unused in this path.
                val fromEyePointManager = eyePointManagerMap[keyFrom]
                val toEyePointManager = eyePointManagerMap[keyTo]
                val toFovCurve = fovCurveMap[keyTo]

                // All three must exist; otherwise the else branch logs and the method falls
                // through to return the input.
                if (fromEyePointManager != null && toEyePointManager != null && toFovCurve != null) {
                    var realxOffset = 0.0
                    mStatePointOffset?.let {
                        realxOffset = it.realXFovOffset.toDouble()
                    }
                    // Locates the point on the source manager. Camera Y FOV and distance are
                    // turned into a real X FOV using the source aspect (width over height, so 16:9
                    // gives about 1.778). The real X FOV offset is added, and getEyePointWithFov
                    // gives the position. Managers built by getEyePointMangerAndCurve put ratio 0
                    // at the narrowest of their six eye points and 1 at the widest.
                    val oldPercent = fromEyePointManager.getEyePointWithFov(
                        FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                            statePoint.fov,
                            statePoint.distance,
                            constructKey[0] * 1f / constructKey[1]
                        ) + realxOffset
                    ).ratio
                    // Same relative position on the target manager, read back as a real X FOV. For
                    // example, a point at ratio 0.4 on the source maps to the target's
                    // third-narrowest eye point, which also sits at 0.4.
                    val realFov1 = toEyePointManager.getEyePointWithRatio(oldPercent).fov

                    if (PRINT_DEBUG_INFO) {
                        LogUtil.d(
                            tag,
                            "old curve percent = $oldPercent, realfov = ${
                                (FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                                        statePoint.fov,
                                        statePoint.distance,
                                        constructKey[0] * 1f / constructKey[1]
                                    ).toDouble()).degreesToRadians()
                            }"
                        )
                        LogUtil.d(
                            tag,
                            "new curve percent = ${toEyePointManager.getEyePointWithRatio(oldPercent).ratio}, fov = ${
                                realFov1.degreesToRadians()
                            }"
                        )
                    }

                    var newFov = realFov1

                    // Yaw, pitch and roll offsets default to zero without an offset object and are
                    // added after the FOV mapping, on top of the point's own angles.
                    var offsetYaw = 0f
                    var offsetPitch = 0f
                    var offsetRoll = 0f
                    mStatePointOffset?.let {
                        offsetYaw = it.yawOffset
                        offsetPitch = it.pitchOffset
                        offsetRoll = it.rollOffset
                    }

                    // The result is written into statePoint.clone(), not into the caller's point.
                    // fov, distance and modelAlpha all come from the target curve's answer for the
                    // new real X FOV, while every other field keeps the clone's value.
                    val newPoint = statePoint.clone()
                    newPoint.fov = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(newFov).fov.toFloat()
                    newPoint.distance = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(newFov).distance.toFloat()
                    newPoint.modelAlpha = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(newFov).modelAlpha.toFloat()
                    newPoint.yaw += offsetYaw
                    newPoint.pitch += offsetPitch
                    // The roll offset goes into preRoll.
                    newPoint.preRoll += offsetRoll
                    return newPoint
                } else {
                    LogUtil.d(
                        tag,
                        "fromEyePointManager or toEyePointManager or toFovCurve is null, return currentStatePoint"
                    )
                }
            }
        }
        // Reached when a ratio is null, the rule is not FOV_INTERP, or a manager or curve is
        // missing.
        return statePoint
    }

    /**
     * Reverse direction for one state point; it has no alwaysTakePointFormCurve flag, so identical
     * settings with a null or zero offset always return the input.
     */
    override fun convertReverse(
        statePoint: StatePoint,
        fromRatio: IntArray?,
        fromDewarp: Boolean,
        toRatio: IntArray?,
        toDewarp: Boolean,
        offset: StatePointOffset?
    ): StatePoint {
        synchronized(lock) {
            return try {
                convertReverseLocked(
                    statePoint = statePoint,
                    constructKey = fromRatio,
                    dewarpMode = fromDewarp,
                    keyToChange = toRatio,
                    dewarpMode2 = toDewarp,
                    mStatePointOffset = offset
                )
            } catch (t: Throwable) {
                LogUtil.e(tag, t, "convertReverse failed, fallback to origin")
                statePoint
            }
        }
    }

    /**
     * Same normalisation, validation and cache filling as convertLocked; only the FOV mapping in
     * the middle differs.
     */
    private fun convertReverseLocked(
        statePoint: StatePoint,
        constructKey: IntArray?,
        dewarpMode: Boolean,
        keyToChange: IntArray?,
        dewarpMode2: Boolean,
        mStatePointOffset: StatePointOffset?
    ): StatePoint {
        val nWork = work ?: return statePoint

        if (constructKey != null && keyToChange != null) {
            var myConstructKey = constructKey

            if (constructKey.contentEquals(keyToChange)
                && dewarpMode == dewarpMode2
                && (mStatePointOffset == null || (mStatePointOffset.yawOffset == 0f && mStatePointOffset.rollOffset == 0f && mStatePointOffset.pitchOffset == 0f && mStatePointOffset.distanceOffset == 0f && mStatePointOffset.fovOffset == 0f && mStatePointOffset.realXFovOffset == 0f))
            ) {
                // Same shortcut as the forward path, without the forced-curve condition.
                return statePoint
            }

            if (constructKey.contentEquals(intArrayOf(47, 20))) {
                myConstructKey = intArrayOf(235, 100)
            }
            var myKeyToChange =
                getRatioNearestFromList(
                    keyToChange,
                    FovInterpConfigEditor.supportCurveRatioList
                ).toArray()
            if (myKeyToChange.contentEquals(intArrayOf(47, 20))) {
                myKeyToChange = intArrayOf(235, 100)
            }
            if (!isValidRatio(myConstructKey) || !isValidRatio(myKeyToChange)) {
                LogUtil.d(tag, "convert error")
                return statePoint
            }

            if (rule == ConvertRule.FOV_INTERP) {

                val keyFrom =
                    "${myConstructKey[0]}_${myConstructKey[1]}$dewarpMode"
                val keyTo =
                    "${myKeyToChange[0]}_${myKeyToChange[1]}$dewarpMode2"

                if (!eyePointManagerMap.containsKey(keyFrom)) {
                    val nowEyePointManagerAndCurve =
                        getEyePointMangerAndCurve(myConstructKey, dewarpMode, nWork)
                    nowEyePointManagerAndCurve?.first?.let {
                        eyePointManagerMap[keyFrom] = it
                    }
                    nowEyePointManagerAndCurve?.second?.let {
                        fovCurveMap[keyFrom] = it
                    }
                }

                if (!eyePointManagerMap.containsKey(keyTo)) {
                    val toEyePointManagerAndCurve =
                        getEyePointMangerAndCurve(myKeyToChange, dewarpMode2, nWork)
                    toEyePointManagerAndCurve?.first?.let {
                        eyePointManagerMap[keyTo] = it
                    }
                    toEyePointManagerAndCurve?.second?.let {
                        fovCurveMap[keyTo] = it
                    }
                }

                val fromEyePointManager = eyePointManagerMap[keyFrom]
                val toEyePointManager = eyePointManagerMap[keyTo]
                val toFovCurve = fovCurveMap[keyTo]

                if (fromEyePointManager != null && toEyePointManager != null && toFovCurve != null) {
                    var realxOffset = 0.0
                    mStatePointOffset?.let {
                        realxOffset = it.realXFovOffset.toDouble()
                    }
                    // The real X FOV is computed with the snapped target ratio, the same one the
                    // manager was looked up under.
                    val toEyePointRatio = toEyePointManager.getEyePointWithFov(
                        FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                            statePoint.fov,
                            statePoint.distance,
                            myKeyToChange[0] * 1f / myKeyToChange[1]
                        )
                    ).ratio
                    // Treats the incoming point as already in target space. Its position on the
                    // target manager is mapped back to a real X FOV on the source manager, giving
                    // the value the point would have had before a forward conversion.
                    val currentRealFov = fromEyePointManager.getEyePointWithRatio(toEyePointRatio).fov

                    // The real X FOV offset is applied in source space and the forward mapping
                    // runs again. Example: target position 0.6 gives source FOV f; if f plus the
                    // offset sits at 0.7 on the source, the result uses the target FOV at 0.7.
                    val oldPercent =
                        fromEyePointManager.getEyePointWithFov(currentRealFov + realxOffset).ratio
                    val realFov1 = toEyePointManager.getEyePointWithRatio(oldPercent).fov

                    if (PRINT_DEBUG_INFO) {
                        LogUtil.d(
                            tag,
                            "convertReverse statepoint realfov = ${
                                (FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                                        statePoint.fov,
                                        statePoint.distance,
                                        keyToChange[0] * 1f / keyToChange[1]
                                    ).toDouble()).degreesToRadians()
                            }"
                        )
                        LogUtil.d(
                            tag,
                            "convertReverse toEyePoint ratio $toEyePointRatio, current realfov = ${
                                currentRealFov.degreesToRadians()
                            }"
                        )
                        LogUtil.d(
                            tag,
                            "convertReverse old curve percent = $oldPercent, realFovOffset = $realxOffset, realfov = ${
                                currentRealFov + realxOffset.degreesToRadians()
                            }"
                        )
                        LogUtil.d(
                            tag,
                            "convertReverse new curve percent = ${
                                toEyePointManager.getEyePointWithRatio(oldPercent).ratio
                            }, fov = ${
                                realFov1.degreesToRadians()
                            }"
                        )
                    }

                    var newFov = realFov1

                    var offsetYaw = 0f
                    var offsetPitch = 0f
                    var offsetRoll = 0f
                    mStatePointOffset?.let {
                        offsetYaw = it.yawOffset
                        offsetPitch = it.pitchOffset
                        offsetRoll = it.rollOffset
                    }

                    // The result is assembled exactly as in convertLocked: curve values for fov,
                    // distance and modelAlpha, plus yaw, pitch and preRoll offsets.
                    val newPoint = statePoint.clone()
                    newPoint.fov = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(newFov).fov.toFloat()
                    newPoint.distance = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(newFov).distance.toFloat()
                    newPoint.modelAlpha = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(newFov).modelAlpha.toFloat()
                    newPoint.yaw += offsetYaw
                    newPoint.pitch += offsetPitch
                    newPoint.preRoll += offsetRoll
                    return newPoint
                } else {
                    LogUtil.d(
                        tag,
                        "fromEyePointManager or toEyePointManager or toFovCurve is null, return currentStatePoint"
                    )
                }
            }
        }
        return statePoint
    }

    /**
     * Converts every point of a record; the offset comes from the record via getWholeRecordOffset
     * instead of a parameter.
     */
    override fun convert(
        record: Record,
        fromRatio: IntArray?,
        fromDewarp: Boolean,
        toRatio: IntArray?,
        toDewarp: Boolean
    ): Record {
        synchronized(lock) {
            return try {
                convertRecordLocked(
                    record = record,
                    constructKey = fromRatio,
                    dewarpMode = fromDewarp,
                    keyToChange = toRatio,
                    dewarpMode2 = toDewarp
                )
            } catch (t: Throwable) {
                LogUtil.e(tag, t, "convert(record) failed, fallback to origin")
                record
            }
        }
    }

    private fun convertRecordLocked(
        record: Record,
        constructKey: IntArray?,
        dewarpMode: Boolean,
        keyToChange: IntArray?,
        dewarpMode2: Boolean
    ): Record {
        // A null work or a null ratio returns the record as is.
        val nWork = work ?: return record
        if (constructKey == null || keyToChange == null) return record

        var myConstructKey = constructKey
        var myKeyToChange = keyToChange

        // Read once here for the shortcut test; the loop below reads it again for each point.
        val mStatePointOffset = record.getWholeRecordOffset()

        if (constructKey.contentEquals(keyToChange)
            && dewarpMode == dewarpMode2
            && (mStatePointOffset == null || (mStatePointOffset.yawOffset == 0f && mStatePointOffset.rollOffset == 0f && mStatePointOffset.pitchOffset == 0f && mStatePointOffset.distanceOffset == 0f && mStatePointOffset.fovOffset == 0f && mStatePointOffset.realXFovOffset == 0f))
        ) {
            return record
        }

        // Neither ratio is snapped to the supported list on this path; only the 47:20 spelling is
        // remapped, so the target key is built from the ratio the caller passed.
        if (constructKey.contentEquals(intArrayOf(47, 20))) {
            myConstructKey = intArrayOf(235, 100)
        }
        if (keyToChange.contentEquals(intArrayOf(47, 20))) {
            myKeyToChange = intArrayOf(235, 100)
        }
        // Only size and the first entry are tested here. A zero second entry is still rejected by
        // isValidRatio inside getEyePointMangerAndCurve, so no manager is cached and the record
        // comes back unchanged at the null check below.
        if (!(myConstructKey.size > 1 && myConstructKey[0] != 0 && myKeyToChange.size > 1 && myKeyToChange[0] != 0)) {
            LogUtil.d(tag, "convert error")
            return record
        }

        if (rule == ConvertRule.FOV_INTERP) {

            val keyFrom =
                "${myConstructKey[0]}_${myConstructKey[1]}$dewarpMode"
            val keyTo =
                "${myKeyToChange[0]}_${myKeyToChange[1]}$dewarpMode2"

            if (!eyePointManagerMap.containsKey(keyFrom)) {
                val fromEyePointManagerAndCurve =
                    getEyePointMangerAndCurve(myConstructKey, dewarpMode, nWork)
                fromEyePointManagerAndCurve?.first?.let {
                    eyePointManagerMap[keyFrom] = it
                }
                fromEyePointManagerAndCurve?.second?.let {
                    fovCurveMap[keyFrom] = it
                }
            }

            if (!eyePointManagerMap.containsKey(keyTo)) {
                val toEyePointManagerAndCurve =
                    getEyePointMangerAndCurve(myKeyToChange, dewarpMode2, nWork)
                toEyePointManagerAndCurve?.first?.let {
                    eyePointManagerMap[keyTo] = it
                }
                toEyePointManagerAndCurve?.second?.let {
                    fovCurveMap[keyTo] = it
                }
            }

            val fromEyePointManager = eyePointManagerMap[keyFrom]
            val toEyePointManager = eyePointManagerMap[keyTo]
            val toFovCurve = fovCurveMap[keyTo]

            // Every point shares the same managers, target curve and whole-record offset.
            if (fromEyePointManager != null && toEyePointManager != null && toFovCurve != null) {
                val newList = ArrayList<StatePoint>()
                var realxOffset = 0.0
                record.getWholeRecordOffset()?.let {
                    realxOffset = it.realXFovOffset.toDouble()
                }

                // Points are converted one at a time in list order, so the new list has the same
                // length and order as mPointList.
                for (i in record.mPointList) {
                    // The source aspect uses constructKey as passed; for 47:20 it equals the
                    // 235:100 aspect behind the cache key.
                    var realFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                        i.fov,
                        i.distance,
                        constructKey[0] * 1f / constructKey[1]
                    ) + realxOffset
                    val oldPercent = fromEyePointManager.getEyePointWithFov(realFov).ratio
                    realFov = toEyePointManager.getEyePointWithRatio(oldPercent).fov

                    if (PRINT_DEBUG_INFO) {
                        LogUtil.d(
                            tag,
                            "old curve percent = $oldPercent, realfov = ${
                                (FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                                        i.fov,
                                        i.distance,
                                        constructKey[0] * 1f / constructKey[1]
                                    ).toDouble()).degreesToRadians()
                            }"
                        )
                        LogUtil.d(
                            tag,
                            "new curve percent = ${toEyePointManager.getEyePointWithRatio(oldPercent).ratio}, fov = ${
                                realFov.degreesToRadians()
                            }"
                        )
                    }

                    // Offsets are read per point and default to zero when the record has no
                    // offset.
                    var offsetYaw = record.getWholeRecordOffset()?.yawOffset ?: 0f
                    var offsetPitch = record.getWholeRecordOffset()?.pitchOffset ?: 0f
                    var offsetRoll = record.getWholeRecordOffset()?.rollOffset ?: 0f

                    val newPoint = i.clone()
                    newPoint.fov = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(realFov).fov.toFloat()
                    newPoint.distance = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(realFov).distance.toFloat()
                    newPoint.modelAlpha = toFovCurve.getCameraYFovRadWithRealXFovRadCompat(realFov).modelAlpha.toFloat()
                    newPoint.yaw += offsetYaw
                    newPoint.pitch += offsetPitch
                    newPoint.preRoll += offsetRoll
                    newList.add(newPoint)
                }

                // The clone receives the new point list, and its whole-record offset is cleared
                // because the real X FOV, yaw, pitch and roll parts are now folded into every
                // point.
                val newRecord = record.clone()
                newRecord.pointList = newList
                newRecord.setWholeRecordOffset(null)
                return newRecord
            } else {
                LogUtil.d(
                    tag,
                    "fromEyePointManager or toEyePointManager or toFovCurve is null, return currentStatePoint"
                )
            }
        }

        return record
    }

    /**
     * Maps a bare real X FOV between two ratio and dewarp settings; no offset is involved.
     */
    override fun convert(
        realFov: Double,
        fromRatio: IntArray?,
        fromDewarp: Boolean,
        toRatio: IntArray?,
        toDewarp: Boolean
    ): Double {
        synchronized(lock) {
            return try {
                convertRealFovLocked(
                    realFov = realFov,
                    constructKey = fromRatio,
                    dewarpMode = fromDewarp,
                    keyToChange = toRatio,
                    dewarpMode2 = toDewarp
                )
            } catch (t: Throwable) {
                LogUtil.e(tag, t, "convert(realFov) failed, fallback to origin")
                realFov
            }
        }
    }

    private fun convertRealFovLocked(
        realFov: Double,
        constructKey: IntArray?,
        dewarpMode: Boolean,
        keyToChange: IntArray?,
        dewarpMode2: Boolean
    ): Double {
        val nWork = work ?: return realFov
        if (constructKey == null || keyToChange == null) return realFov

        // Short-cuts only on identical raw arrays and the same dewarp flag.
        if (constructKey.contentEquals(keyToChange) && dewarpMode == dewarpMode2) {
            return realFov
        }

        var myConstructKey = constructKey
        var myKeyToChange = keyToChange

        // As in the record path, there is no snapping to the supported list; only 47:20 is
        // remapped.
        if (constructKey.contentEquals(intArrayOf(47, 20))) {
            myConstructKey = intArrayOf(235, 100)
        }
        if (keyToChange.contentEquals(intArrayOf(47, 20))) {
            myKeyToChange = intArrayOf(235, 100)
        }
        if (!(myConstructKey.size > 1 && myConstructKey[0] != 0 && myKeyToChange.size > 1 && myKeyToChange[0] != 0)) {
            LogUtil.d(tag, "convert error")
            return realFov
        }
        if (rule == ConvertRule.FOV_INTERP) {

            val keyFrom =
                "${myConstructKey[0]}_${myConstructKey[1]}$dewarpMode"
            val keyTo =
                "${myKeyToChange[0]}_${myKeyToChange[1]}$dewarpMode2"

            if (!eyePointManagerMap.containsKey(keyFrom)) {
                val nowEyePointManagerAndCurve =
                    getEyePointMangerAndCurve(myConstructKey, dewarpMode, nWork)
                nowEyePointManagerAndCurve?.first?.let {
                    eyePointManagerMap[keyFrom] = it
                }
                nowEyePointManagerAndCurve?.second?.let {
                    fovCurveMap[keyFrom] = it
                }
            }

            if (!eyePointManagerMap.containsKey(keyTo)) {
                val toEyePointManagerAndCurve =
                    getEyePointMangerAndCurve(myKeyToChange, dewarpMode2, nWork)
                toEyePointManagerAndCurve?.first?.let {
                    eyePointManagerMap[keyTo] = it
                }
                toEyePointManagerAndCurve?.second?.let {
                    fovCurveMap[keyTo] = it
                }
            }

            val fromEyePointManager = eyePointManagerMap[keyFrom]
            val toEyePointManager = eyePointManagerMap[keyTo]
            val toFovCurve = fovCurveMap[keyTo]

            // toFovCurve must exist for the mapping to run, although the result stays a real X FOV
            // and no camera FOV or distance is produced here.
            if (fromEyePointManager != null && toEyePointManager != null && toFovCurve != null) {
                // The result is the target manager's FOV at the same 0..1 position the input has
                // on the source manager.
                val oldPercent = fromEyePointManager.getEyePointWithFov(realFov).ratio
                val realFov1 = toEyePointManager.getEyePointWithRatio(oldPercent).fov

                if (PRINT_DEBUG_INFO) {
                    LogUtil.d(
                        tag,
                        "new curve percent = ${toEyePointManager.getEyePointWithRatio(oldPercent).ratio}, fov = $realFov1"
                    )
                }

                return realFov1
            } else {
                LogUtil.d(
                    tag,
                    "fromEyePointManager or toEyePointManager or toFovCurve is null, return currentStatePoint"
                )
            }
        }

        return realFov
    }

    /**
     * Returns the curve for one ratio and dewarp flag, building it on first use. It returns null
     * when work or ratio is null, the ratio is unusable, the rule is not FOV_INTERP, the curve
     * cannot be built, or anything throws.
     */
    override fun getFovInterpCurve(
        ratio: IntArray?,
        dewarp: Boolean
    ): IFovInterpCurve? {
        synchronized(lock) {
            return try {
                getFovInterpCurveLocked(ratio = ratio, dewarpMode = dewarp)
            } catch (t: Throwable) {
                LogUtil.e(tag, t, "getFovInterpCurve failed, fallback to null")
                null
            }
        }
    }

    private fun getFovInterpCurveLocked(
        ratio: IntArray?,
        dewarpMode: Boolean
    ): IFovInterpCurve? {
        val nWork = work ?: return null
        if (ratio == null) return null

        var myRatio = ratio

        // The key is built from the ratio as passed, after the 47:20 remap, without snapping to
        // the supported list.
        if (ratio.contentEquals(intArrayOf(47, 20))) {
            myRatio = intArrayOf(235, 100)
        }
        if (!(myRatio.size > 1 && myRatio[0] != 0)) {
            LogUtil.d(tag, "convert error")
            return null
        }
        if (rule == ConvertRule.FOV_INTERP) {

            val key =
                "${myRatio[0]}_${myRatio[1]}$dewarpMode"

            // Shares both caches with the conversion methods, so a curve built here is reused by
            // later conversions with the same key, and the other way round.
            if (!eyePointManagerMap.containsKey(key)) {
                val nowEyePointManagerAndCurve =
                    getEyePointMangerAndCurve(myRatio, dewarpMode, nWork)
                nowEyePointManagerAndCurve?.first?.let {
                    eyePointManagerMap[key] = it
                }
                nowEyePointManagerAndCurve?.second?.let {
                    fovCurveMap[key] = it
                }
            }

            val fovCurve = fovCurveMap[key]

            if (fovCurve != null) {
                return fovCurve
            } else {
                LogUtil.d(
                    tag,
                    "fromEyePointManager or toEyePointManager or toFovCurve is null, return currentStatePoint"
                )
            }
        }

        return null
    }

    /**
     * Builds the manager and curve pair from the work's FlowStateStandard constraints for one
     * ratio. It returns null for an invalid ratio, when ViewModeUtils.getFovInPanini gives fewer
     * than two values, or when the filtered constraint list does not hold exactly four entries.
     */
    private fun getEyePointMangerAndCurve(
        constraintRatio: IntArray,
        dewarpMode: Boolean,
        work: IPairWorkV2
    ): Pair<EyePointManager, IFovInterpCurve>? {
        if (!isValidRatio(constraintRatio)) {
            LogUtil.d(tag, "getEyePointMangerAndCurve: invalid constraintRatio")
            return null
        }
        // Entries 0 and 1 become the curve's start and end real Y FOV in degrees.
        val boundaryFovLimitConfig = ViewModeUtils.getFovInPanini(constraintRatio)
        if (boundaryFovLimitConfig != null && boundaryFovLimitConfig.size >= 2) {

            var constraints =
                ViewModeUtils.getConstraintResult(
                    work,
                    constraintRatio,
                    StabTypeOptions.FlowStateStandard
                ).list

            // In dewarp mode a plain constraint is kept only when it has no "_dewarp" counterpart
            constraints = constraints.filter {
                // The lambda reads constraints before the reassignment takes effect, so the
                // "_dewarp" lookup runs over the unfiltered list. In dewarp mode, names for which
                // isDewarp() is true are kept, and any other name X is kept unless X_dewarp is
                // also present. Outside dewarp mode only names for which isDewarp() is false
                // survive.
                if (dewarpMode) {
                    if (it.name.isDewarp()) {
                        return@filter true
                    } else {
                        if (!constraints.map { v -> v.name }.contains(it.name + "_dewarp")) {
                            return@filter true
                        } else {
                            return@filter false
                        }
                    }
                } else {
                    return@filter !it.name.isDewarp()
                }
            }

            // Exactly four constraints are required; with the minimum and maximum added below this
            // always gives six eye points.
            if (constraints.size != 4) {
                return null
            }

            // Each constraint's default FOV and distance are folded into one real X FOV under this
            // ratio's aspect, and distance is zeroed on these manager points.
            val eyePoints = constraints.map {
                EyePoint().apply {
                    fov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                        it.defaultFov,
                        it.defaultDistance,
                        constraintRatio[0] * 1f / constraintRatio[1]
                    ).toDouble()
                    distance = 0.0
                }
            }.toMutableList()

            // Only the first constraint's minimum and maximum settings supply the two outer
            // points; the other constraints' limits are not read.
            eyePoints.add(EyePoint().apply {
                fov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                    constraints[0].minFov,
                    constraints[0].minDistance,
                    constraintRatio[0] * 1f / constraintRatio[1]
                ).toDouble()
                distance = 0.0
            })
            eyePoints.add(EyePoint().apply {
                fov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                    constraints[0].maxFov,
                    constraints[0].maxDistance,
                    constraintRatio[0] * 1f / constraintRatio[1]
                ).toDouble()
                distance = 0.0
            })

            // After sorting by real X FOV the six points get evenly spaced positions 0, 0.2, 0.4,
            // 0.6, 0.8 and 1.0 (index over size minus one). The size check keeps a one-point list
            // from dividing by zero.
            val sortedEyePoints = eyePoints.sortedBy { it.fov }

            for (idx in sortedEyePoints.indices) {
                if (sortedEyePoints.size > 1) {
                    sortedEyePoints[idx].ratio =
                        idx * 1.0 / (sortedEyePoints.size - 1)
                }
            }

            val eyePointConfig = EyePointConfig(
                eyePoints = sortedEyePoints
            )

            val eyePointManager = EyePointManager(eyePointConfig)

            // The curve's points keep camera Y FOV and distance unconverted, with each
            // constraint's paniniAlpha as model alpha.
            val cameraYPoints = constraints.map {
                EyePoint().apply {
                    fov = it.defaultFov.toDouble()
                    distance = it.defaultDistance.toDouble()
                    modelAlpha = it.paniniAlpha.toDouble()
                }
            }.toMutableList()

            // The minimum point gets model alpha 1.0 and the maximum point 0.0.
            cameraYPoints.add(EyePoint().apply {
                fov = constraints[0].minFov.toDouble()
                distance = constraints[0].minDistance.toDouble()
                modelAlpha = 1.0
            })
            cameraYPoints.add(EyePoint().apply {
                fov = constraints[0].maxFov.toDouble()
                distance = constraints[0].maxDistance.toDouble()
                modelAlpha = 0.0
            })

            // Sorted by the same real X FOV formula as the manager points, so both lists run in
            // matching order.
            val sortedCameraYPoints = cameraYPoints.sortedBy {
                FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                    it.fov.toFloat(),
                    it.distance.toFloat(),
                    constraintRatio[0] * 1f / constraintRatio[1]
                )
            }

            // The aspect is width over height as a float; 16:9 gives about 1.778.
            val fovInterpCurveConfig = KmpFovInterpCurveConfig(
                dewarpMode,
                aspect = constraintRatio[0] * 1f / constraintRatio[1],
                startRealYFovDegree = boundaryFovLimitConfig[0],
                endRealYFovDegree = boundaryFovLimitConfig[1],
                eyePointArrayList = sortedCameraYPoints.toMutableList()
            )

            return Pair(eyePointManager, createFovInterpCurveWrapper(fovInterpCurveConfig))
        } else {
            return null
        }
    }

    /**
     * Picks the list entry whose width over height is closest to the candidate's, taking the first
     * one on ties. It returns Ratio(1, 1) when the candidate has a non-positive side or the list
     * is empty. Example with a list of 16:9 and 4:3: a 17:9 candidate (1.889) is 0.111 from 16:9
     * and 0.556 from 4:3, so 16:9 is returned.
     */
    private fun getRatioNearestFromList(
        candidate: IntArray,
        ratioList: List<IntArray>
    ): Ratio {
        var outputRatio = Ratio(1, 1)
        if (candidate.isNotEmpty() && candidate[0] > 0 && candidate[1] > 0 && ratioList.isNotEmpty()) {
            val candidateFloat = candidate[0] * 1f / candidate[1]
            val nearestRatioArray = ratioList.minByOrNull {
                abs(it[0] * 1f / it[1] - candidateFloat)
            }
            nearestRatioArray?.let {
                outputRatio = Ratio(it)
            }
        }
        return outputRatio
    }
}
