/*
 * Reads and writes a clip's source volume through its dependency, falls back to the configured
 * default, and reports volume support from the clip's work.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.volume

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

class KMPVolumeEditor : BaseClipEditor<IKMPVolumeEditorDependency, VolumeEditorConfig>(), IKMPVolumeEditor {

    override var volumeValue: Float
        get() {
            // With no dependency, reads return the config default and writes are dropped.
            return dependency?.sourceVolumeValue ?: volumeDefault
        }
        set(value) {
            dependency?.sourceVolumeValue = value
        }

    override val volumeDefault: Float get() {
        return editorConfig.defaultVolume
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()

        // Runs after the base reset, so the volume ends at the default.
        volumeValue = volumeDefault
    }

    override fun supportVolume(): WorkSupportTypeEnum {
        return work.let {
            if (it == null) {
                return@let WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
            }
            // Only a valid video work is supported, and a null, invalid or non-video work is not.
            return@let if (it.isValid() && it.isVideo()) WorkSupportTypeEnum.SUPPORTED else WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

}
