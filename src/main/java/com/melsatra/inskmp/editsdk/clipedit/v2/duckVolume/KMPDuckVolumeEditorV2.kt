/*
 * Keeps audio-ducking state on the clip metadata as one DuckVolumeInfo that holds an enabled flag
 * and optional DuckVolumeData. Each setter replaces the whole DuckVolumeInfo inside
 * collectChangeNotify, tagged with its own trigger source. The getters read straight from the
 * metadata and return false or null when there is none.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 压低音频的Editor
 */
internal class KMPDuckVolumeEditorV2 : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPDuckVolumeEditorV2 {
    companion object {
        val TRIGGER_SOURCE_SET_DUCK_VOLUME_ENABLE =
            EditTriggerSource.createInstance("DuckVolumeEditor.setDuckVolumeEnable")
        val TRIGGER_SOURCE_SET_DUCK_VOLUME_DATA =
            EditTriggerSource.createInstance("DuckVolumeEditor.setDuckVolumeData")
    }

    private val tag = "DuckVolumeEditor"

    override fun setDuckVolumeEnable(isEnable: Boolean) {
        // Without metadata the call does nothing.
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_DUCK_VOLUME_ENABLE) {
            // Disabling drops the stored data, so a later enable finds null unless
            // setDuckVolumeData is called.
            if (!isEnable) {
                dependency.duckVolumeInfoValue = DuckVolumeInfo(false, null)
            } else {
                // The current data is read before the replacement, so enabling keeps any existing
                // settings.
                dependency.duckVolumeInfoValue = DuckVolumeInfo(true, getDuckVolumeData())
            }
        }
    }

    override fun isDuckVolumeEnable(): Boolean {
        return dependency?.duckVolumeInfoValue?.duckVolumeEnable ?: false
    }

    override fun getDuckVolumeData(): DuckVolumeData? {
        return dependency?.duckVolumeInfoValue?.duckVolumeData
    }

    override fun setDuckVolumeData(duckVolumeData: DuckVolumeData) {
        LogUtil.i(tag, "setDuckVolumeData")

        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_DUCK_VOLUME_DATA) {
            // Setting data always turns ducking on as well.
            dependency.duckVolumeInfoValue = DuckVolumeInfo(true, duckVolumeData)
        }
    }
}
