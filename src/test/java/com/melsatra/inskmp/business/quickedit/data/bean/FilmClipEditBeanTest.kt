/*
 * Checks that deepCopy of the quick-edit film clip bean keeps its trim and original trim, and that
 * deepCopy of the preview clip bean keeps its invalid duration.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import org.junit.Assert.assertEquals
import org.junit.Test

class FilmClipEditBeanTest {

    @Test
    fun aCopiedProjectClipKeepsItsTrim() {
        val bean = FilmClipEditBean("c1", "m1", "w1", trimSectionEditBean = TrimSectionEditBean("t1", 1000.0, 4000.0),
            everTrimmed = true, originalTrim = Section(0.0, 6000.0))
        val copy = bean.deepCopy()
        // The trim is compared by value, so a copy holding a new object with equal fields passes.
        assertEquals(TrimSectionEditBean("t1", 1000.0, 4000.0), copy.trimSectionEditBean)
        assertEquals(Section(0.0, 6000.0), copy.originalTrim)
    }

    @Test
    fun aCopiedPreviewClipKeepsItsInvalidDuration() {
        // A tolerance of 0.0 requires exactly 2.5.
        assertEquals(2.5, PreviewClipEditBean(invalidDuration = 2.5).deepCopy().invalidDuration, 0.0)
    }
}
