/*
 * Converts the results of IWorkV2 calls into platform-side types: native buffers, assets,
 * playlists, time mappings and stabilizers. Most methods make a single call on the work and unwrap
 * a wrapper property, passing null through unchanged. The stabilizer overloads form chains.
 * Overloads without an index use 0, and overloads that take a platform Asset or NativeBuffer wrap
 * it in the expect type. Every chain ends in a call to anchorTargetFile(index). The modifier from
 * getStabilizerAssetModifier is handed to these stabilizer calls. getEmPlayListFilePath builds a
 * cache file path and creates its folder.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.arvbmg.render.NewStabilization.BMGPrecomputeStabilization
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer
import com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer
import com.melsatra.graphicpath.insmedia.common.IdxTimed
import com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist
import com.melsatra.insbase.nativeref.NativeBuffer
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import okio.Path.Companion.toPath
import com.melsatra.inskmp.editsdk.work.v2.name

object WorkBridge {

    /**
     * 获取自拍状态的Modifier，restore时恢复修改前的自拍状态
     */
    fun getStabilizerAssetModifier(selfieInterface: ISelfie): IStabilizerAssetModifier {
        // Each call creates a new modifier with its own saved state, so separate stabilizer
        // requests do not share selfie state.
        return object : IStabilizerAssetModifier {

            /**
             * Gates restore, so a restore without an earlier modify leaves the asset untouched.
             */
            private var mIsModified: Boolean = false
            /**
             * The selfie flag the asset had before modify overwrote it.
             */
            private var mIsSelfie: Boolean = false

            override fun modify(asset: Asset) {
                mIsModified = true
                // This must be read before setSelfie below, or the saved value would already be
                // the new one. A second modify before restore saves whatever the asset held at
                // that moment.
                mIsSelfie = AssetUtils.isSelfie(asset)
                // currentSelfie is read when modify runs, not when the modifier was created.
                AssetUtils.setSelfie(asset, selfieInterface.currentSelfie)
            }

            override fun restore(asset: Asset) {
                // mIsModified is never cleared, so repeated restore calls reapply the same saved
                // value.
                if (mIsModified) {
                    AssetUtils.setSelfie(asset, mIsSelfie)
                }
            }
        }
    }

    /**
     * This and the following loaders return null when the work yields nothing; otherwise they
     * return the wrapped bmgNativeBuffer.
     */
    fun loadAAANativeBuffer(work: IWorkV2): NativeBuffer? {
        return work.loadAAANativeBuffer()?.bmgNativeBuffer
    }

    fun loadExposureNativeBuffer(work: IWorkV2): NativeBuffer? {
        return work.loadExposureNativeBuffer()?.bmgNativeBuffer
    }

    fun loadBeispDynamicData(work: IWorkV2): NativeBuffer? {
        return work.loadBeispDynamicData()?.bmgNativeBuffer
    }

    fun loadBeispStaticData(work: IWorkV2): NativeBuffer? {
        return work.loadBeispStaticData()?.bmgNativeBuffer
    }

    fun mapClipSrcTimeToSegmentSrcTime(work: IWorkV2, clipSrcTime: Double): IdxTimed? {
        // Returns null when the work finds no segment for the clip time; otherwise the result is
        // converted with toPlatform.
        return work.mapClipSrcTimeToSegmentSrcTime(clipSrcTime)?.toPlatform()
    }

    fun loadTimeMap(work: IWorkV2): NativeBuffer? {
        return work.loadTimeMap()?.bmgNativeBuffer
    }

    /**
     * Returns the KMP-side Asset itself; loadBMGAsset below returns the render-side asset inside
     * it.
     */
    fun loadKMPAsset(work: IWorkV2): Asset? {
        return work.loadAsset()
    }

    fun loadBMGAsset(work: IWorkV2): com.melsatra.graphicpath.render.source.Asset? {
        return work.loadAsset()?.bmgAsset
    }

    fun getEmPlaylists(work: IWorkV2): Array<EmPlaylist> {
        return work.emPlaylists.toPlatform()
    }

    fun copyExtraMetaDataBuffer(work: IWorkV2): NativeBuffer? {
        // Null and empty byte arrays both give null, so callers never get a zero-length buffer.
        val byteArray = work.copyExtraMetaDataBytes() ?: return null
        if (byteArray.isEmpty()) return null

        // The buffer is sized to the byte count and filled from offset 0. For example, 16 bytes
        // give a 16-byte buffer that holds all 16.
        return NativeBuffer.createEmptyBuffer(byteArray.size.toLong()).apply {
            set(0, byteArray.size, byteArray, 0)
        }
    }

    /**
     * 防抖稳像
     */
    fun getPrecomputeStabilizer(
        work: IWorkV2,
        index: Int,
        loadBySegment: Boolean,
        exposureTimeOffsetMs: Float?,
        lrvVideoAsset: Asset?,
        stabilizerAssetModifier: IStabilizerAssetModifier,
    ): BMGPrecomputeStabilization? {
        // The index picks the target file. If anchorTargetFile returns null, the whole result is
        // null.
        return work.anchorTargetFile(index)
            ?.getPrecomputeStabilizer(
                loadBySegment,
                exposureTimeOffsetMs,
                lrvVideoAsset,
                stabilizerAssetModifier
            )
            ?.bmgPrecomputeStabilization
    }

    /**
     * 防抖稳像
     */
    fun getPrecomputeStabilizer(
        work: IWorkV2,
        index: Int,
        loadBySegment: Boolean,
        exposureTimeOffsetMs: Float?,
        lrvVideoAsset: com.melsatra.graphicpath.render.source.Asset?,
        stabilizerAssetModifier: IStabilizerAssetModifier,
    ): BMGPrecomputeStabilization? {
        // A non-null render asset is wrapped in the expect Asset; null stays null. The call then
        // goes to the index overload above.
        return getPrecomputeStabilizer(
            work, index, loadBySegment, exposureTimeOffsetMs, lrvVideoAsset?.let { Asset(it) }, stabilizerAssetModifier
        )
    }

    /**
     * 防抖稳像
     */
    fun getPrecomputeStabilizer(
        work: IWorkV2,
        loadBySegment: Boolean,
        exposureTimeOffsetMs: Float?,
        lrvVideoAsset: Asset?,
        stabilizerAssetModifier: IStabilizerAssetModifier,
    ): BMGPrecomputeStabilization? {
        // With no index given, the first target file (index 0) is used.
        return getPrecomputeStabilizer(work, 0, loadBySegment, exposureTimeOffsetMs, lrvVideoAsset, stabilizerAssetModifier)
    }

    /**
     * 防抖稳像
     */
    fun getPrecomputeStabilizer(
        work: IWorkV2,
        loadBySegment: Boolean,
        exposureTimeOffsetMs: Float?,
        lrvVideoAsset: com.melsatra.graphicpath.render.source.Asset?,
        stabilizerAssetModifier: IStabilizerAssetModifier,
    ): BMGPrecomputeStabilization? {
        // Uses index 0 and delegates to the render-asset overload, which wraps the asset.
        return getPrecomputeStabilizer(work, 0, loadBySegment, exposureTimeOffsetMs, lrvVideoAsset, stabilizerAssetModifier)
    }

    /**
     * 陀螺仪稳像
     */
    fun getSingleStabilizer(
        work: IWorkV2,
        index: Int,
        stabilizerAssetModifier: IStabilizerAssetModifier,
        stabType: Int
    ): BMGSingleGyroStabilizer? {
        // Same lookup as the precompute path. A null target file or a null stabilizer result gives
        // null.
        return work.anchorTargetFile(index)
            ?.getSingleStabilizer(stabilizerAssetModifier, stabType)
            ?.bmgSingleGyroStabilizer
    }

    /**
     * 陀螺仪稳像
     */
    fun getSingleStabilizer(
        work: IWorkV2,
        stabilizerAssetModifier: IStabilizerAssetModifier,
        stabType: Int
    ): BMGSingleGyroStabilizer? {
        // With no index given, target file 0 is used.
        return getSingleStabilizer(work, 0, stabilizerAssetModifier, stabType)
    }

    /**
     * 获取EmPlayList的缓存路径
     */
    fun getEmPlayListFilePath(work: IWorkV2, folderName: String?, fileName: String): String? {
        // The folder comes from the SDK dependency and may be null or empty.
        var dataFolder = INSKMPEditSDKMgr.getDependency().getDataFolder()
        if (dataFolder.isNullOrEmpty()) {
            // In debug mode a missing data folder throws. Otherwise the app files directory is
            // used instead.
            if (INSKMPEditSDKMgr.isEnableDebug) {
                throw RuntimeException("dataFolder is empty")
            }
            dataFolder = INSKMPEditSDKMgr.getDependency().getFilesDirPath()
        }

        // A work with no name gives null before any directory is created.
        val workName = work.name ?: return null
        // The path is dataFolder/emPlayList/<work name without extension>/<folderName>. A null
        // folderName becomes an empty segment.
        val parentPath = dataFolder.toPath()
            .resolve("emPlayList")
            .resolve(FileUtils.removeFileExtension(workName))
            .resolve(folderName.orEmpty())
        // Only the folder is created here. The JSON file itself is not written, and its path is
        // built on the returned folder string.
        val folder = FileUtils.createDirectoryIfNeeded(parentPath.toString())

        return folder.toPath().resolve("$fileName.json").toString()
    }

    /**
     * 序列稳像
     */
    fun getSequenceStabilizer(
        work: IWorkV2,
        index: Int,
        loadBySegment: Boolean,
        previewBufferPath: String?,
        segmentSmoothPath: String?,
        bulletTimeBuffer: NativeBuffer?,
        exposureTimeOffsetMs: Float?,
        stabilizerAssetModifier: IStabilizerAssetModifier,
    ): BMGSequenceStabilizer? {
        // A non-null platform buffer is wrapped in the expect NativeBuffer type before delegating.
        return getSequenceStabilizer(
            work, index, loadBySegment, previewBufferPath, segmentSmoothPath,
            bulletTimeBuffer?.let { com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer(it) },
            exposureTimeOffsetMs, stabilizerAssetModifier
        )
    }

    /**
     * Every getSequenceStabilizer overload ends here. It returns null when the target file or its
     * stabilizer is missing.
     */
    fun getSequenceStabilizer(
        work: IWorkV2,
        index: Int,
        loadBySegment: Boolean,
        previewBufferPath: String?,
        segmentSmoothPath: String?,
        bulletTimeBuffer: com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer?,
        exposureTimeOffsetMs: Float?,
        stabilizerAssetModifier: IStabilizerAssetModifier,
    ): BMGSequenceStabilizer? {
        return work.anchorTargetFile(index)
            ?.getSequenceStabilizer(
                loadBySegment,
                previewBufferPath,
                segmentSmoothPath,
                bulletTimeBuffer,
                exposureTimeOffsetMs,
                stabilizerAssetModifier)
            ?.bmgSequenceStabilizer
    }

    /**
     * 序列稳像
     */
    fun getSequenceStabilizer(
        work: IWorkV2,
        loadBySegment: Boolean,
        previewBufferPath: String?,
        segmentSmoothPath: String?,
        bulletTimeBuffer: NativeBuffer?,
        exposureTimeOffsetMs: Float?,
        stabilizerAssetModifier: IStabilizerAssetModifier,
    ): BMGSequenceStabilizer? {
        // With no index given, target file 0 is used. The call goes through the platform-buffer
        // overload, which wraps the buffer.
        return getSequenceStabilizer(
            work, 0, loadBySegment, previewBufferPath, segmentSmoothPath, bulletTimeBuffer, exposureTimeOffsetMs, stabilizerAssetModifier
        )
    }

    /**
     * 序列稳像
     */
    fun getSequenceStabilizer(
        work: IWorkV2,
        loadBySegment: Boolean,
        previewBufferPath: String?,
        segmentSmoothPath: String?,
        bulletTimeBuffer: com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer?,
        exposureTimeOffsetMs: Float?,
        stabilizerAssetModifier: IStabilizerAssetModifier,
    ): BMGSequenceStabilizer? {
        // Uses index 0 and passes the expect buffer straight through.
        return getSequenceStabilizer(
            work, 0, loadBySegment, previewBufferPath, segmentSmoothPath, bulletTimeBuffer, exposureTimeOffsetMs, stabilizerAssetModifier
        )
    }
}
