/*
 * Implements the tip flag interface on top of BaseClipEditor, whose config type argument is
 * ShowProtectorOffsetConfig, so editorConfig holds the flag.
 */
package com.melsatra.inskmp.business.player.editor.support.protectoroffset

import com.melsatra.inskmp.business.player.editor.support.protectoroffset.config.ShowProtectorOffsetConfig
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

class KMPPlayerShowProtectorOffsetEditor: IKMPPlayerShowProtectorOffsetEditor, BaseClipEditor<IClipEditMetaData, ShowProtectorOffsetConfig>() {
    /**
     * Overwrites the stored flag. Both methods use this one field, so a later read returns the
     * last value set here.
     */
    override fun setHasShownProtectorOffsetTip(hasShown: Boolean) {
        editorConfig.hasShownProtectorOffsetTip = hasShown
    }

    override fun hasShowProtectorOffsetTip(): Boolean {
        return editorConfig.hasShownProtectorOffsetTip
    }
}
