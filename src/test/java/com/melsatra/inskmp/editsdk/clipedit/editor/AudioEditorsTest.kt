/*
 * Builds bare clip metadata from a scripted work, runs each of the three audio editors' resets
 * against it, and reads back the switch each one writes.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.audioambisonics.KMPAudioAmbisonicsEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.dewindnoise.KMPDeWindNoiseEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.voiceenhancement.KMPVoiceEnhancementEditor
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which audio treatment a clip starts with: voice enhancement, wind-noise removal or ambisonics, by the audio mode it was shot in. */
class AudioEditorsTest {

    /** The (voice enhancement, wind noise, ambisonics) switches a clip is reset to. */
    private fun defaults(audioMode: Int, fileType: FileType = FileType.VR360, bulletTime: Boolean = false, virtualGimbal: Boolean = false): List<Boolean> {
        // Each call makes a new clip, so no case sees switches left over from another.
        val clip = BasicClipEditMetaData(KMPRecordCallbackCreator()).apply {
            init(BasicClipEditBean(id = "c"), fake(IPairWorkV2::class.java, mapOf("getAudioMode" to audioMode, "getFileType" to fileType,
                "isBulletTime" to bulletTime, "isVirtualGimbalVideo" to virtualGimbal)))
        }
        // Each editor is initialised with the clip before resetToDefaultData, which writes that
        // editor's default into the clip value the returned list reads.
        KMPVoiceEnhancementEditor().apply { init(clip) }.resetToDefaultData()
        KMPDeWindNoiseEditor().apply { init(clip) }.resetToDefaultData()
        KMPAudioAmbisonicsEditor().apply { init(clip) }.resetToDefaultData()
        return listOf(clip.enableVoiceEnhanceModelValue, clip.enableAiDenoiseWindModelValue, clip.audioAmbisonicsOnValue)
    }

    @Test
    fun eachAudioModeTurnsOnItsOwnTreatmentFor360VideoButNotBulletTime() {
        // On 360 video, modes 11, 9 and 10 each switch on exactly one treatment, in the list's
        // order.
        assertEquals(listOf(true, false, false), defaults(11))
        assertEquals(listOf(false, true, false), defaults(9))
        assertEquals(listOf(false, false, true), defaults(10))
        // Bullet time keeps even mode 11's voice enhancement off.
        assertEquals(listOf(false, false, false), defaults(11, bulletTime = true))
        // A flat virtual-gimbal video still gets wind-noise removal for mode 9, while mode 10's
        // ambisonics stays off on a flat file.
        assertEquals(listOf(false, true, false), defaults(9, FileType.UNPANORAMA, virtualGimbal = true))
        assertEquals(listOf(false, false, false), defaults(10, FileType.UNPANORAMA))
    }
}
