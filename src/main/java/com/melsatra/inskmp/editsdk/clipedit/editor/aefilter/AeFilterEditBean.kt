/*
 * Holds the AE filter check version saved with an edit, defaulting to -1.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.aefilter

data class AeFilterEditBean(
    val checkVersion: Int = -1,
)
