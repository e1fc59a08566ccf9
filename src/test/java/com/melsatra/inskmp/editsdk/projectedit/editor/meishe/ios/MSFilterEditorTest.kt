/*
 * Drives MSFilterEditor over a project whose effect editor is an MSEffectEditor on the same
 * BasicEditMetaData, and checks where a split puts each piece. It also checks that
 * MSEffectModel.deepCopy gives captions and filters their own nested objects, so edits on the copy
 * never reach the source model.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.CaptionItem
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSCompoundCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSEffectModel
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSEffectVideoResolution
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSTimePosition
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.base.MSType
import org.junit.Assert.assertEquals
import org.junit.Test

/** A filter effect split on a project's Meishe effect model. */
class MSFilterEditorTest {

    /**
     * IEditMetaData and IMSEffectEditor both come from delegates built on the same data, so
     * filters added through MSFilterEditor can be read back from the project.
     */
    private class Project(val data: BasicEditMetaData = BasicEditMetaData.create(),
        val effects: MSEffectEditor = MSEffectEditor().apply { init(data) }) : IEditMetaData by data,
        IMSEffectEditor by effects, IMSEffectDependency

    @Test
    fun splittingAFilterEndsTheFirstPieceAtTheSplitAndTheSecondAtTheOldEnd() {
        val project = Project()
        val editor = MSFilterEditor().apply { init(project) }
        // The time position is in microseconds: 1_000_000 to 3_000_000 reads back as 1000 to 3000
        // ms.
        editor.addSpecialEffect(1000.0, MSFilterEffect("f1", "pkg", MSType.FILTER, "", "",
            MSTimePosition(1_000_000.0, 3_000_000.0, false, false, 2_000_000.0), MSEffectVideoResolution(), null))
        // Splitting at 2000 gives one piece from 1000 to 2000 and one from 2000 to 3000.
        editor.splitSpecialEffect("f1", 2000.0, 10_000.0)
        assertEquals(listOf(1000.0 to 2000.0, 2000.0 to 3000.0),
            project.getMeisheFilterEffectList().map { it.timePosition.startTimeInMs to it.timePosition.endTimeInMs })
    }

    @Test
    fun captionsAndFiltersEditedInADeepCopyLeaveTheSourceModelAlone() {
        val time = MSTimePosition(1_000_000.0, 3_000_000.0, false, false, 2_000_000.0)
        // Each effect gets its own copy of the time position, so no edit below reaches the source
        // through a shared object, and only deepCopy is under test.
        val caption = MSCompoundCaptionEffect("c1", "pkg", MSType.CAPTION_COMPOUND, "", "", time.copy(), MSEffectVideoResolution(), null,
            captionItems = listOf(CaptionItem(0, "hello", null, null)), opacity = null)
        val filter = MSFilterEffect("f1", "pkg", MSType.FILTER, "", "", time.copy(), MSEffectVideoResolution(), null)
        val model = MSEffectModel(captionEffectList = mutableListOf(caption), filterEffectList = mutableListOf(filter))

        val copy = model.deepCopy()
        // The copy's text, rotation and end time are each changed; the source must still read
        // hello, a null rotation and 3_000_000.
        copy.captionEffectList.single().apply { captionItems.single().text = "bye"; spacePosition.rotationZ = 1f }
        copy.filterEffectList.single().timePosition.endTimeInUs = 2_000_000.0
        assertEquals(listOf("hello", null, 3_000_000.0), listOf(caption.captionItems.single().text, caption.spacePosition.rotationZ, filter.timePosition.endTimeInUs))
    }
}
