/*
 * Declares a switchable bottom black edge removal flag and its per-work default value.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.eliminationbottom

interface IKMPEliminationBottomEditor {
    /** 是否去除底部黑边 **/
    var needEliminationBottomBlack: Boolean

    val needEliminationBottomBlackDefault: Boolean
}
