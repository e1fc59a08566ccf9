/*
 * Tests TrimTypeEditor: a switch to TYPE_AUTO is ignored while the type is TYPE_MANUAL, but takes
 * effect from TYPE_DEFAULT.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.trim

import org.junit.Assert.assertEquals
import org.junit.Test

class TrimTypeEditorTest {

    @Test
    fun manualTrimIsNotReplacedByAutoTrim() {
        val editor = TrimTypeEditor()
        editor.trimType = TrimTypeEditor.TYPE_MANUAL
        editor.trimType = TrimTypeEditor.TYPE_AUTO
        assertEquals(TrimTypeEditor.TYPE_MANUAL, editor.trimType)

        editor.trimType = TrimTypeEditor.TYPE_DEFAULT
        editor.trimType = TrimTypeEditor.TYPE_AUTO
        assertEquals(TrimTypeEditor.TYPE_AUTO, editor.trimType)
    }
}
