/*
 * Names each parameter slot a RenderRequest can carry, and each constant holds a distinct dotted
 * string. RenderRequest.paramMap is keyed by the constant itself, not by its string. So a request
 * holds at most one value per key, and setting the same key again replaces the earlier value.
 * Unlike the integer enums here, there is no fromValue, so a string cannot be turned back into a
 * constant.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

enum class RenderRequestKey(val value: String) {
    /**
     * Set and Update are separate keys, so both can be present in one request.
     */
    SetRenderModelType("fcp.render.request.set.render.model.type"),
    UpdateRenderModelType("fcp.render.request.update.render.model.type"),
    SetTransformParam("fcp.render.request.set.transform.param"),
    SetStabilizer("fcp.render.request.set.stabilizer"),
    SetHorizontalCorrector("fcp.render.request.set.horizontalCorrector"),
    SetRotateByZ("fcp.render.request.set.rotateByZ"),
    SetNonPanoRollAngle("fcp.render.request.set.nonPanoRollAngle"),
    SetCameraFace("fcp.render.request.set.camera.face"),
    /**
     * The filter keys cover set, delete, transition, name query, history clearing, composite post
     * filters and a vector form, each under its own slot.
     */
    SetFilters("fcp.render.request.set.filters"),
    DeleteFilters("fcp.render.request.delete.filters"),
    SetTransitionFilters("fcp.render.request.set.transition.filters"),
    GetFiltersName("fcp.render.request.get.filters.name"),
    ClearFiltersHistory("fcp.render.request.clear.filters.history"),
    SetCompositePostFilters("fcp.render.request.set.composite.post.filters"),
    SetFiltersVector("fcp.render.request.render.filters.vec"),
    /**
     * Start and stop use different keys, so one request can hold both.
     */
    StartTracker("fcp.render.request.start.tracker"),
    StopTracker("fcp.render.request.stop.tracker"),
    SetSourceQueueMode("fcp.render.request.set.queue.mode"),
    ClearRenderBackground("fcp.render.request.clear.render.background"),
    /**
     * The super-record keys share the super.record prefix, and the snap keys nest under
     * super.record.snap.
     */
    SetSuperRecordModeInfo("fcp.render.request.set.super.record.mode.info"),
    SetFpsSelectInfo("fcp.render.request.set.fps.select.info"),
    SetSuperRecordAspectInfo("fcp.render.request.set.super.record.aspect.info"),
    SetSuperRecordHideFlatPanoSmallWindow("fcp.render.request.set.super.record.hide.flat.pano.small.window"),
    SetSuperRecordWaterMark("fcp.render.request.set.super.record.watermark"),
    SetSuperRecordGetSampleMode("fcp.render.request.set.super.record.get.sample.mode"),
    SetSuperRecordSnapConfig("fcp.render.request.set.super.record.snap.config"),
    SetSuperRecordSnapInteractionMode("fcp.render.request.set.super.record.snap.interaction.mode"),
    SetSuperRecordSnapJoystickStatus("fcp.render.request.set.super.record.snap.joystick.status"),
    SetSuperRecordSnapChangePreviewerState("fcp.render.request.set.super.record.snap.change.previewer.state"),
    SetSuperRecordSnapDestroy("fcp.render.request.set.super.record.snap.destory"),
    SetSuperRecordSnapChangeRecordingState("fcp.render.request.set.super.record.snap.change.recording.state"),
    SetSuperRecordSnapDeepTrackerCallback("fcp.render.request.set.super.record.snap.deeptracker"),
    /**
     * Setting and deleting a convert animation are separate keys.
     */
    SetConvertAnimation("fcp.render.request.set.convert.animation"),
    SetDeleteConvertAnimation("fcp.render.request.set.delete.convert.animation"),
    /**
     * Screen-point and sphere-point input are two separate keys, so a request can hold both.
     */
    SetInputScreenPoint("fcp.render.request.set.input.screen.point"),
    SetInputSpherePoint("fcp.render.request.set.input.spherepoint"),
    SetMoveToCenter("fcp.render.request.set.move.to.center"),
    SetRecoverLookHerePoint("fcp.render.request.set.adjust.lookherepoint.camera"),
    /**
     * These two keys leave out the fcp.render prefix that every other string here begins with.
     */
    APoint("request.a.point"),
    NewScreenPoint("request.new.screenpoint"),
    SetPanGestureInfo("fcp.render.request.set.pan.gesture.info"),
    SetPinchGestureInfo("fcp.render.request.set.pinch.gesture.info"),
    /**
     * Free-capture start, stop, ratio and zoom-smoothing each have their own key.
     */
    FreeCaptureStart("fcp.render.request.free.capture.start"),
    FreeCaptureStop("fcp.render.request.free.capture.stop"),
    FreeCaptureSetRatio("fcp.render.request.free.capture.set.ratio"),
    FreeCaptureSetZoomSmooth("fcp.render.request.free.capture.set.zoom.smooth"),
    SetGravitySensingInfo("fcp.render.request.set.gravity.sensing.info"),
    NotifyUiInterfaceOrientationChange("fcp.render.request.notify.uiinterface.orientation.change"),
    SetSplitVerticalDirectionInfo("fcp.render.request.set.split.vertical.direction.info"),
    ProjectMeta("fcp.render.request.project.meta"),
    MultiView("fcp.render.request.set.multiview"),
    SetAutoFindAnimation("fcp.render.request.set.autofind.animation"),
    /**
     * Template animation has set and delete keys, and the delete string uses the delete verb
     * rather than set.
     */
    SetTemplateAnimation("fcp.render.request.set.template.animation"),
    SetDeleteTemplateAnimation("fcp.render.request.delete.template.animation"),
    SetEyePoints("fcp.render.request.set.eyepoints"),
    SetPanoTransPlusAnimation("fcp.render.request.set.panotransplusanimation"),
    SetPanoTransPlusAnimationExportHead("fcp.render.request.set.panotransplusanimation.export.head"),
    SetPanoTransPlusAnimationExportTail("fcp.render.request.set.panotransplusanimation.export.tail"),
    /**
     * One key sets field of view, distance and aspect together, while SetFov, SetDistance and
     * SetAspect below set them one at a time. A request can hold both forms.
     */
    SetFovDistanceAspect("fcp.render.request.set.fov.disdance.aspect"),
    GetFovDistance("fcp.render.request.get.fov.disdance"),
    /**
     * SetOrientation is one slot, while roll, yaw and pitch below each have their own slot.
     */
    SetOrientation("fcp.render.request.set.orientation"),
    SetFreeCaptureInitialOrientation("fcp.render.request.set.freecapture_initial_orientation"),
    SetRoll("fcp.render.request.set.roll"),
    SetYaw("fcp.render.request.set.yaw"),
    SetPitch("fcp.render.request.set.pitch"),
    SetFov("fcp.render.request.set.fov"),
    SetDistance("fcp.render.request.set.distance"),
    SetAspect("fcp.render.request.set.aspect"),
    SetViewSize("fcp.render.request.set.view.size"),
    RefreshCurrentFrameAnimation("fcp.render.request.set.refresh.current.frame.animation"),
    RenderGetSnapshot("fcp.render.request.get.snapshot"),
    SetLogo("fcp.render.request.set.logo"),
    SetInstaPano("fcp.render.request.set.insta.pano"),
    SetFlatPano("fcp.render.request.set.flat.pano"),
    CloseLogo("fcp.render.request.close.logo"),
    StopScreenPointBack("fcp.render.request.set.stop.screenpoint.back"),
    SetFrameListener("fcp.render.request.set.frame.listener"),
    SetPlayFps("fcp.render.request.set.play.fps"),
    SetExtraRotate("fcp.render.request.set.extra.rotate"),
    RefreshBytedFilter("fcp.render.request.refresh.byted.filter"),
    SetProjectionType("fcp.render.request.set.projection.model.req"),
    SetOrthographicCameraBound("fcp.render.request.render.set.orthographic.camera.bound"),
    /**
     * Live start and stop are separate keys.
     */
    CameraStartLive("fcp.render.request.camera.live.start"),
    CameraStopLive("fcp.render.request.camera.live.stop"),
    /**
     * The histogram keys cover start, update and stop.
     */
    CameraStartHistogram("fcp.render.request.camera.histogram.start"),
    CameraUpdateHistogram("fcp.render.request.camera.histogram.update"),
    CameraStopHistogram("fcp.render.request.camera.histogram.stop"),
    /**
     * These two keys name conversions in opposite directions between a rect and a sphere point.
     */
    RectTransformSpherePoint("fcp.render.request.rect.transfrom.sphere"),
    SpherePointTransformRect("fcp.render.request.sphere.transfrom.rect"),
    SetOmniPaniniInterpCurve("fcp.render.request.set.omni.panini.interp.curve"),
    FreeFootageSegmentSetting("fcp.render.request.free.footage.segment.setting"),
    /**
     * SetVirtualGimbal and SetVirtualGimbalInfos are distinct keys, and their strings differ only
     * by the infos suffix.
     */
    SetVirtualGimbal("fcp.render.request.set.virtual.gimbal"),
    SetVirtualGimbalInfos("fcp.render.request.set.virtual.gimbal.infos"),
    SetAeCloudData("fcp.render.request.set.ae.cloud.data")
}
