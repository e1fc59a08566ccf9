/*
 * Tests drive the caption editor and the sticker editor against one Project. The project's effect
 * params come from a BasicEditMetaData, and its media length is fixed at 10 000 ms. Each editor is
 * given the project through init before any other call, and every edit lands on the project's own
 * Meishe params. The caption test asks for a support code before each add, split and copy, then
 * reads the outcome back through the params or the editor's list. The sticker test shows that a
 * second add under the same id is ignored, and that a replace keeps the old id but takes the new
 * package and times.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionItem
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Captions and stickers added, split, copied, edited and deleted on a 10 s project. */
class KMPMSEditorsTest {

    /**
     * IEditMetaData and IKMPMeisheParamsEditor both delegate to the same data object, so whatever
     * an editor writes can be read back through project.meisheEffectParamsV2Value. Only the total
     * duration is overridden, and its 10 000 ms is the end that every time check measures against.
     */
    private class Project(val data: BasicEditMetaData = BasicEditMetaData.create()) : IEditMetaData by data,
        IKMPMeisheParamsEditor by data, IKMPMSCaptionEditorDependency, IKMPMSStickerEditorDependency {
        override val totalMediaDurationInMs = 10_000.0
    }

    /**
     * JUnit 4 creates a new instance of the class for each test method, so each test starts from
     * an empty project.
     */
    private val project = Project()

    @Test
    fun captionsAreAddedSplitCopiedEditedAndDeletedOnTheProjectsParams() {
        val editor = KMPMSCaptionEditor().apply { init(project, KMPMSCaptionEditorConfig()) }
        // Starting at 9950 leaves 50 ms before the 10 000 ms end, and that is refused as too
        // short. At 0 the whole project is free.
        assertEquals(SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL, editor.isSupportAddCaption(9950.0))
        assertEquals(SupportCodeV2.SUPPORT, editor.isSupportAddCaption(0.0))
        // Caption c1 runs from 1000 to 3000 ms and holds one text item, "hi".
        editor.addCaption(KMPMSCaptionEffect("c1", "pkg", KMPMeisheEffectType.SINGLE_CAPTION, 1000.0, 3000.0, 0, false,
            listOf(KMPMSCaptionItem(0, "hi"))))
        assertEquals(listOf("c1"), project.meisheEffectParamsV2Value.msCaptionEffectList.map { it.uuid })

        // A split at 1050 would leave a 50 ms head, so it is refused as too short.
        assertEquals(SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL, editor.isSupportSplitCaption("c1", 1050.0))
        // 3500 lies past the caption's end at 3000, so no pair is returned.
        assertNull(editor.splitCaption("c1", 3500.0))
        // Splitting at 2000 cuts the 1000–3000 caption into 1000–2000 and 2000–3000.
        val (head, tail) = editor.splitCaption("c1", 2000.0)!!
        assertEquals(listOf(1000.0, 2000.0, 2000.0, 3000.0), listOf(head.startTimeInMs, head.endTimeInMs, tail.startTimeInMs, tail.endTimeInMs))

        // The copy check answers as the copy would, without copying.
        assertEquals(SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL, editor.isSupportCopyCaption("c1", 9950.0))
        // An unknown uuid gets the common default code, not a time code.
        assertEquals(SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT, editor.isSupportCopyCaption("none", 9000.0))
        assertEquals(SupportCodeV2.SUPPORT, editor.isSupportCopyCaption("c1", 9000.0))
        // After the split, the editor's list still holds a single caption under c1.
        assertEquals(listOf("c1"), editor.getCaptionList().map { it.uuid })
        // A copy keeps the caption's length where there is room, and is cut where the project ends.
        val (copy, code) = editor.copyCaption("c1", "c2", 9000.0)
        assertEquals(SupportCodeV2.SUPPORT, code)
        // Any source length of at least 1000 ms, copied to 9000, would run past 10 000, so the
        // copy ends at the project end.
        assertEquals(10_000.0, copy!!.endTimeInMs, 0.0)
        editor.setCaptionText("c2", 0, "bye")
        // c1 still reads "hi", so the copy does not share its caption items with the original.
        assertEquals(listOf("hi", "bye"), editor.getCaptionList().map { it.captionItemList[0].text })

        editor.deleteCaption("c1")
        assertEquals(listOf("c2"), editor.getCaptionList().map { it.uuid })
    }

    @Test
    fun stickersAreAddedOnceReplacedUnderTheirIdAndDeleted() {
        // The sticker editor's init takes only the project, with no config.
        val editor = KMPMSStickerEditor().apply { init(project) }
        val sticker = KMPMSStickerEffect("s1", "pkg", KMPMeisheEffectType.STICKER, 0.0, 2000.0, 0, false)
        editor.addSticker(sticker)
        // The second add has the same uuid s1 with a different start. The list still shows start
        // 0, so the first sticker is kept.
        editor.addSticker(sticker.copy(startTimeInMs = 500.0))
        assertEquals(listOf(0.0), editor.getStickerList().map { it.startTimeInMs })
        // The replacement carries its own uuid "other", but the result stays under s1 with the
        // replacement's package.
        editor.replaceSticker("s1", KMPMSStickerEffect("other", "pkg2", KMPMeisheEffectType.STICKER, 100.0, 900.0, 0, false))
        assertEquals(listOf("s1" to "pkg2"), editor.getStickerList().map { it.uuid to it.packageUuid })
        // The original 0–2000 range would contain 950, so this code shows the replacement's
        // 100–900 range was taken.
        assertEquals(SupportCodeV2.UN_SUPPORT_MEISHE_SPLIT_ERROR_TIME_NOT_IN_RANGE, editor.isSupportSplitSticker("s1", 950.0))
        editor.deleteSticker("s1")
        assertEquals(emptyList<KMPMSStickerEffect>(), editor.getStickerList())
    }
}
