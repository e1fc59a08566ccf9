/*
 * Is initialised with clip edit metadata and reports whether the player page may scroll.
 */
package com.melsatra.inskmp.business.player.editor.support.stream

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IPlayerPageSupportStream {
    fun init(dependency: IClipEditMetaData)

    fun supportScrollPage(): Boolean
}
