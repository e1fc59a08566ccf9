/*
 * Renders thumbnails for a single highlight by applying stored record callbacks and a trim section
 * on top of what the base thumbnail stream builds. The owner sets both values through the setters
 * before requesting thumbnails. Still and animated thumbnail paths then write those values onto
 * every node's clip params. The image identity key is also extended with both values, so it
 * changes whenever the callbacks' saved states or the trim change.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

class KMPHighlightClipThumbnailStream : SimpleClipThumbnailStream() {
    /**
     * Stays null until set. While it is null, callbacks already on node params are left untouched.
     */
    private var recordCallbackList: List<RecordCallback>? = null
    private var trimSection: Section? = null

    fun setRecordCallbackList(recordCallbackList: List<RecordCallback>) {
        this.recordCallbackList = recordCallbackList
    }

    fun setTrimSection(trimSection: Section) {
        this.trimSection = trimSection
    }

    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams {
        val thumbnailImageParams = super.toThumbnailImageParams(thumbnailImageParams)
        // When the list is null, joinToString is never reached and StringBuilder appends "null". A
        // null trim section also appends "null", so with neither value set the key is "nullnull".
        val extraKey = StringBuilder().append(recordCallbackList?.joinToString { recordCallback ->
            recordCallback.getSavedState().toString()
        }).append(trimSection.toString()).toString()
        thumbnailImageParams.extraIdenticalKey = extraKey
        return thumbnailImageParams
    }

    override fun getProjectStreamParamsForThumbnail(
        thumbnailImageParamsInput: KMPThumbnailImageParams,
        treatImageAsVideo: Boolean
    ): KMPProjectStreamParams {
        val projectStreamParams = super.getProjectStreamParamsForThumbnail(thumbnailImageParamsInput, treatImageAsVideo)
        applyEditEffect(projectStreamParams)
        return projectStreamParams
    }

    private fun applyEditEffect(projectStreamParams: KMPProjectStreamParams) {
        // Nodes whose clipStreamParams is null are skipped by the safe calls.
        projectStreamParams.nodeStreamParamsList.forEach { nodeStreamParams ->
            recordCallbackList?.let {
                nodeStreamParams.clipStreamParams?.recordCallbackList = it
            }
            trimSection?.let {
                nodeStreamParams.clipStreamParams?.trim = it
            }
        }
    }

    /**
     * Animated thumbnails receive the same edit overrides as still ones.
     */
    override fun getProjectStreamParamsForAnimationThumbnail(
        thumbnailImageParamsInput: KMPThumbnailImageParams,
        frameGapInMs: Int
    ): KMPProjectStreamParams {
        val projectStreamParams = super.getProjectStreamParamsForAnimationThumbnail(thumbnailImageParamsInput, frameGapInMs)
        applyEditEffect(projectStreamParams)
        return projectStreamParams
    }
}
