/*
 * Holds the options that the stabilizer factories read when resolving gyro data for an asset. Each
 * setter writes straight into the wrapped platform options object and keeps no copy, so this
 * object and bmgResolveGyroOptions never disagree. The factories in BMGSequenceStabilizer and
 * BMGSingleGyroStabilizer hand bmgResolveGyroOptions to the platform, so make settings before that
 * call. No setter returns this, so calls cannot be chained.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect.bmg

class ResolveGyroOptions(val bmgResolveGyroOptions: com.melsatra.arvbmg.render.gyro.ResolveGyroOptions) {

    /**
     * Creates a fresh platform options object, so options start at whatever the platform uses by
     * default.
     */
    constructor() : this(com.melsatra.arvbmg.render.gyro.ResolveGyroOptions())

    fun setDetectFilterType(bDetectFilter: Boolean) {
        bmgResolveGyroOptions.setDetectFilterType(bDetectFilter)
    }

    fun setDetectStabType(bDetectStabType: Boolean) {
        bmgResolveGyroOptions.setDetectStabType(bDetectStabType)
    }

    fun setPreferredFilterType(filterType: Int) {
        bmgResolveGyroOptions.setPreferredFilterType(filterType)
    }

    fun setPreferredStabType(stabType: Int) {
        bmgResolveGyroOptions.setPreferredStabType(stabType)
    }

    fun setReadInStreamMode(bReadInStream: Boolean) {
        bmgResolveGyroOptions.setReadInStreamMode(bReadInStream)
    }

    /**
     * Takes a Long, as BMGSequenceStabilizer.setBatchConsumeCount does.
     */
    fun setReadBatchCount(batchCount: Long) {
        bmgResolveGyroOptions.setReadBatchCount(batchCount)
    }

    fun setLoad(load: Boolean) {
        bmgResolveGyroOptions.setLoad(load)
    }


    fun setDarklightOptimize(enable: Boolean) {
        bmgResolveGyroOptions.setDarklightOptimize(enable)
    }

    fun setSingleGyroStabilizerMode(enable: Boolean) {
        bmgResolveGyroOptions.setSingleGyroStabilizerMode(enable)
    }

    /**
     * Both bounds are milliseconds and are passed through unchanged, with no ordering check here.
     */
    fun setTimestampRange(startInMs: Double, endInMs: Double) {
        bmgResolveGyroOptions.setTimestampRange(startInMs, endInMs)
    }

    /**
     * Each offset-convert setter changes one separate Boolean on the platform options; this class
     * neither combines nor clears them.
     */
    fun setOffsetConvertWaterProof(offsetConvertWaterProof: Boolean) {
        bmgResolveGyroOptions.setOffsetConvertWaterProof(offsetConvertWaterProof)
    }

    fun setOffsetConvertDivingWater(divingWater: Boolean) {
        bmgResolveGyroOptions.setOffsetConvertDivingWater(divingWater)
    }

    fun setOffsetConvertDivingAir(divingAir: Boolean) {
        bmgResolveGyroOptions.setOffsetConvertDivingAir(divingAir)
    }

    fun setOffsetConvertProtectShell(protectShell: Boolean) {
        bmgResolveGyroOptions.setOffsetConvertProtectShell(protectShell)
    }

    fun setOffsetConvertProtectShellSphere(protectShell: Boolean) {
        bmgResolveGyroOptions.setOffsetConvertProtectShellSphere(protectShell)
    }

    fun setFreezeTime(ptsInMs: Double) {
        bmgResolveGyroOptions.setFreezeTime(ptsInMs)
    }

    fun setExposureTimeOffsetMs(ExposureTimeOffsetInMs: Float) {
        bmgResolveGyroOptions.setExposureTimeOffsetMs(ExposureTimeOffsetInMs)
    }

    fun setPreferMultiIMU(preferMultiIMU: Boolean) {
        bmgResolveGyroOptions.setPreferMultiIMU(preferMultiIMU)
    }


}
