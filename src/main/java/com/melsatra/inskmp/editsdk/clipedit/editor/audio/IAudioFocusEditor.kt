/*
 * Exposes the audio focus flag and whether the current work supports it.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.audio

@Deprecated("This interface is deprecated, use IKMPAudioFocusEditorV2 instead")
interface IAudioFocusEditor {

    var isAudioFocusOn: Boolean

    fun supportAudioFocus(): Boolean

}
