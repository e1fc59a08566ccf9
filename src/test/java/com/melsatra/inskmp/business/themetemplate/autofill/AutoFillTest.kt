package com.melsatra.inskmp.business.themetemplate.autofill

import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.data.TemplateMaterialConfig
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class AutoFillTest {

    private fun video() = fake(IPairWorkV2::class.java, mapOf("isPhoto" to false))

    @Test
    fun unlockedNormalSlotsTakeTheFirstLongEnoughUnusedMaterialCenteredOnIt() {
        val first = MediaItemTemplateInfo(type = 0, startTimeInMS = 0, endTimeInMS = 2000)
        val overlay = MediaItemTemplateInfo(type = 1, startTimeInMS = 0, endTimeInMS = 2000)
        val locked = MediaItemTemplateInfo(type = 0, startTimeInMS = 0, endTimeInMS = 3000)
        val last = MediaItemTemplateInfo(type = 0, startTimeInMS = 2000, endTimeInMS = 3000)
        // Lock flags go by the index among normal slots: the second normal slot is locked.
        val templateData = TemplateData(templateMaterialConfigs = listOf(TemplateMaterialConfig(), TemplateMaterialConfig(lock = true)))
        val mediaTemplate = MediaTemplate(mediaItemInfoList = listOf(first, overlay, locked, last))
        val short = MaterialCandidate(video(), availableSection = Section(0.0, 1500.0))
        val slow = MaterialCandidate(video(), speedFactor = 2.0, availableSection = Section(2000.0, 12000.0))
        var askedSlots: List<MediaItemTemplateInfo>? = null

        val items = autoFill(templateData, mediaTemplate) { slots -> askedSlots = slots; listOf(short, slow) }

        assertEquals(listOf(first, last), askedSlots)
        // The first slot needs 2000 ms played at speed 2, i.e. 4000 ms of source: too much for the
        // short material, so the slow one is cropped around its middle; the short one fits the last.
        assertEquals(listOf(Section(5000.0, 9000.0), Section(250.0, 1250.0)), items.map { it.section })
        assertSame(slow.work, items[0].work)
        assertSame(short.work, items[1].work)
        // A slot no remaining material fits ends the fill there.
        assertEquals(1, fillSlots(listOf(first, last), listOf(slow)).size)
    }
}
