/*
 * Stores the clip's fit mode as an integer on the edit metadata and uses the work's file type to
 * decide whether fit mode applies.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fitmode

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.type.FileType

class KMPFitModeEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPFitModeEditor {
    override fun supportFit(): Boolean {
        val work = this.work ?: return false
        // True for unpanorama files or wide-angle videos, never for fish-eye, VR360 or super
        // videos; a wide-angle photo gives false.
        return !(work.getFileType() == FileType.FISH_EYE ||
                work.getFileType() == FileType.VR360 ||
                work.isSuperVideo()) &&
                (work.getFileType() == FileType.UNPANORAMA ||
                        work.getFileType() == FileType.WIDE_ANGLE && work.isVideo())
    }

    override fun setFitMode(fitMode: Int) {
        dependency?.fitModeValue = fitMode
    }

    override fun getFitMode(): Int {
        // Returns 1 when there is no metadata.
        return dependency?.fitModeValue ?: 1
    }
}
