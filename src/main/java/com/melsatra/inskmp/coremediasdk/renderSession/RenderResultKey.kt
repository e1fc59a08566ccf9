/*
 * Enumerates render result keys, each constant holding a dotted string under the fcp.render
 * namespace in value. The strings are written out by hand, not derived from the constant names, so
 * a name does not predict its key text: SuperRecordTimestamp holds
 * fcp.render.result.render.timestamp, and RenderError holds fcp.render.result.multiview.error.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

enum class RenderResultKey (val value: String){
    SourceEnterNewClip("fcp.render.result.source.enter.new.clip"),
    SourceEnterTransform("fcp.render.result.source.enter.tranform"),
    SourceOnFrame("fcp.render.result.source.on.frame"),
    /**
     * TrackResult and TrackResults differ only by the final s, in both name and key string, so
     * they are two distinct keys.
     */
    TrackResult("fcp.render.result.tracker.result"),
    TrackResults("fcp.render.result.tracker.results"),
    TrackError("fcp.render.result.track.error"),
    SuperRecordTimestamp("fcp.render.result.render.timestamp"),
    MediaSampleMeta("fcp.render.result.render.media.sample.meta"),
    SuperRecordTargetSample("fcp.render.result.render.target.sample"),
    SuperRecordSnapInteractionModeChanging("fcp.render.result.super.record.snap.interaction.mode.changing"),
    SuperRecordSnapInteractionModeChanged("fcp.render.result.super.record.snap.interaction.mode.changed"),
    SuperRecordSnapInteractionSurroundFinish("fcp.render.result.super.record.snap.interaction.surround.360.finish"),
    SuperRecordSnapInteractionSurround180LeftFinish("fcp.render.result.super.record.snap.interaction.surround.180.left.finish"),
    SuperRecordSnapInteractionSurround180RightFinish("fcp.render.result.super.record.snap.interaction.surround.180.right.finish"),
    SuperRecordSnapInteractionAsteroidRotateFinish("fcp.render.result.super.record.snap.interaction.asteroid.rotate.finish"),
    SuperRecordSnapPanoramicViewProgress("fcp.render.result.super.record.snap.panoramic.view.progress"),

    SuperRecordSnapData("fcp.render.result.super.record.snap.data"),

    /**
     * Not every key contains the .result segment. The two gesture keys here,
     * FreeCaptureModelStates, FreeFootageSegmentModelStates, RenderOnFrameInfo,
     * SpatialAudioRotation and FrameStopAction sit directly under fcp.render, so grouping keys by
     * the fcp.render.result prefix leaves these seven out.
     */
    PanGestureInstance("fcp.render.pan.gesture.instance"),
    PinchGestureInstance("fcp.render.pinch.gesture.instance"),

    ExporterEnterNewClip("fcp.render.result.exporter.enter.new.clip"),
    ExporterEnterNewPlaneClip("fcp.render.result.exporter.enter.new.plane.clip"),
    ExporterEnterTransform("fcp.render.result.exporter.enter.tranform"),

    LookHerePoint("fcp.render.result.lookherepoint"),
    TempSpherePoint("fcp.render.result.sphere.point"),
    ScreenPoint("fcp.render.result.screenpoint"),
    GetRectSpherePoint("fcp.render.result.get.rect.sphere"),
    FreeCaptureModelStates("fcp.render.free.capture.model.states"),
    FreeFootageSegmentModelStates("fcp.render.free.footage.segment.model.states"),

    GetFiltersName("fcp.render.result.get.filters.name"),
    FiltersError("fcp.render.result.filters.error"),
    RenderOnFrameComplete("fcp.render.result.on.frame.complete"),
    RenderOnFrameCameraControl("fcp.render.result.on.frame.camera.control"),
    RenderOnFrameInfo("fcp.render.on.frame.resukt.info"),
    RenderError("fcp.render.result.multiview.error"),
    RenderSnapshot("fcp.render.result.snapshot.cvmat"),
    RenderState("fcp.render.result.render.state"),
    FovDistance("fcp.render.result.fov.distance"),
    SpatialAudioRotation("fcp.render.spatial.audio"),
    FrameStopAction("fcp.render.framelistener.framestop.action"),
    MoveToCenter("fcp.render.result.move.to.center"),
    /**
     * This is the only key string with an uppercase letter (Plane), so any case-sensitive
     * comparison must match it exactly.
     */
    PlaneImageScaleOutOfBoundHorizontally("fcp.render.result.Plane.image.scale.out.of.bound.horizontally"),

    BroadcastOrthographicCamera("fcp.render.result.broadcast.orthographic.camera"),
    BroadcastHasMirrorFlipX("fcp.render.result.broadcast.has.mirror.flip.x"),
    BroadcastHasMirrorFlipY("fcp.render.result.broadcast.has.mirror.flip.y"),

    InstaCameraLiveStartError("fcp.render.result.instacamera.live.start.error"),
    InstaCameraLiveStopError("fcp.render.result.instacamera.live.stop.error"),
    VirtualGimbalInfoForCurrentFrame("fcp.render.result.virtual.gimbal.info.for.current.frame"),
}
