package com.melsatra.inskmp.business.dashBoard

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardTemplateEnum
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test

class DashBoardTemplatePolicyTest {

    private fun work(camera: String, serial: String, fileType: FileType = FileType.VR360) = fake(
        IPairWorkV2::class.java,
        mapOf("getCameraType" to camera, "getSerial" to serial, "getFileType" to fileType)
    )

    private fun hidden(work: IPairWorkV2, theme: KMPDashBoardThemeType, channel: Int = 0, multiView: Boolean = false) =
        DashBoardTemplatePolicy.computeHiddenTemplateList(work, DashBoardType(channel = channel), theme, multiView)

    @Test
    fun hiddenTemplatesFollowCameraSerialChannelAndTheme() {
        val ar = listOf(KMPDashboardTemplateEnum.AR, KMPDashboardTemplateEnum.AR_SCIFI, KMPDashboardTemplateEnum.AR_FLOATING)
            .map { it.templateName }
        // An X5 whose fifth serial character is D shows the Marquez template and, for a 360 cycling
        // video, every AR skin; Pogacar and Ultimate stay hidden off their camera and channel.
        assertEquals(
            listOf(KMPDashboardTemplateEnum.POGACAR.templateName, KMPDashboardTemplateEnum.ULTIMATE.templateName),
            hidden(work("X5", "IXSED123"), KMPDashBoardThemeType.CYCLING)
        )
        // Another serial hides Marquez; the Huawei Health channel shows Ultimate; a theme outside
        // the AR set hides the skins one by one.
        assertEquals(
            listOf(KMPDashboardTemplateEnum.MARQUEZ.templateName, KMPDashboardTemplateEnum.POGACAR.templateName) + ar,
            hidden(work("X5", "IXSEA123"), KMPDashBoardThemeType.RUNNING, channel = DashBoardChannel.HUAWEI_HEALTH.index)
        )
        // Multi-view, a flat file or a camera off the AR list hide all AR skins at once.
        val base = listOf(KMPDashboardTemplateEnum.POGACAR.templateName, KMPDashboardTemplateEnum.ULTIMATE.templateName)
        assertEquals(base + ar, hidden(work("X5", "IXSED123"), KMPDashBoardThemeType.CYCLING, multiView = true))
        assertEquals(base + ar, hidden(work("X5", "IXSED123", FileType.UNPANORAMA), KMPDashBoardThemeType.CYCLING))
    }
}
