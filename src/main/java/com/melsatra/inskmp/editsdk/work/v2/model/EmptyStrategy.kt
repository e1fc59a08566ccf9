/*
 * Implements every IWorkStrategy member with a placeholder. Most members return empty, zero, null
 * or false, or hand their input back. Parser creation, playback params and metadata validity still
 * use real logic, and bitrates double for non-single streams. Creation time is 0 directly, so no
 * file name, parser or file-system source is consulted.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.thread.Semaphore
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.parser.CommonAssetParser
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StreamType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.editsdk.work.v2.impl.playback.DefaultPlaybackParamsBuilder

/**
 * 空占位策略：各项行为返回空值或原样透传。
 */
class EmptyStrategy : IWorkStrategy {

    /**
     * Returns an empty string for any input, unlike cleanFilePrefix, which hands the url back
     * unchanged.
     */
    override fun getUrlForParse(url: String): String {
        return ""
    }

    override fun cleanFilePrefix(url: String): String {
        return url
    }

    override val semaphore: Semaphore?
        get() = null

    /**
     * Reports not valid and never calls onValidChange.
     */
    override fun initValidState(entryUrl: String?, onValidChange: (Boolean) -> Unit): Boolean {
        return false
    }

    override fun validateRawUrls(urls: Array<String>?) {
        // 空实现
    }

    override fun presetAssets(): List<Asset>? {
        return null
    }

    override fun getName(url: String, getFileType: () -> FileType): String {
        return ""
    }

    /**
     * isValid and needParse are ignored. The other arguments go straight to CommonAssetParser.
     */
    override fun createAssetParser(
        urlForParse: String,
        asset: Asset?,
        hasExtraMetaData: Boolean,
        urlOfBin3: String?,
        workMetaData: WorkMetaData?,
        isValid: Boolean,
        needParse: Boolean,
    ): IAssetParser {
        return CommonAssetParser(urlForParse, asset, hasExtraMetaData, urlOfBin3, workMetaData)
    }

    /**
     * Returns null whatever the hint, so no fmg answer is given.
     */
    override fun computeIsFmg(urls: List<String>, hint: Boolean?): Boolean? {
        return null
    }

    override fun getFileCreationTime(url: String): Long {
        return 0L
    }

    override fun resolveFileType(
        isPanoramaFormat: Boolean,
        width: Int,
        height: Int,
    ): FileType {
        // Always non-panoramic, whatever the flag or size, unlike LocalFileTypeBehavior.
        return FileType.UNPANORAMA
    }

    override fun getTotalSize(
        urls: List<String>,
        rawUrls: Array<String>?,
        bin3Url: String?,
    ): Long {
        return 0L
    }

    /**
     * Example: a parserBitrate of 4000 with a non-SINGLE stream type gives 8000, while SINGLE
     * gives 4000.
     */
    override fun resolveBitrate(
        parserBitrate: Int,
        streamType: StreamType,
    ): Int {
        // 非单流时码率翻倍
        return if (streamType == StreamType.SINGLE) parserBitrate else parserBitrate * 2
    }

    override fun resolvePlayBitrate(
        parserBitrate: Int,
        streamType: StreamType,
    ): Int {
        // This uses the same doubling rule as resolveBitrate, so the play bitrate and the stored
        // bitrate always match here.
        return if (streamType == StreamType.SINGLE) parserBitrate else parserBitrate * 2
    }

    /**
     * These four stream and track methods return their input, the same as
     * IVideoTrackCountStrategy's defaults.
     */
    override fun resolveFileStreamCount(originFileStreamCount: Int): Int {
        return originFileStreamCount
    }

    override fun resolveFileDualStream(originFileDualStream: Boolean): Boolean {
        return originFileDualStream
    }

    override fun resolveStreamCount(originStreamCount: Int): Int {
        return originStreamCount
    }

    override fun resolveVideoTrackCount(originVideoTrackCount: Int): Int {
        return originVideoTrackCount
    }

    override fun resolveIdenticalKey(work: IWorkV2): String {
        return ""
    }

    override fun resolveCreationTime(context: IWorkContext): Long {
        return 0L
    }

    override fun buildPlaybackParams(
        work: IWorkV2,
        context: IWorkContext,
        type: WorkUrlQualityType?,
        thumbnail: Boolean,
    ): PlaybackParams {
        // Playback params come from the shared default builder, not a placeholder.
        return DefaultPlaybackParamsBuilder.buildPlaybackParams(work, context, type, thumbnail)
    }

    override fun isWorkMetaDataValid(workMetaData: WorkMetaData?): Boolean {
        // Same rule as DefaultWorkMetaDataValidBehavior.
        return workMetaData?.isDataValid == true
    }

}
