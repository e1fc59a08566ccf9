/*
 * Wraps the renderer's runtime stabilization result. It is built empty, from a Long, or from a
 * cache file path with start and end times in milliseconds, and BMGPrecomputeStabilization.trim
 * also produces it. Cache loading and saving forward to the platform object and convert its codes
 * with toKMP, while the native-prefixed methods return the raw Int, Long or Boolean. The companion
 * helpers need no instance.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect.bmg

import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.LoadError
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.SaveResult
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.StabResInfo
import com.melsatra.inskmp.editsdk.work.asset.toKMP
import com.melsatra.inskmp.editsdk.work.asset.toPlatform
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabRes as PlatformRuntimeStabRes

class BMGRuntimeStabRes(val bmgRuntimeStabRes: PlatformRuntimeStabRes) {

    constructor() : this(PlatformRuntimeStabRes())
    constructor(warpPtr: Long) : this(PlatformRuntimeStabRes(warpPtr))
    constructor(fileCachePath: String, videoStartTimeMs: Double, videoEndTimeMs: Double) : this(
        PlatformRuntimeStabRes(fileCachePath, videoStartTimeMs, videoEndTimeMs)
    )

    companion object {
        // A null path is passed through to the platform check unchanged.
        fun checkCache(fileCachePath: String?): Boolean {
            return PlatformRuntimeStabRes.checkCache(fileCachePath)
        }

        fun getSaveResultOfInt(id: Int): SaveResult {
            return PlatformRuntimeStabRes.getSaveResultOfInt(id).let { it.toKMP() }
        }

        fun nativeCreateObject(): Long {
            return PlatformRuntimeStabRes.nativeCreateObject()
        }

        fun nativeCreateObject(
            fileCachePath: String?,
            videoStartTimeMs: Double,
            videoEndTimeMs: Double
        ): Long {
            return PlatformRuntimeStabRes.nativeCreateObject(
                fileCachePath,
                videoStartTimeMs,
                videoEndTimeMs
            )
        }

        fun nativeCheckCache(fileCachePath: String?): Boolean {
            return PlatformRuntimeStabRes.nativeCheckCache(fileCachePath)
        }
    }



    fun loadCache(): LoadError {
        val e = bmgRuntimeStabRes.loadCache()
        return e.toKMP()
    }

    fun saveData(fileCachePath: String?): SaveResult {
        val result = bmgRuntimeStabRes.saveData(fileCachePath)
        return result.toKMP()
    }

    fun getMemoryByte(): Long {
        return bmgRuntimeStabRes.memoryByte
    }

    /**
     * Every read goes through toKMP and every write through toPlatform, with nothing cached in
     * this wrapper. Setting the property is how a value reaches setStabResInfo.
     */
    var stabResInfo: StabResInfo
        get() {
            val info = bmgRuntimeStabRes.stabResInfo
            return info.let { it.toKMP() }
        }
        set(resInfo : StabResInfo) { bmgRuntimeStabRes.setStabResInfo(resInfo.toPlatform()) }

    /**
     * Unlike the companion helpers, this lookup goes through the wrapped instance.
     */
    fun getLoadErrorOfInt(id: Int): LoadError {
        val loadErrorOfInt = bmgRuntimeStabRes.getLoadErrorOfInt(id)
        return loadErrorOfInt.toKMP()
    }

    fun nativeLoadCache(): Int {
        return bmgRuntimeStabRes.nativeLoadCache()
    }

    fun nativeSaveData(fileCachePath: String?): Int {
        return bmgRuntimeStabRes.nativeSaveData(fileCachePath)
    }

    fun nativeGetMemoryByte(): Long {
        return bmgRuntimeStabRes.nativeGetMemoryByte()
    }
}
