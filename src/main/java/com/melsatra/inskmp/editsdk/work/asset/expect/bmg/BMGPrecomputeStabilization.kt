/*
 * Wraps the renderer's precompute stabilization object so shared code can drive it through these
 * types. The platform object is built from nothing, from a Long, or from an asset plus gyro
 * options unwrapped to their bmg fields. Calculation, saving and trimming forward to it, and each
 * platform result is converted with toKMP. Progress is relayed through the stored callback field,
 * and trimmed results come back wrapped as BMGRuntimeStabRes.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect.bmg

import com.melsatra.inskmp.editsdk.work.asset.bmg.PrecomputeStabilizerCallBack
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.BMGIndexTimed
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.LoadResult
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.SaveError
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.toKMP
import com.melsatra.inskmp.editsdk.work.asset.toPlatform
import com.melsatra.arvbmg.render.NewStabilization.BMGPrecomputeStabilization as PlatformPrecomputeStabilization

class BMGPrecomputeStabilization(val bmgPrecomputeStabilization: PlatformPrecomputeStabilization) {

    /**
     * The listener installed by setPrecomputeStabilizerCallBack reads this field on each progress
     * event. Once that listener is installed, assigning the field directly also changes or
     * silences where progress goes.
     */
    var mPrecomputeStabilizerCallBack : PrecomputeStabilizerCallBack? = null

    constructor() : this(PlatformPrecomputeStabilization())
    constructor(asset: Asset, options: ResolveGyroOptions) : this(
        PlatformPrecomputeStabilization(
            asset.bmgAsset, options.bmgResolveGyroOptions
        )
    )

    constructor(wrapPtr: Long) : this(PlatformPrecomputeStabilization(wrapPtr))

    fun isValid(): Boolean = bmgPrecomputeStabilization.isValid()

    fun calculate(): LoadResult {
        val result = bmgPrecomputeStabilization.calculate()
        return result.toKMP()
    }

    fun save(fileCachePath: String, extendMs: Double): SaveError {
        val e = bmgPrecomputeStabilization.save(fileCachePath, extendMs)
        return e.toKMP()
    }

    fun StreamCalculateAndSave(fileCachePath: String): LoadResult {
        val result = bmgPrecomputeStabilization.StreamCalculateAndSave(fileCachePath)
        return result.toKMP()
    }

    fun setVideoDurationS(durationS: Double) {
        bmgPrecomputeStabilization.setVideoDurationS(durationS)
    }

    fun quitLoading() {
        bmgPrecomputeStabilization.quitLoading()
    }

    /**
     * A null asset is passed on as null rather than skipped.
     */
    fun setTimeMapRawData(asset: Asset?) {
        bmgPrecomputeStabilization.setTimeMapRawData(asset?.bmgAsset)
    }

    fun setSubTimeMapData(subAsset: Asset?) {
        bmgPrecomputeStabilization.setSubTimeMapData(subAsset?.bmgAsset)
    }

    /**
     * The returned native buffer is wrapped as it is, so the caller handles it through
     * NativeBuffer, including free.
     */
    fun calcRollAngle(frameTimestamps: DoubleArray): NativeBuffer {
        val nativeBuffer = bmgPrecomputeStabilization.calcRollAngle(frameTimestamps)
        return NativeBuffer(nativeBuffer)
    }

    fun setPrecomputeStabilizerCallBack(callBack: PrecomputeStabilizerCallBack?) {
        mPrecomputeStabilizerCallBack = callBack
        // The platform listener is installed on every call, even for a null callback. The null
        // check runs per event, so a null callback simply drops progress updates.
        bmgPrecomputeStabilization.setPrecomputeStabilizerCallBack { progress, total ->
            mPrecomputeStabilizerCallBack?.onLoadingProgress(progress, total)
        }
    }

    fun trim(
        startIndexTime: BMGIndexTimed,
        endIndexTime: BMGIndexTimed
    ): BMGRuntimeStabRes? {
        // Both bounds are converted with toPlatform. A null platform result yields null rather
        // than an empty wrapper.
        val res = bmgPrecomputeStabilization.trim(startIndexTime.toPlatform(), endIndexTime.toPlatform())
        return res?.let { BMGRuntimeStabRes(it) }
    }

    /**
     * Uses only the platform's static lookup and no instance state; the looked-up value is
     * converted with toKMP.
     */
    fun getSaveErrorOfInt(id: Int): SaveError {
        return PlatformPrecomputeStabilization.getSaveErrorOfInt(id).let { it.toKMP() }
    }

    fun getLoadResultOfInt(id: Int): LoadResult {
        return PlatformPrecomputeStabilization.getLoadResultOfInt(id).let { it.toKMP() }
    }

    fun nativeCreateObject(): Long {
        return PlatformPrecomputeStabilization.nativeCreateObject();
    }

    fun nativeCreateObject(asset: Asset?, options: ResolveGyroOptions?): Long {
        return PlatformPrecomputeStabilization.nativeCreateObject(
            asset?.bmgAsset, options?.bmgResolveGyroOptions
        )
    }
}
