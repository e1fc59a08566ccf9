/*
 * Rebuilds player record callbacks from saved record states. createRecordCallbackList walks the
 * states in order, picks an fov convert for each one and dispatches on the saved type to one of
 * four builders. Each builder wraps a state point provider around data from the saved state, gives
 * the provider the saved offset, creates the callback through StatePointRecordCallback and then
 * copies id, flags, paths, primary id, offset, ratios and dewarp onto it. Unknown types and view
 * finder states without state points are dropped. init must run first, because the view finder
 * builder reads the work name from the metadata.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.recordcallback

import com.melsatra.inskmp.business.player.editmodule.ImageStatePointProvider
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameStatePointProvider
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo.Companion.convertToExtraInfoClass
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo.KeyFrameExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo.OldRecordExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider.SimplePovStatePointProvider
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.setCanTrim
import com.melsatra.inskmp.editsdk.vision.ext.setDeletable
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setRatios
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset

open class KMPRecordCallbackCreator : IRecordCallbackCreator {
    /**
     * Set only by init; of the builders here, only the view finder one reads it, and reading it
     * before init throws UninitializedPropertyAccessException.
     */
    lateinit var clipEditMetaData: IClipEditMetaData
    override fun init(clipEditMetaData: IClipEditMetaData) {
        this.clipEditMetaData = clipEditMetaData
    }

    override fun createRecordCallbackList(
        savedStateList: List<SavedState>,
        converts: List<IStatePointConvert>?
    ): List<RecordCallback> {
        // Each state uses the convert at its own index if the list is long enough, else the first
        // convert, else none; with one convert every state shares it, and with an empty list no
        // state gets one. Ids come from the input index, so a dropped state leaves a gap: a view
        // finder state with no points followed by a key frame state gives one callback with id 1.
        return savedStateList.mapIndexedNotNull { index, savedState ->
            val convert = if (converts == null) null
            else if (converts.size > index) converts[index]
            else if (converts.isNotEmpty()) converts[0]
            else null

            when(savedState.type) {
                // view finder record
                38 -> {
                    createViewFinderRecordCallback(index, savedState, convert)
                }
                // key frame record
                30 -> {
                    createKeyFrameCallback(index, savedState, convert)
                }
                // stabilisation (bottom) record, the clip's default view; single transform (bottom
                // record offset) record
                17, 19 -> {
                    createSingleTransformCallback(index, savedState, convert)
                }
                // image record
                40 -> {
                    createImageCallback(index, savedState, convert)
                }
                else -> {
                    // Any other type maps to null and is left out of the result.
                    null
                }
            }
        }
    }

    /**
     * Returns null when the raw data holds no state points, so that record is skipped by the
     * caller.
     */
    protected fun createViewFinderRecordCallback(index: Int, savedState: SavedState, convert: IStatePointConvert?): RecordCallback? {
        // Raw data that is not a list, or a list with no StatePoint elements, both end up as an
        // empty list, and other element types are filtered out.
        val oldStatePoints = (savedState.rawData?.data as? List<*>)?.filterIsInstance<StatePoint>() ?: emptyList()
        return if (oldStatePoints.isEmpty()) null
        else {
            val infoClass = convertToExtraInfoClass(savedState.extraInfo)
            val oldRecordExtraInfo = (infoClass as? OldRecordExtraInfo)
            // The provider receives the whole raw data, not the filtered points.
            val provider = SimplePovStatePointProvider(clipEditMetaData.work.name, savedState.originRatio, savedState.isDewarp, savedState.rawData, convert)
            provider.setStatePointOffset(savedState.statePointOffset)
            // Extra info of any other kind leaves the provider's smoothing settings untouched.
            if (oldRecordExtraInfo != null) {
                provider.isNeedSmooth = oldRecordExtraInfo.isNeedSmooth
                provider.smoothBySlerp = oldRecordExtraInfo.isSmoothBySlerp
            }

            // This is the only builder here that passes no origin start and origin end to the
            // factory.
            val recordCallback = StatePointRecordCallback.createRecordCallbackForPlayer(
                provider,
                savedState.type,
                savedState.start,
                savedState.end,
                savedState.defaultFov,
                savedState.defaultDistance,
                savedState.extraInfo
            )

            // The id is the input position, while the primary id carries the saved permanent id.
            recordCallback.setId(index)
            recordCallback.setDeletable(savedState.isDeletable)
            recordCallback.setCanTrim(savedState.canTrim)
            recordCallback.pathList = savedState.pathList
            recordCallback.setPrimaryId(savedState.permanentId)
            // The same offset is set on both the provider and the callback.
            recordCallback.setWholeRecordOffset(savedState.statePointOffset)
            recordCallback.setRatios(savedState.originRatio)
            recordCallback.setDewarp(savedState.isDewarp)
            recordCallback.setPriority(savedState.priority)

            recordCallback
        }
    }

    /**
     * If the extra info is missing or of another kind, the point falls back to zero for every
     * field it would have supplied and to null position values.
     */
    private fun createKeyFrameCallback(index: Int, ss: SavedState, convert: IStatePointConvert?): RecordCallback {
        val infoClass = convertToExtraInfoClass(ss.extraInfo)
        val keyFrameExtraInfo = (infoClass as? KeyFrameExtraInfo)
        // The sixth argument is always 0f, whatever the extra info holds.
        val originStatePoint = StatePoint(
            keyFrameExtraInfo?.fov ?: 0f,
            keyFrameExtraInfo?.distance ?: 0f,
            keyFrameExtraInfo?.timestamp ?: 0.0,
            keyFrameExtraInfo?.yaw ?: 0f,
            keyFrameExtraInfo?.pitch ?: 0f,
            0f,
            keyFrameExtraInfo?.preRoll ?: 0f,
            keyFrameExtraInfo?.modelAlpha ?: 0f,
            keyFrameExtraInfo?.positionValues
        )
        val provider = KeyFrameStatePointProvider(
            originStatePoint,
            ss.originRatio,
            ss.isDewarp,
            convert
        )
        provider.setStatePointOffset(ss.statePointOffset)

        val callback = StatePointRecordCallback.createRecordCallbackForPlayer(
            provider,
            ss.type,
            ss.start,
            ss.end,
            ss.originStart,
            ss.originEnd,
            ss.defaultFov,
            ss.defaultDistance,
            ss.extraInfo
        )

        // Unlike the view finder and single transform builders, this one sets no priority.
        callback.setId(index)
        callback.setDeletable(ss.isDeletable)
        callback.setCanTrim(ss.canTrim)
        // Extra info is set again here on the callback after being passed to the factory.
        callback.extraInfo = ss.extraInfo
        callback.pathList = ss.pathList
        callback.setPrimaryId(ss.permanentId)
        callback.setWholeRecordOffset(ss.statePointOffset)
        callback.setRatios(ss.originRatio)
        callback.setDewarp(ss.isDewarp)

        // The callback gets a one-element list only when the extra info carries a point without
        // the bottom record applied.
        keyFrameExtraInfo?.statePointWithOutBottom?.let {
            callback.setStatePointListWithoutBottom(listOf(it))
        }

        return callback
    }

    /**
     * Reads the same key frame extra info shape as the key frame builder and differs only in its
     * provider and the extra true flag that provider is given.
     */
    private fun createImageCallback(index: Int, ss: SavedState, convert: IStatePointConvert?): RecordCallback {

        val infoClass = convertToExtraInfoClass(ss.extraInfo)
        val imageExtraInfo = (infoClass as? KeyFrameExtraInfo)

        val originStatePoint = StatePoint(
            imageExtraInfo?.fov ?: 0f,
            imageExtraInfo?.distance ?: 0f,
            imageExtraInfo?.timestamp ?: 0.0,
            imageExtraInfo?.yaw ?: 0f,
            imageExtraInfo?.pitch ?: 0f,
            0f,
            imageExtraInfo?.preRoll ?: 0f,
            imageExtraInfo?.modelAlpha ?: 0f,
            imageExtraInfo?.positionValues
        )
        val provider = ImageStatePointProvider(
            originStatePoint,
            ss.originRatio,
            ss.isDewarp,
            convert,
            true
        )
        provider.setStatePointOffset(ss.statePointOffset)

        val callback = StatePointRecordCallback.createRecordCallbackForPlayer(
            provider,
            ss.type,
            ss.start,
            ss.end,
            ss.originStart,
            ss.originEnd,
            ss.defaultFov,
            ss.defaultDistance,
            ss.extraInfo
        )

        // Like the key frame builder, this one sets no priority on the callback.
        callback.setId(index)
        callback.setDeletable(ss.isDeletable)
        callback.setCanTrim(ss.canTrim)
        callback.extraInfo = ss.extraInfo
        callback.pathList = ss.pathList
        callback.setPrimaryId(ss.permanentId)
        callback.setWholeRecordOffset(ss.statePointOffset)
        callback.setRatios(ss.originRatio)
        callback.setDewarp(ss.isDewarp)

        // Same rule as for key frames: a one-element list only when such a point is present.
        imageExtraInfo?.statePointWithOutBottom?.let {
            callback.setStatePointListWithoutBottom(listOf(it))
        }

        return callback
    }

    /**
     * One fixed view from the state's default fov and distance. For a single transform the editor
     * sets its offset from the bottom record, which the key frame provider applies to the bottom
     * record's point; the stabilisation record is that bottom record (extra info: its stab type).
     */
    private fun createSingleTransformCallback(index: Int, ss: SavedState, convert: IStatePointConvert?): RecordCallback {
        // The single point is built from the default fov and distance, stamped at the record
        // start; its other fields come from the three-argument StatePoint constructor.
        val provider = KeyFrameStatePointProvider(StatePoint(ss.defaultFov, ss.defaultDistance, ss.start), ss.originRatio, ss.isDewarp, convert)
        provider.setStatePointOffset(ss.statePointOffset)
        val callback = StatePointRecordCallback.createRecordCallbackForPlayer(
            provider, ss.type, ss.start, ss.end, ss.originStart, ss.originEnd, ss.defaultFov, ss.defaultDistance, ss.extraInfo
        )
        callback.setId(index)
        callback.setDeletable(ss.isDeletable)
        callback.setCanTrim(ss.canTrim)
        callback.pathList = ss.pathList
        callback.setPrimaryId(ss.permanentId)
        callback.setWholeRecordOffset(ss.statePointOffset)
        callback.setRatios(ss.originRatio)
        callback.setDewarp(ss.isDewarp)
        // Priority is copied here and in the view finder builder only.
        callback.setPriority(ss.priority)
        return callback
    }
}
