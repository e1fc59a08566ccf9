/*
 * Wraps a platform sequence gyro stabilizer so edit code can resolve, configure and query it using
 * the SDK's own Asset, IdxTimed, NativeBuffer and DynamicConfigParam types. The companion resolve
 * methods turn an Asset plus ResolveGyroOptions into an instance, or into null when the platform
 * returns none. Every other member forwards straight to the wrapped object. Arguments are
 * converted with toPlatform or bmgAsset on the way in, and results are wrapped on the way out. The
 * wrapped object is also handed to BMGStabilizer, so the base class methods act on the same
 * instance. The only state kept in this class is the progress callback.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect.bmg

import com.melsatra.inskmp.editsdk.work.asset.toPlatform
import com.melsatra.inskmp.editsdk.work.asset.bmg.DynamicConfigParam
import com.melsatra.inskmp.editsdk.work.asset.bmg.SequenceStabilizerCallback
import com.melsatra.inskmp.editsdk.work.asset.data.IdxTimed
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer

/**
 * bmgSequenceStabilizer and the base class's bmgStabilizer are the same object, so a setting made
 * through either is seen by both.
 */
class BMGSequenceStabilizer(val bmgSequenceStabilizer: com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer) :
    BMGStabilizer(bmgSequenceStabilizer) {

    companion object {
        /**
         * Passes asset.bmgAsset and the options' platform object, so set the options before
         * calling. A null platform result gives null; otherwise the result is wrapped in a new
         * instance.
         */
        fun resolveSequenceStabilizer(asset: Asset, options: ResolveGyroOptions) =
            com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer.resolveSequenceStabilizer(
                asset.bmgAsset, options.bmgResolveGyroOptions
            )?.let { BMGSequenceStabilizer(it) }


        /**
         * Differs from resolveSequenceStabilizer only in which platform factory it calls. A null
         * result still gives null.
         */
        fun resolveSequenceStabilizerWithLoad(asset: Asset, options: ResolveGyroOptions) =
            com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer.resolveSequenceStabilizerWithLoad(
                asset.bmgAsset, options.bmgResolveGyroOptions
            )?.let { BMGSequenceStabilizer(it) }

    }

    /**
     * The progress lambda reads this field each time it fires rather than capturing a callback, so
     * progress always goes to the callback set most recently.
     */
    private var mSequenceStabilizerCallback: SequenceStabilizerCallback? = null


    /**
     * Builds the platform stabilizer from the Long value, then delegates to the primary
     * constructor, so the base class receives that same object.
     */
    constructor(wrapPtr: Long) : this(com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer(wrapPtr))

    /**
     * Stores the callback, then registers a lambda with the platform that forwards each (current,
     * totalCount) pair to onLoadingProgress. The safe call skips reporting while the field is
     * null.
     */
    fun setBMGSequenceStabilizerCallback(callback: SequenceStabilizerCallback) {
        mSequenceStabilizerCallback = callback
        bmgSequenceStabilizer.setSequenceStabilizerCallback { current, totalCount ->
            mSequenceStabilizerCallback?.onLoadingProgress(
                current, totalCount
            )
        }
    }

    fun cancelLoad() {
        bmgSequenceStabilizer.cancelLoad()
    }

    fun setGyroFilterRenderFovAdjust(gyroFilterFovScaleHorizontal: Double, gyroFilterFovScaleVertical: Double) {
        bmgSequenceStabilizer.setGyroFilterRenderFovAdjust(gyroFilterFovScaleHorizontal, gyroFilterFovScaleVertical)
    }

    fun setGyroFilterRenderFovAdjust2(
        gyroFilterSphereRadius: Double,
        gyroFilterRenderDist: Double,
        gyroFilterRenderFovVertical: Double,
        gyroFilterRenderHWRatio: Double,
        flatPorjFovScaleHorizontalF: Double,
        flatPorjFovScaleVerticalF: Double,
    ) {
        bmgSequenceStabilizer.setGyroFilterRenderFovAdjust2(
            gyroFilterSphereRadius,
            gyroFilterRenderDist,
            gyroFilterRenderFovVertical,
            gyroFilterRenderHWRatio,
            flatPorjFovScaleHorizontalF,
            flatPorjFovScaleVerticalF
        )
    }

    fun setFixedCacheSize(cacheSize: Int) {
        bmgSequenceStabilizer.setFixedCacheSize(cacheSize)
    }

    fun setBidirectionOptimize(enable: Boolean) {
        bmgSequenceStabilizer.setBidirectionOptimize(enable)
    }

    fun setBatchConsumeCount(batchConsumeCount: Long) {
        bmgSequenceStabilizer.setBatchConsumeCount(batchConsumeCount)
    }

    fun checkLookUpRate(
        lookForwardRateThreshold: Double, stabOffsetCenterX: Float,
        stabOffsetCenterY: Float,
        stabOffsetCenterZ: Float
    ): Double {
        return bmgSequenceStabilizer.checkLookUpRate(
            lookForwardRateThreshold, stabOffsetCenterX, stabOffsetCenterY, stabOffsetCenterZ
        )
    }

    fun setBoundaryRedundancyRate(value: Double) {
        bmgSequenceStabilizer.setBoundaryRedundancyRate(value)
    }

    /**
     * The setter takes a Double, but this returns the platform's Float, so a value read back may
     * not compare equal to the Double that was set.
     */
    fun getBoundaryRedundancyRate(): Float {
        return bmgSequenceStabilizer.getBoundaryRedundancyRate()
    }

    /**
     * Both accessors go to the platform object and nothing is cached here, so a read returns
     * whatever the platform holds at that moment.
     */
    var relativeHorizonThreshold: Double
        set(threshold) {
            bmgSequenceStabilizer.setRelativeHorizonThreshold(threshold)
        }
        get() = bmgSequenceStabilizer.getRelativeHorizonThreshold()

    fun commit() {
        bmgSequenceStabilizer.commit()
    }

    var isUseMainOrientationWhileStabOff: Boolean
        get() = bmgSequenceStabilizer.isUseMainOrientationWhileStabOff()
        set(useMainOrientationWhileStabOff) {
            bmgSequenceStabilizer.setUseMainOrientationWhileStabOff(useMainOrientationWhileStabOff)
        }

    /**
     * A null list is passed on to the platform as null.
     */
    fun setVideoPtsList(videoPtsList: DoubleArray?) {
        bmgSequenceStabilizer.setVideoPtsList(videoPtsList)
    }

    fun setIdxVideoPtsList(idxList: IntArray?, ptsList: DoubleArray?) {
        bmgSequenceStabilizer.setIdxVideoPtsList(idxList, ptsList)
    }

    fun setFootageFilterType(Type: Int) {
        bmgSequenceStabilizer.setFootageFilterType(Type)
    }

    fun setOnlineFilterType(Type: Int) {
        bmgSequenceStabilizer.setOnlineFilterType(Type)
    }

    /**
     * A null asset sends null; otherwise the asset's bmgAsset is passed.
     */
    fun setTimeMapRawData(timemapAsset: Asset?) {
        bmgSequenceStabilizer.setTimeMapRawData(timemapAsset?.bmgAsset)
    }

    /**
     * Deprecated with an empty message. nativeResetFrameTimestampInMs takes the same arguments and
     * returns the platform's Boolean the same way.
     */
    @Deprecated("")
    fun resetFrameTimestampInMs(ptsInMs: LongArray?, needFilterReset: Boolean): Boolean {
        return bmgSequenceStabilizer.resetFrameTimestampInMs(ptsInMs, needFilterReset)
    }

    fun nativeResetFrameTimestampInMs(ptsInMs: LongArray?, needFilterReset: Boolean): Boolean {
        return bmgSequenceStabilizer.nativeResetFrameTimestampInMs(ptsInMs, needFilterReset)
    }

    /**
     * Takes a non-null DoubleArray of timestamps instead of a nullable LongArray.
     */
    @Deprecated("")
    fun resetFrameTimestampInMs2(ptsInMs: DoubleArray, needFilterReset: Boolean): Boolean {
        return bmgSequenceStabilizer.resetFrameTimestampInMs2(ptsInMs, needFilterReset)
    }

    fun setSourceOffset(sourceOffset: String) {
        bmgSequenceStabilizer.setSourceOffset(sourceOffset)
    }

    /**
     * Like the other properties here, it has no backing field; get and set call the platform
     * directly.
     */
    var delayTimeMs: Float
        get() = bmgSequenceStabilizer.getDelayTimeMs()
        set(delayTimeMs) {
            bmgSequenceStabilizer.setDelayTimeMs(delayTimeMs)
        }

    fun setSpeedUpFlag(flag: Boolean) {
        bmgSequenceStabilizer.setSpeedUpFlag(flag)
    }

    /**
     * Wraps the platform's result in a NativeBuffer. nativeCalcRollAngle returns the platform's
     * raw Long instead.
     */
    fun calcRollAngle(ptsList: DoubleArray?): NativeBuffer {
        return NativeBuffer(bmgSequenceStabilizer.calcRollAngle(ptsList))
    }

    fun nativeCalcRollAngle(ptsList: DoubleArray?): Long {
        return bmgSequenceStabilizer.nativeCalcRollAngle(ptsList)
    }

    /**
     * Each IdxTimed is converted with toPlatform. A null platform result gives null; otherwise the
     * trimmed object is wrapped in a new instance whose stored callback starts out null.
     */
    fun trim(startIdxTime: IdxTimed, endIdxTime: IdxTimed): BMGSequenceStabilizer? {
        return bmgSequenceStabilizer.trim(
            startIdxTime.toPlatform(), endIdxTime.toPlatform()
        )?.let { BMGSequenceStabilizer(it) }
    }

    fun freezePts(freezePtsInMs: Double) {
        bmgSequenceStabilizer.freezePts(freezePtsInMs)
    }

    fun resumeFreezedTime() {
        bmgSequenceStabilizer.resumeFreezedTime()
    }

    fun ptsFroze(): Boolean {
        return bmgSequenceStabilizer.ptsFroze()
    }

    fun setUseGravityCalib(useGravityCalib: Boolean) {
        bmgSequenceStabilizer.setUseGravityCalib(useGravityCalib)
    }

    fun setNightMode(enableNightMode: Boolean) {
        bmgSequenceStabilizer.setNightMode(enableNightMode)
    }

    fun setAutoRoll(enableAutoRoll: Boolean) {
        bmgSequenceStabilizer.setAutoRoll(enableAutoRoll)
    }

    fun setOpenGLMode(enableOpenGLMode: Boolean) {
        bmgSequenceStabilizer.setOpenGLMode(enableOpenGLMode)
    }

    fun setAccelerationRange(range: Int) {
        bmgSequenceStabilizer.setAccelerationRange(range)
    }

    fun setGyroRange(range: Int) {
        bmgSequenceStabilizer.setGyroRange(range)
    }

    /**
     * Read-only; each access queries the platform again.
     */
    val zDirectionFlag: Int
        get() = bmgSequenceStabilizer.getZDirectionFlag()

    fun hasMultiInsStabilizer(): Boolean {
        return bmgSequenceStabilizer.hasMultiInsStabilizer()
    }

    fun setAutoFovRange(range: Double) {
        bmgSequenceStabilizer.setAutoFovRange(range)
    }

    fun getAutoHorizontalFovRad(ptsInMs: Double, horizontalFovRadPreset: Double): Double {
        return bmgSequenceStabilizer.getAutoHorizontalFovRad(ptsInMs, horizontalFovRadPreset)
    }

    var projectType: Int
        get() = bmgSequenceStabilizer.getProjectType()
        set(flatProjFovScaleRatio) {
            bmgSequenceStabilizer.setProjectType(flatProjFovScaleRatio)
        }

    /**
     * Converts the SDK DynamicConfigParam with toPlatform before passing it on.
     */
    fun updateDynamicConfigParam(configParam: DynamicConfigParam) {
        bmgSequenceStabilizer.updateDynamicConfigParam(configParam.toPlatform())
    }
}
