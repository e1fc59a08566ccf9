/*
 * Builds gyro stabilizers for a work's asset. Each public method first builds ResolveGyroOptions,
 * then returns null unless the play offset derived from work.realOriginalOffset is non-null and
 * non-empty, picks an asset and rejects it when null or when a SafeImageAsset or SafeVideoAsset
 * failed to parse. Three of the four methods call the stabilizerAssetModifier's modify before
 * resolving and restore after, so the asset is changed only while the stabilizer is resolved. The
 * resulting stabilizer, or null, goes back to the caller.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.OffsetUtils
import com.melsatra.inskmp.editsdk.utils.StabilizerUtils
import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.inskmp.editsdk.work.asset.SafeImageAsset
import com.melsatra.inskmp.editsdk.work.asset.SafeVideoAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGPrecomputeStabilization
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSequenceStabilizer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSingleGyroStabilizer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.ResolveGyroOptions
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.work.v2.fileType

/**
 * 防抖工厂实现
 *
 * 位于 WorkV2 同模块，可以访问 internal 属性
 */
class DefaultStabilizerBuilder(private val work: WorkV2) : StabilizerBuilder {


    override fun getSequenceStabilizer(
        loadBySegment: Boolean, bufferPath: String?, bufferPath2: String?,
        bulletTimeBuffer: NativeBuffer?,
        exposureTimeOffsetMs: Float?,
        stabilizerAssetModifier: IStabilizerAssetModifier
    ): BMGSequenceStabilizer? {
        // Shared options put gyro data in non-load mode, streaming only when loadBySegment is
        // true.
        val options = executeResolveGyroOptions(loadBySegment, exposureTimeOffsetMs)
        val offset = OffsetUtils.getOffsetForPlay(work.realOriginalOffset)
        if (offset != null && offset.isNotEmpty()) {
            // When the work plays through an EM playlist its EM asset is stabilized, otherwise the
            // direct parser's asset.
            val asset = if (work.useEmPlayList()) work.getEmAsset() else work.getParserDirect()?.asset
            if (!isAssetForResolveStabilizerValid(asset)) return null
            asset?.let {
                stabilizerAssetModifier.modify(it)
                // restore runs in also, after resolution and whether or not a stabilizer came
                // back; a result is then set to OpenGL mode with auto roll off.
                return BMGSequenceStabilizer.resolveSequenceStabilizer(it, options).also { stab ->
                    stabilizerAssetModifier.restore(it)
                    stab?.setOpenGLMode(true)
                    stab?.setAutoRoll(false)
                }
            }
        }
        return null
    }

    override fun getPrecomputeStabilizer(
        loadBySegment: Boolean, exposureTimeOffsetMs: Float?, lrvVideoAsset: Asset?, stabilizerAssetModifier: IStabilizerAssetModifier
    ): BMGPrecomputeStabilization? {
        val options = executeResolveGyroOptions(loadBySegment, exposureTimeOffsetMs)
        val offset = OffsetUtils.getOffsetForPlay(work.realOriginalOffset)
        // Same offset gate and asset choice as getSequenceStabilizer.
        if (offset != null && offset.isNotEmpty()) {
            val asset = if (work.useEmPlayList()) work.getEmAsset() else work.getParserDirect()?.asset
            if (!isAssetForResolveStabilizerValid(asset)) return null
            return if (asset != null) {
                stabilizerAssetModifier.modify(asset)
                BMGPrecomputeStabilization(asset, options).apply {
                    // Time-map data comes from the main asset; the LRV asset adds sub time-map
                    // data only if it passes the same parse check, and restore happens after both
                    // are set.
                    setTimeMapRawData(asset)
                    if (isAssetForResolveStabilizerValid(lrvVideoAsset)) {
                        setSubTimeMapData(lrvVideoAsset)
                    }
                    stabilizerAssetModifier.restore(asset)
                }
            } else null
        }
        return null
    }

    /**
     * 单陀螺仪模式的序列防抖
     */
    override fun getSingleGyroModeStabilizer(stabType: Int): BMGSequenceStabilizer? {
        // Unlike the other builders, this turns loading on and single-gyro mode on, takes the
        // caller's stab type, and does not use a modifier or the EM asset.
        val options = ResolveGyroOptions().apply {
            setLoad(true)
            setPreferredStabType(stabType)
            setSingleGyroStabilizerMode(true)
        }
        val offset = OffsetUtils.getOffsetForPlay(work.realOriginalOffset)
        if (offset != null && offset.isNotEmpty()) {
            val asset = work.getParserDirect()?.asset
            if (!isAssetForResolveStabilizerValid(asset)) return null
            return if (asset != null) BMGSequenceStabilizer.resolveSequenceStabilizer(asset, options) else null
        }
        return null
    }

    override fun getSingleStabilizer(stabilizerAssetModifier: IStabilizerAssetModifier, stabType: Int): BMGSingleGyroStabilizer? {
        // An unsupported stabType throws in debug builds but only logs otherwise, so resolution
        // still goes ahead.
        assertBMGSingleGyroStabilizerStabType(stabType)
        val options = ResolveGyroOptions().apply {
            setLoad(true)
            setReadInStreamMode(false)
        }
        val offset = OffsetUtils.getOffsetForPlay(work.realOriginalOffset)
        if (offset != null && offset.isNotEmpty()) {
            var asset = work.getParserDirect()?.asset
            // If the direct parser's asset has no gyro data, a parser from createParserIfNeed
            // supplies the asset instead.
            if (AssetUtils.getGyro(asset) == null) {
                asset = work.createParserIfNeed()?.asset
            }
            if (!isAssetForResolveStabilizerValid(asset)) return null
            return if (asset == null)
                null
            else {
                stabilizerAssetModifier.modify(asset)
                BMGSingleGyroStabilizer.resolveSingleStabilizer(asset, options).also {
                    if (it != null)
                        // The stab type is applied with the work's file type only when resolution
                        // returned a stabilizer.
                        StabilizerUtils.updateStabType(it, work.fileType, stabType)
                    stabilizerAssetModifier.restore(asset)
                }
            }
        }
        return null
    }

    private fun executeResolveGyroOptions(loadBySegment: Boolean, exposureTimeOffsetMs: Float?): ResolveGyroOptions {
        return ResolveGyroOptions().apply { // 防抖算法参数
            setLoad(false)
            setReadInStreamMode(loadBySegment)
            if (loadBySegment) {
                // Segmented reading fixes filter type 6 and turns off filter-type detection.
                setPreferredFilterType(6)
                setDetectFilterType(false)
            }
            // Batch count is 1024 * 50 = 51200.
            setReadBatchCount((1024 * 50).toLong())
            setDarklightOptimize(true)
            // A null exposure offset leaves the option at its default.
            if (null != exposureTimeOffsetMs) {
                setExposureTimeOffsetMs(exposureTimeOffsetMs)
            }
        }
    }

    private fun isAssetForResolveStabilizerValid(asset: Asset?): Boolean {
        return when (asset) {
            // Null fails; Safe image or video assets pass only if parsed; any other asset type
            // passes unchecked.
            null -> false
            is SafeImageAsset -> asset.isParsedSuccessfully()
            is SafeVideoAsset -> asset.isParsedSuccessfully()
            else -> true
        }
    }

    private fun assertBMGSingleGyroStabilizerStabType(stabType: Int) {
        // Accepted values are -1, 0, 1, 2 and 4, so e.g. 3 is reported.
        if (stabType != 0
                && stabType != 2
                && stabType != 4
                && stabType != 1
                && stabType != -1) {
            if (INSKMPEditSDKMgr.isEnableDebug)
                throw RuntimeException("file type and single gyro stab type doesn't match, stabType = $stabType")
            else
                LogUtil.e("WorkV2", Exception("file type and single gyro stab type doesn't match, stabType = $stabType"))
        }
    }

}
