/*
 * Gives callers one entry point for asset work by forwarding to AssetUtils and AssetFactory. Some
 * methods return the expect-layer wrapper, and others unwrap it to the graphicpath render object
 * it holds. Paired methods such as createImageAsset and createKMPImageAsset build the same wrapper
 * and differ only in which of these two they return. The object holds no state of its own.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.graphicpath.render.source.ImageAsset
import com.melsatra.graphicpath.render.source.VideoAsset
import com.melsatra.insbase.nativeref.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset

object AssetBridge {
    fun setFileSceneInfoIdentify(asset: Asset?, identify: String?) {
        AssetUtils.setFileSceneInfoIdentify(asset, identify)
    }

    fun setFileSceneInfoCaptureTimestamp(asset: Asset?, timestamp: Long) {
        AssetUtils.setFileSceneInfoCaptureTimestamp(asset, timestamp)
    }

    fun copyEditorData(asset: Asset?): NativeBuffer? {
        // Returns null if either the asset or its bmgAsset is null.
        return asset?.bmgAsset?.copyEditorData()
    }

    fun getFileGroupIdentify(asset: Asset): String {
        return AssetUtils.getFileGroupIdentify(asset)
    }

    fun getSubMediaType(asset: Asset): Int {
        return AssetUtils.getSubMediaType(asset)
    }

    fun getFileGroupIndex(asset: Asset): Int {
        return AssetUtils.getFileGroupIndex(asset)
    }

    fun getFileSplitType(asset: Asset): Int {
        return AssetUtils.getFileSplitType(asset)
    }

    fun getFileSceneInfoType(asset: Asset): Int {
        return AssetUtils.getFileSceneInfoType(asset)
    }

    fun getFirstFrameTimestamp(asset: Asset?, timeFactor: Double?): Double {
        return AssetUtils.getFirstFrameTimestamp(asset, timeFactor)
    }

    fun getFirstFrameTimestamp(asset: com.melsatra.graphicpath.render.source.Asset?, timeFactor: Double?): Double {
        // This overload takes a render-layer asset and wraps it in the expect Asset before
        // delegating. A null asset returns 0.0 without calling AssetUtils.
        return asset?.let { AssetUtils.getFirstFrameTimestamp(Asset(it), timeFactor) } ?: 0.0
    }

    fun convertExtraInfoAsset(array: ByteArray): ExtraInfoAsset {
        return AssetUtils.convert(array)
    }

    fun convertBMGExtraInfoAsset(array: ByteArray): com.melsatra.graphicpath.render.source.ExtraInfoAsset {
        // Parses the bytes the same way as convertExtraInfoAsset, then returns the render-layer
        // object inside the wrapper.
        return AssetUtils.convert(array).extraInfoAsset
    }

    fun createImageAsset(url: String): ImageAsset {
        // Uses AssetFactory with no netId, so the asset gets the shared cache folder, then unwraps
        // it to the render-layer ImageAsset.
        return AssetFactory.createImageAsset(url).imageAsset
    }

    fun createKMPImageAsset(url: String): com.melsatra.inskmp.editsdk.work.asset.expect.ImageAsset {
        return AssetFactory.createImageAsset(url)
    }

    fun createVideoAsset(url: String): VideoAsset {
        // Same path as createImageAsset, but unwraps bmgVideAsset from the video wrapper.
        return AssetFactory.createVideoAsset(url).bmgVideAsset
    }

    fun createKMPVideoAsset(url: String): com.melsatra.inskmp.editsdk.work.asset.expect.VideoAsset {
        return AssetFactory.createVideoAsset(url)
    }

    fun createExtraInfoAsset(url: String, useCache: Boolean): ExtraInfoAsset {
        return AssetFactory.createExtraInfoAsset(url, useCache)
    }
}
