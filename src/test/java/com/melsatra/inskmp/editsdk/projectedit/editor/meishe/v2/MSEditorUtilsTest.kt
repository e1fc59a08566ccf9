/*
 * Tests call the static checks in MSEditorUtils directly on KMPMeisheEffectParams built in place,
 * with no editor involved. canAdd fixes the project length at 10 000 ms and the minimum duration
 * at 100 ms, and varies only the params, the effect kind, the start and the track limit. The add
 * check refuses when every track is busy at the start or when less than the minimum is left.
 * calculateInsertTrackIndex picks the track a copy goes to, and deepCopy must give params whose
 * lists and effects are separate from the source.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the Meishe v2 editors check before adding or copying a caption, sticker or filter. */
class MSEditorUtilsTest {

    /**
     * Builds a sticker with the given uuid, range and z value, using a fixed package and rightOpen
     * false.
     */
    private fun sticker(uuid: String, start: Double, end: Double, z: Int) =
        KMPMSStickerEffect(uuid, "pkg", KMPMeisheEffectType.STICKER, start, end, z, false)

    /**
     * Builds a filter in the same way as the sticker helper.
     */
    private fun filter(uuid: String, start: Double, end: Double, z: Int) =
        KMPMSFilterEffect(uuid, "pkg", KMPMeisheEffectType.FILTER, start, end, z, false)

    /**
     * The 100.0 is the minimum duration, as the exact-minimum test shows.
     */
    private fun canAdd(params: KMPMeisheEffectParams, type: MeisheEffectAddType, start: Double, max: Int) =
        MSEditorUtils.isSupportAddMeisheEffect(params, type, start, 10_000.0, max, 100.0, 3000.0)

    @Test
    fun addIsAllowedOnAFreeTrackAndRefusedWhenTracksAreFullOrTimeIsShort() {
        // One sticker covers 0–5000 ms, so at 1000 it occupies one track.
        val params = KMPMeisheEffectParams(msStickerEffectList = mutableListOf(sticker("s1", 0.0, 5000.0, 0)))
        // With a limit of two tracks, one is still free beside the sticker.
        assertEquals(SupportCodeV2.SUPPORT, canAdd(params, MeisheEffectAddType.CAPTION, 1000.0, 2))
        // Captions and stickers share their tracks: with one track, the sticker fills it.
        assertEquals(SupportCodeV2.UN_SUPPORT_MEISHE_TEXT_ADD_ERROR_ALREADY_MAX_COUNT,
            canAdd(params, MeisheEffectAddType.CAPTION, 1000.0, 1))
        // After the sticker ends the track is free again.
        assertEquals(SupportCodeV2.SUPPORT, canAdd(params, MeisheEffectAddType.CAPTION, 6000.0, 1))
        // Less than the minimum duration left before the end.
        assertEquals(SupportCodeV2.UN_SUPPORT_MEISHE_ADD_ERROR_TIME_DURATION_SMALL,
            canAdd(params, MeisheEffectAddType.CAPTION, 9950.0, 2))

        // Filters are checked apart from captions and stickers. One filter covering 1000 fills a
        // one-track limit.
        val filters = KMPMeisheEffectParams(msFilterEffectList = mutableListOf(filter("f1", 0.0, 5000.0, 0)))
        // The max-count code here is the effect code, not the text code that captions get.
        assertEquals(SupportCodeV2.UN_SUPPORT_MEISHE_EFFECT_ADD_ERROR_ALREADY_MAX_COUNT,
            canAdd(filters, MeisheEffectAddType.FILTER, 1000.0, 1))
    }

    @Test
    fun addIsAllowedWhenExactlyTheMinimumDurationIsLeft() {
        // 9900 leaves exactly 100 ms before the 10 000 ms end, and the check accepts that
        // equality.
        assertEquals(SupportCodeV2.SUPPORT, canAdd(KMPMeisheEffectParams(), MeisheEffectAddType.CAPTION, 9900.0, 2))
    }

    @Test
    fun copyGoesToTheFirstTrackWithRoomFromTheEffectsOwnTrackUp() {
        // The source sits on z 0 at 0–2000, so a copy placed at 1000 overlaps it on its own track.
        val source = sticker("s1", 0.0, 2000.0, 0)
        // s2 on z 1 covers 900–3000, which takes in 1000, so track 1 is busy too.
        val busy = sticker("s2", 900.0, 3000.0, 1)
        // Three tracks are searched from the copy start at 1000, with 10 000 as the end and 100 as
        // the minimum.
        val result = MSEditorUtils.calculateInsertTrackIndex(source, listOf(source, busy), 3, 1000.0, 10_000.0, 100.0)
        // Track 2 is empty, so the copy can run from 1000 to the end: 10 000 − 1000 = 9000 ms.
        assertEquals(2, result.insertIndex)
        assertEquals(9000.0, result.canInsertDuration, 0.0)
        // A gap shorter than the minimum duration does not count.
        val tight = sticker("s3", 1050.0, 3000.0, 2)
        // All three tracks are then unusable, and -1 marks that no track was found.
        assertEquals(-1, MSEditorUtils.calculateInsertTrackIndex(source, listOf(source, busy, tight), 3, 1000.0, 10_000.0, 100.0).insertIndex)
    }

    @Test
    fun deepCopyLeavesTheOriginalParamsUntouched() {
        // The caption runs from 0 to 1000 ms.
        val caption = KMPMSCaptionEffect.create(uuid = "c1", packageUuid = "pkg", type = KMPMeisheEffectType.SINGLE_CAPTION,
            startTimeInMs = 0.0, endTimeInMs = 1000.0, zValue = 0, rightOpen = false)
        val params = KMPMeisheEffectParams(msCaptionEffectList = mutableListOf(caption))
        // The edit and the clear below touch only the copy.
        val copy = params.deepCopy()
        copy.msCaptionEffectList[0].endTimeInMs = 500.0
        copy.msCaptionEffectList.clear()
        // The original still has its one caption ending at 1000, so the copy shares neither the
        // list nor the effect object.
        assertEquals(1000.0, params.msCaptionEffectList.single().endTimeInMs, 0.0)
    }
}
