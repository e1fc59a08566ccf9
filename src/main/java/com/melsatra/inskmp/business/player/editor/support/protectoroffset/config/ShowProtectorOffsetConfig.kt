/*
 * Holds the tip flag as a mutable property, so editors can change it in place.
 */
package com.melsatra.inskmp.business.player.editor.support.protectoroffset.config

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class ShowProtectorOffsetConfig(
    var hasShownProtectorOffsetTip: Boolean
): IEditorConfig
