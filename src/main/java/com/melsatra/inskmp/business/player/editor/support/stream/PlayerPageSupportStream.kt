/*
 * Decides whether the player page may scroll, from clip metadata held since init: bullet-time
 * works always may, other works only when not VR360, and a cleared dependency answers false.
 */
package com.melsatra.inskmp.business.player.editor.support.stream

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime

class PlayerPageSupportStream : IPlayerPageSupportStream {

    private lateinit var dependencyWeakRef: EditWeakRef<IClipEditMetaData>

    override fun init(dependency: IClipEditMetaData) {
        dependencyWeakRef = EditWeakRef(dependency)
    }

    override fun supportScrollPage(): Boolean {
        val dependency = dependencyWeakRef.get() ?: return false
        val work = dependency.work
        val fileType = dependency.work.getFileType()
        if (work.isBulletTime) {
            return true
        }
        return fileType != FileType.VR360
    }
}
