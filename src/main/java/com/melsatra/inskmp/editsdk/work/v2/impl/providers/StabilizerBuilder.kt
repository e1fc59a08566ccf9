/*
 * Declares four ways to build a stabilizer for a work: sequence, precomputed, single-gyro-mode
 * sequence and single-gyro; each returns null when none can be built. The stabilizerAssetModifier
 * lets callers change the asset around resolution; DefaultStabilizerBuilder calls modify before
 * and restore after.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGPrecomputeStabilization
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSequenceStabilizer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSingleGyroStabilizer

/**
 * 防抖构造工厂接口
 */
interface StabilizerBuilder {

    /**
     * In DefaultStabilizerBuilder, loadBySegment turns on streamed gyro reading with a fixed
     * filter type, and exposureTimeOffsetMs is applied only when not null.
     */
    fun getSequenceStabilizer(
        loadBySegment: Boolean, bufferPath: String?, bufferPath2: String?,
        bulletTimeBuffer: NativeBuffer?, exposureTimeOffsetMs: Float?, stabilizerAssetModifier: IStabilizerAssetModifier
    ): BMGSequenceStabilizer?

    /**
     * @param lrvVideoAsset 有效时用于设置子时间映射数据
     */
    fun getPrecomputeStabilizer(
        loadBySegment: Boolean, exposureTimeOffsetMs: Float?, lrvVideoAsset: Asset?, stabilizerAssetModifier: IStabilizerAssetModifier
    ): BMGPrecomputeStabilization?


    fun getSingleGyroModeStabilizer(stabType: Int): BMGSequenceStabilizer?

    /**
     * @param stabType 防抖类型
     */
    fun getSingleStabilizer(stabilizerAssetModifier: IStabilizerAssetModifier, stabType: Int): BMGSingleGyroStabilizer?

}
