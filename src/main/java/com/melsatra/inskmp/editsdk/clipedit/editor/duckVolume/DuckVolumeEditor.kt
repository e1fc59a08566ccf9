/*
 * Reads and writes the clip's duck-volume settings through a weakly held feature dependency and
 * replaces the whole DuckVolumeInfo on each change. Each setter wraps its write in
 * collectChangeNotify with its own trigger source. init must run before any other call because the
 * reference is lateinit.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.duckVolume

import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil

@Deprecated("This interface is deprecated, use KMPDuckVolumeEditorV2 instead")
class DuckVolumeEditor : IDuckVolumeEditor {

    private val tag = "DuckVolumeEditor"
    companion object {
        val TRIGGER_SOURCE_SET_DUCK_VOLUME_ENABLE = EditTriggerSource.createInstance("DuckVolumeEditor.setDuckVolumeEnable")
        val TRIGGER_SOURCE_SET_DUCK_VOLUME_DATA = EditTriggerSource.createInstance("DuckVolumeEditor.setDuckVolumeData")
    }

    /**
     * Once the dependency is collected, the getters return false or null and the setters do
     * nothing.
     */
    private lateinit var featureEditDependencyRef: EditWeakRef<IFeatureEditDependency>

    fun init(featureEditDependency: IFeatureEditDependency) {
        featureEditDependencyRef = EditWeakRef(featureEditDependency)
    }

    override fun isDuckVolumeEnable(): Boolean =
        featureEditDependencyRef.get()?.duckVolumeInfoValue?.duckVolumeEnable ?: false

    override fun setDuckVolumeEnable(isEnable: Boolean) {
        val dependency = featureEditDependencyRef.get() ?: return
        val editor = this
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_DUCK_VOLUME_ENABLE) {
            // Disabling drops the stored data. Enabling keeps whatever data is currently stored,
            // which may be null.
            if (!isEnable) {
                dependency.duckVolumeInfoValue = DuckVolumeInfo(false, null)
            } else {
                dependency.duckVolumeInfoValue = DuckVolumeInfo(true, editor.getDuckVolumeData())
            }
        }
    }

    override fun getDuckVolumeData(): DuckVolumeData? =
        featureEditDependencyRef.get()?.duckVolumeInfoValue?.duckVolumeData

    override fun setDuckVolumeData(duckVolumeData: DuckVolumeData) {
        LogUtil.i(tag, "setDuckVolumeData")
        val dependency = featureEditDependencyRef.get() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_DUCK_VOLUME_DATA) {
            // Setting data also turns ducking on, whatever the previous enable state was.
            dependency.duckVolumeInfoValue = DuckVolumeInfo(true, duckVolumeData)
        }
    }
}
