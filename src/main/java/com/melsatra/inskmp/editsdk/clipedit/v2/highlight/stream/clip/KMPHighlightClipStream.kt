/*
 * Turns one entry of the highlight section list, chosen by index, into stream parameters for
 * preview, export or thumbnail rendering. Preview and export both start from a base parameter
 * object made by the wrapped preview or export stream, then go through
 * toGeneralProjectStreamParams, which adds the FOV interpolation config, the section's trim, a
 * fresh node id and prepared record callbacks. Thumbnails go through a cached
 * KMPHighlightClipThumbnailStream per index instead. init must run first, because the wrapped
 * streams and the record callback creator are only initialized there.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.converter.convertToTransformDelegateParams
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

/**
 * 片段精彩集锦后台处理流程
 */
class KMPHighlightClipStream(
    private val previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(),
    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    private val recordCallbackCreator: IRecordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator
) : BaseClipStream(), IKMPHighLightClipStream {
    /**
     * Caches one thumbnail stream per highlight index, so repeated requests for the same highlight
     * reuse a single initialized stream.
     */
    private val clipThumbnailStreamMap = mutableMapOf<Int, KMPHighlightClipThumbnailStream>()

    override fun init(dependency: IClipStreamDependency) {
        super.init(dependency)
        previewStream.init(dependency)
        exportStream.init(dependency)
        // The dependency must also implement IClipEditMetaData, otherwise this cast throws
        // ClassCastException.
        recordCallbackCreator.init(dependency as IClipEditMetaData)
    }

    override fun toHighlightPreviewClipParams(highlightIndex: Int): KMPClipStreamParams? {
        val previewClipStreamParams = previewStream.toClipPreviewStream()
        return toGeneralProjectStreamParams(highlightIndex, previewClipStreamParams)
    }

    override fun toHighlightExportClipParams(highlightIndex: Int): KMPClipStreamParams? {
        val previewClipStreamParams = exportStream.toClipExportStream()
        return toGeneralProjectStreamParams(highlightIndex, previewClipStreamParams)
    }

    /**
     * Fills the given base params in place and returns that same object. It returns null when the
     * base is null, when metadata is missing, when metadata lacks highlight editing, FOV
     * interpolation editing or a constraint ratio, or when the index has no section.
     */
    private fun toGeneralProjectStreamParams(index: Int, clipStreamParams: KMPClipStreamParams?): KMPClipStreamParams? {
        if (clipStreamParams == null) {
            return null
        }
        val clipEditMetaData = clipEditMetaData ?: return null
        val highlightEditor = (clipEditMetaData as? IKMPHighlightEditor) ?: return null
        val fovInterpConfigEditor = (clipEditMetaData as? IKMPFovInterpConfigEditorV2) ?: return null
        val ratio = clipEditMetaData.constraintRatioValue ?: return null
        clipStreamParams.fovInterpConfig = fovInterpConfigEditor.getInterpConfig(ratio.toArray(), false)

        // getOrNull makes a negative or out-of-range index yield null instead of throwing.
        val highlightSection = highlightEditor.highlightSectionList.getOrNull(index) ?: return null
        clipStreamParams.trim = highlightSection.trimSection
        // A new id is generated on every call, so two conversions of the same highlight give
        // different node ids.
        clipStreamParams.nodeId = generateUUID()

        val recordCallbackList = highlightEditor.createHighLightRecordCallbackList(highlightSection)
        // With no callbacks, the returned params carry the trim and node id, but
        // recordCallbackList is left as the base stream produced it.
        if (recordCallbackList.isNullOrEmpty()) return clipStreamParams
        // Each callback is prepared with transform parameters derived from the params after the
        // FOV config, trim and node id were written.
        recordCallbackList.forEach { recordCallback ->
            recordCallback.prepare(clipStreamParams.convertToTransformDelegateParams())
        }
        clipStreamParams.recordCallbackList = recordCallbackList
        return clipStreamParams
    }

    private fun getClipThumbnailStream(highlightIndex: Int): KMPHighlightClipThumbnailStream? {
        val clipStreamDependency = dependencyRef.get() as? IClipStreamDependency ?: return null
        // The stream is created and initialized only on the first request for an index. Later
        // calls return the cached instance without running init again.
        return clipThumbnailStreamMap.getOrPut(highlightIndex) {
            KMPHighlightClipThumbnailStream().apply {
                init(clipStreamDependency)
            }
        }
    }

    /**
     * Returns null when metadata lacks highlight editing, when the index has no section, or when
     * no stream dependency is available.
     */
    override fun toHighlightThumbnailStreamParams(highlightIndex: Int): KMPThumbnailStreamParams? {
        val highlightEditor = (clipEditMetaData as? IKMPHighlightEditor) ?: return null
        val highlightSection = highlightEditor.highlightSectionList.getOrNull(highlightIndex) ?: return null
        // The section's trim start is handed to toClipThumbnailStream as recordGapInMs.
        val recordGapInMs = highlightSection.trimSection.start
        val recordCallbackList = highlightEditor.createHighLightRecordCallbackList(highlightSection)
        // A cached stream keeps callbacks set on it earlier, and setRecordCallbackList is skipped
        // below for an empty list. Dropping the entry here makes getClipThumbnailStream build a
        // fresh stream that has no stale callbacks.
        if (recordCallbackList.isNullOrEmpty()) clipThumbnailStreamMap.remove(highlightIndex)
        val clipThumbnailStream = getClipThumbnailStream(highlightIndex) ?: return null
        if (!recordCallbackList.isNullOrEmpty()) {
            recordCallbackList.forEach { recordCallback ->
                recordCallback.prepare(exportStream.toClipExportStream()?.convertToTransformDelegateParams(), null, false)
            }
            clipThumbnailStream.setRecordCallbackList(recordCallbackList)
        }
        // The trim is applied on every call, even when there are no callbacks.
        clipThumbnailStream.setTrimSection(highlightSection.trimSection)
        return clipThumbnailStream.toClipThumbnailStream(recordGapInMs)
    }

    companion object {
        /**
         * Builds a state-point record callback for the applier that covers trimStart to trimEnd
         * for one tracked target. Its extra info carries the target, fps and two proposal cache
         * paths, and is passed on as its toString text.
         */
        fun createSmartTrackFromAutoPanoTargetRecordCallbackForApplyer(
            workName: String,
            targetId: Long,
            trimStart: Double,
            trimEnd: Double,
            fov: Float,
            distance: Float,
            fps: Double,
            constraintRatio: Ratio?
        ): RecordCallback {
            // The Long id is narrowed to Int, and the cache path lookup also receives the narrowed
            // value. Ids outside the Int range wrap.
            val target = targetId.toInt()
            val extra = RecordCallbackExtraInfo.SmartTrackFromCameraExtraInfo(
                target,
                fps,
                INSKMPEditSDKMgr.getDependency().getHighlightFilterProposalCachePath(workName, target),
                INSKMPEditSDKMgr.getDependency().getProposalCacheFolderRootPath()
            )
            return StatePointRecordCallback.createRecordCallbackForApplyer(
                13,
                trimStart,
                trimEnd,
                fov,
                distance,
                extra.toString(),
            ).apply {
                setAccurate(true)
                // Without a constraint ratio, the callback falls back to 16:9.
                setRatios(constraintRatio?.toArray() ?: intArrayOf(16, 9))
                setWholeRecordOffset(StatePointOffset())
            }
        }
    }
}
