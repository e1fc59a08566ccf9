package com.melsatra.inskmp.business.common.cameramovement.intent

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementSource
import com.melsatra.inskmp.business.common.cameramovement.CameraMovementTrimEdge
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplate
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionFont
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

/**
 * Intents for the camera movement editor, one subtype per user action. The class is sealed, so
 * every subtype is declared in this file and a `when` over an intent can be exhaustive without an
 * else branch; a new subtype then has to be handled wherever such a `when` is used. The data
 * objects carry no state, so each one has a single instance and compares equal only to itself. For
 * data classes, equality and hashCode come from the constructor properties, with two caveats. In
 * UpdateBoundCaptionColor, color is an IntArray, which is compared by reference, so two intents
 * holding arrays with the same contents are not equal, and changing the array later also changes
 * what the intent carries. In SelectTemplate, the default applyMode is evaluated on every
 * construction, so each instance built without one gets its own NewSplit from a fresh
 * generateUUID() call rather than a shared value.
 */
sealed class KMPCameraMovementIntent {

    /**
     * Show the camera movement template selector
     *
     * @param source the source
     */
    data class ShowCameraMovementList(
        val source: CameraMovementSource,
    ) : KMPCameraMovementIntent()

    /**
     * Restore the initial configuration of the current [KMPCameraMovementApplyMode] mode
     *
     * @param applyMode the camera movement apply mode
     */
    data class RestoreInitial(
        val applyMode: KMPCameraMovementApplyMode? = null,
    ) : KMPCameraMovementIntent()

    /**
     * Confirm button
     */
    data object Confirm : KMPCameraMovementIntent()

    /**
     * Cancel button
     */
    data object Cancel : KMPCameraMovementIntent()

    /**
     * Select a camera movement template
     *
     * @param template the camera movement template
     * @param animationFileInfo the animation configuration file
     * @param windowRatio the window ratio
     * @param applyMode the camera movement apply mode
     */
    data class SelectTemplate(
        val template: KMPCameraMovementTemplate,
        val animationFileInfo: String,
        val windowRatio: Ratio? = null,
        val applyMode: KMPCameraMovementApplyMode = KMPCameraMovementApplyMode.NewSplit(generateUUID()),
    ) : KMPCameraMovementIntent()

    /**
     * Delete the camera movement being edited
     */
    data object DeleteEditingCameraMovement : KMPCameraMovementIntent()

    /**
     * Trim the camera movement
     *
     * @param trimRange the trim range
     * @param trimEdge the trimmed edge
     * @param applyMode the camera movement apply mode
     */
    data class TrimCameraMovement(
        val trimRange: Section,
        val trimEdge: CameraMovementTrimEdge,
        val applyMode: KMPCameraMovementApplyMode? = null,
    ) : KMPCameraMovementIntent()

    /**
     * Enter the update key frame page
     */
    data object EnterUpdateKeyFramePage : KMPCameraMovementIntent()

    /**
     * Leave the update key frame page
     */
    data object LeaveUpdateKeyFramePage : KMPCameraMovementIntent()

    /**
     * Update key frame
     *
     * @param statePoint the state point
     * @param windowRatio the window ratio
     */
    data class UpdateKeyFrame(
        val statePoint: StatePoint,
        val keyFrameIndex: Int,
        val windowRatio: Ratio? = null,
        val viewAngleStatePoint: StatePoint? = null,
    ) : KMPCameraMovementIntent()

    /**
     * Update view angle
     */
    data object OnUpdateViewAngle : KMPCameraMovementIntent()

    /**
     * Dismiss save tips dialog
     */
    data object DismissSaveTipsDialog : KMPCameraMovementIntent()

    /**
     * Update bound caption text content
     *
     * @param effectId the effect ID
     * @param textIndex the text index
     * @param content the text content
     */
    data class UpdateBoundCaptionTextContent(
        val effectId: String,
        val textIndex: Int,
        val content: String,
    ) : KMPCameraMovementIntent()

    /**
     * Update bound caption font
     *
     * @param effectId the effect ID
     * @param textIndex the text index
     * @param font the font
     */
    data class UpdateBoundCaptionFont(
        val effectId: String,
        val textIndex: Int,
        val font: KMPMSCaptionFont,
    ) : KMPCameraMovementIntent()

    /**
     * Update bound caption color
     *
     * @param effectId the effect ID
     * @param textIndex the text index
     * @param color the color
     */
    data class UpdateBoundCaptionColor(
        val effectId: String,
        val textIndex: Int,
        val color: IntArray,
    ) : KMPCameraMovementIntent()

    /**
     * Update bound caption effect alpha
     *
     * @param effectId the effect ID
     * @param textIndex the text index
     * @param alpha the alpha
     */
    data class UpdateBoundCaptionAlpha(
        val effectId: String,
        val textIndex: Int,
        val alpha: Int,
    ) : KMPCameraMovementIntent()

    /**
     * Update bound meishe effect
     *
     * @param effect the effect
     */
    data class UpdateBoundMeiSheEffect(
        val effect: IKMPMeisheEffect,
    ) : KMPCameraMovementIntent()

    /**
     * Delete bound meishe effect
     *
     * @param effectId the effect ID
     */
    data class DeleteBoundMeiSheEffect(
        val effectId: String,
    ) : KMPCameraMovementIntent()

    /**
     * Update bound meishe translation
     *
     * @param effectId the effect ID
     * @param translation the translation
     */
    data class ChangeBoundMeiSheTranslation(
        val effectId: String,
        val translation: Pair<Float, Float>,
    ) : KMPCameraMovementIntent()

    /**
     * Update bound meishe scale and rotate
     *
     * @param effectId the effect ID
     * @param scale the scale
     * @param rotate the rotate
     */
    data class ChangeBoundMeiSheScaleAndRotate(
        val effectId: String,
        val scale: Float,
        val rotate: Float,
    ) : KMPCameraMovementIntent()

    /**
     * Finish update bound meishe translation
     *
     * @param effectId the effect ID
     */
    data class FinishBoundMeiSheTranslation(
        val effectId: String,
    ) : KMPCameraMovementIntent()

    /**
     * Finish update bound meishe scale and rotate
     *
     * @param effectId the effect ID
     */
    data class FinishBoundMeiSheScaleAndRotate(
        val effectId: String,
    ) : KMPCameraMovementIntent()
}
