/*
 * Decides which dashboard template names to hide for a given work, board type and theme.
 * computeHiddenTemplateList fills one list in a fixed order: MARQUEZ unless the camera and serial
 * checks pass, then POGACAR on the same kind of test. ULTIMATE is hidden unless the board is on
 * the HUAWEI_HEALTH channel. The AR skins come last: all three are hidden unless the work is
 * VR360, is not multi-view and comes from a supported camera. Otherwise each skin is hidden only
 * when its theme set lacks the current theme. The tables are fixed and read-only, so every call
 * depends only on its arguments.
 */
package com.melsatra.inskmp.business.dashBoard

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardTemplateEnum
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.getCameraType
import com.melsatra.inskmp.editsdk.work.v2.getSerial

object DashBoardTemplatePolicy {

    // AR skin templates.
    private val CODED_AR_SKINS = listOf(
        KMPDashboardTemplateEnum.AR,
        KMPDashboardTemplateEnum.AR_SCIFI,
        KMPDashboardTemplateEnum.AR_FLOATING
    )

    private val HOLO_DASH_SUPPORTED_THEMES = setOf(
        KMPDashBoardThemeType.GENERAL,
        KMPDashBoardThemeType.LOCAL_GPS,
        KMPDashBoardThemeType.CYCLING,
        KMPDashBoardThemeType.LOCAL_DATA
    )

    /**
     * All three skins map to the same theme set, so for any theme they are shown or hidden
     * together.
     */
    private val AR_SKIN_SUPPORTED_THEMES: Map<KMPDashboardTemplateEnum, Set<KMPDashBoardThemeType>> = mapOf(
        KMPDashboardTemplateEnum.AR to HOLO_DASH_SUPPORTED_THEMES,
        KMPDashboardTemplateEnum.AR_SCIFI to HOLO_DASH_SUPPORTED_THEMES,
        KMPDashboardTemplateEnum.AR_FLOATING to HOLO_DASH_SUPPORTED_THEMES
    )

    private val AR_DASH_BOARD_SUPPORTED_CAMERAS = setOf(
        CameraType.X3,
        CameraType.X4,
        CameraType.B2,
        CameraType.X5,
    )

    /**
     * Computes the full list of template names to hide based on current conditions.
     */
    fun computeHiddenTemplateList(
        work: IPairWorkV2,
        dashBoardType: DashBoardType,
        dashBoardThemeType: KMPDashBoardThemeType,
        isMultiView: Boolean = false,
    ): List<String> {
        val hiddenTemplateList = ArrayList<String>()

        // Camera and serial rules are in isMarquezCamera; a failure here only hides the template,
        // it never throws.
        if (!isMarquezCamera(work)) {
            hiddenTemplateList.add(KMPDashboardTemplateEnum.MARQUEZ.templateName)
        }

        if (!isPogacar(work)) {
            hiddenTemplateList.add(KMPDashboardTemplateEnum.POGACAR.templateName)
        }

        if (dashBoardType.channel != DashBoardChannel.HUAWEI_HEALTH.index) {
            hiddenTemplateList.add(KMPDashboardTemplateEnum.ULTIMATE.templateName)
        }

        appendHiddenArTemplates(
            hiddenTemplateList = hiddenTemplateList,
            work = work,
            dashBoardThemeType = dashBoardThemeType,
            isMultiView = isMultiView,
        )

        return hiddenTemplateList
    }

    /**
     * Whether [skin] is a coded AR variant usable with [dashBoardThemeType].
     */
    fun isArSkinSupported(dashBoardThemeType: KMPDashBoardThemeType, skin: KMPDashboardTemplateEnum): Boolean {
        // A skin missing from the map gives an empty set through orEmpty, so the result is false
        // rather than an error.
        return AR_SKIN_SUPPORTED_THEMES[skin].orEmpty().contains(dashBoardThemeType)
    }

    fun isHoloDashTemplateSupported(dashBoardThemeType: KMPDashBoardThemeType): Boolean =
        isArSkinSupported(dashBoardThemeType, KMPDashboardTemplateEnum.AR)

    fun isScifiTemplateSupported(dashBoardThemeType: KMPDashBoardThemeType): Boolean =
        isArSkinSupported(dashBoardThemeType, KMPDashboardTemplateEnum.AR_SCIFI)

    fun isFloatingArTemplateSupported(dashBoardThemeType: KMPDashBoardThemeType): Boolean =
        isArSkinSupported(dashBoardThemeType, KMPDashboardTemplateEnum.AR_FLOATING)

    /**
     * Templates of unknown AR kind reuse the AR skin's theme set.
     */
    fun isUnknownArTemplateSupported(dashBoardThemeType: KMPDashBoardThemeType): Boolean =
        isHoloDashTemplateSupported(dashBoardThemeType)

    fun isArTemplateSupportedByCamera(work: IPairWorkV2): Boolean {
        return work.cameraTypeObj() in AR_DASH_BOARD_SUPPORTED_CAMERAS
    }

    fun isMarquezCamera(work: IPairWorkV2): Boolean {
        // Example: an IAC3 work with serial "ABCDCX" has 'C' at position 5, so the result is true.
        // A null serial or one shorter than five characters fails isNthChar and gives false.
        if (CameraType.getForType(work.getCameraType()) == CameraType.IAC3 && work.getSerial().isNthChar(5, 'C')) {
            return true
        }
        // The X5 check uses cameraTypeObj, while the IAC3 check above uses getForType on the raw
        // camera type.
        if (work.cameraTypeObj() == CameraType.X5 && work.getSerial().isNthChar(5, 'D')) {
            return true
        }
        return false
    }

    fun isPogacar(work: IPairWorkV2): Boolean  {
        // Needs both a TC4 camera and an 'E' at serial position 5; either one alone gives false.
        return CameraType.getForType(work.getCameraType()) == CameraType.TC4 && work.getSerial().isNthChar(5, 'E')
    }

    private fun appendHiddenArTemplates(
        hiddenTemplateList: MutableList<String>,
        work: IPairWorkV2,
        dashBoardThemeType: KMPDashBoardThemeType,
        isMultiView: Boolean,
    ) {
        // Any one of the three conditions hides every coded AR skin, whatever the theme.
        if (work.getFileType() != FileType.VR360 || isMultiView || !isArTemplateSupportedByCamera(work)) {
            hiddenTemplateList.addAll(CODED_AR_SKINS.map { it.templateName })
            return
        }
        // Example: with theme CYCLING, every skin's set contains it, so nothing is added. A theme
        // outside HOLO_DASH_SUPPORTED_THEMES adds all three names, in list order.
        for (skin in CODED_AR_SKINS) {
            if (!isArSkinSupported(dashBoardThemeType, skin)) {
                hiddenTemplateList.add(skin.templateName)
            }
        }
    }

    // Checks the n-th character (1-based).
    private fun String?.isNthChar(n: Int, c: Char): Boolean {
        // Positions are 1-based, so n = 5 checks index 4. An n of zero or less gives a negative
        // index and returns false, as does a null receiver.
        val index = n - 1
        return this != null && index >= 0 && index < length && this[index] == c
    }
}
