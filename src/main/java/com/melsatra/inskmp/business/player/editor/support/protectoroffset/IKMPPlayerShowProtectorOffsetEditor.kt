/*
 * Reads and writes one flag: whether the protector offset tip has been shown.
 */
package com.melsatra.inskmp.business.player.editor.support.protectoroffset

interface IKMPPlayerShowProtectorOffsetEditor {

    fun setHasShownProtectorOffsetTip(hasShown: Boolean)

    fun hasShowProtectorOffsetTip(): Boolean
}
