/*
 * Builds a single record callback for a snap over a time range, filled from the clip's edit
 * metadata. init must run first: it hands the same dependency to the record callback creator,
 * which createSnapRecordCallback later uses to turn the saved state into the returned callback.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.snap

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

class SnapEditor(
    private val recordCallbackCreator: IRecordCallbackCreator
) : BaseDefaultConfigClipEditor<IClipEditMetaData>(), ISnapEditor {

    override fun init(dependency: IClipEditMetaData) {
        super.init(dependency)
        recordCallbackCreator.init(dependency)
    }

    override fun createSnapRecordCallback(
        range: Section,
        byteFilePath: String,
        isCanTrim: Boolean,
        converts: List<IStatePointConvert>?,
    ): RecordCallback? {
        // A missing constraint gives 0 for the default fov and distance. A missing ratio value
        // gives null ratios, and a missing interp config turns dewarp off.
        val constraint = dependency?.constraintValue
        val savedRecordCallback =
            StatePointRecordCallback.createRecordCallbackForApplyer(
                15, range.start, range.end,
                constraint?.defaultFov ?: 0f,
                constraint?.defaultDistance ?: 0f,
                byteFilePath
            )
        savedRecordCallback.setDeletable(true)
        savedRecordCallback.setCanTrim(isCanTrim)
        savedRecordCallback.pathList = arrayListOf(byteFilePath)
        savedRecordCallback.setAccurate(true)
        savedRecordCallback.setRatios(dependency?.constraintRatioValue?.toArray())
        savedRecordCallback.setDewarp(dependency?.fovInterpConfigValue?.isDewarp ?: false)
        // Only the saved state of the built callback is passed on. The result is the creator's
        // first callback, or null when the creator returns none.
        val savedStateList = listOf(savedRecordCallback.getSavedState())
        return recordCallbackCreator.createRecordCallbackList(savedStateList, converts).firstOrNull()
    }
}
