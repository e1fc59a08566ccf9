/*
 * Wraps nine callback interfaces in anonymous implementations that forward every call, with its
 * arguments unchanged, to a supplied delegate inside a guard. Void methods go through
 * runJniCallbackWithThrowException and value-returning ones through
 * runJniCallbackWithThrowException2. Both guards catch any Exception from the delegate, rethrow it
 * on a fresh thread, and stall the calling thread for five seconds. After that pause the void
 * guard returns normally, while the value guard throws a RuntimeException wrapping the original.
 * The three onGetClipRenderInfo wrappers also run checkClipRenderInfoInvalid on the delegate's
 * result inside the guard, so a rejected render model is handled exactly like a delegate failure.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import com.melsatra.algorithm.SingleTargetTrackInfo;
import com.melsatra.algorithm.StapleTrackResult;
import com.melsatra.algorithm.deeptrack.DeepTrackInfo;
import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.exporter.BMGImageExport;
import com.melsatra.arvbmg.exporter.BMGSequenceExport;
import com.melsatra.arvbmg.exporter.BMGSequentialExporter;
import com.melsatra.arvbmg.exporter.BlockDenoiseData;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.ExportError;
import com.melsatra.arvbmg.exporter.OneExportCallback;
import com.melsatra.arvbmg.exporter.OneRenderExport;
import com.melsatra.arvbmg.exporter.SequentialFrameInfo;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.previewer.BMGCameraPreviewerSessionRender;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.arvbmg.shandowclone.ShandowClone;
import com.melsatra.graphicpath.render.util.Stabilizer;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.onestream.pipeline.ICameraPreviewPipeline;

import java.nio.ByteBuffer;

/**
 * Every member is static and the class declares no fields, so the wrappers it returns share
 * nothing with each other beyond what each captured delegate shares.
 */
public class JniCallbackWrapperUtils {

    /**
     * Value-returning counterpart of Runnable, used by runJniCallbackWithThrowException2. Its run
     * declares no checked exceptions, so the only failures reaching the guard's catch are
     * unchecked exceptions. Errors, which are not Exceptions, pass straight through both guards to
     * the caller.
     */
    private interface Callback<T> {
        T run();
    }

    /**
     * Builds a fresh wrapper on each call and captures the delegate reference as given, without
     * checking it. If it is null, each lambda-based method fails with a NullPointerException
     * inside the guard, so that failure is handled like any other delegate exception.
     */
    public static BMGSessionRender.Callbacks wrapBMGPreviewerSessionRenderCallbacks(BMGSessionRender.Callbacks callbacks) {
        return new BMGSessionRender.Callbacks() {
            @Override
            public void onPreparedBefore() {
                // Each void method in this wrapper follows the same pattern. It forwards its
                // arguments in order, and if the delegate throws, the exception is swallowed on
                // this thread after the pause, so the caller sees an ordinary return with nothing
                // done.
                runJniCallbackWithThrowException(() -> {
                    callbacks.onPreparedBefore();
                });
            }

            @Override
            public void onPrepared() {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onPrepared();
                });
            }

            @Override
            public void onPrepareCacheProgress(int i) {
                // The progress value is passed through untouched; no range is enforced here, so
                // any bounds the delegate expects must already hold at the caller.
                runJniCallbackWithThrowException(() -> {
                    callbacks.onPrepareCacheProgress(i);
                });
            }

            @Override
            public void onReload(int currentIndex, int totalRetryCount) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onReload(currentIndex, totalRetryCount);
                });
            }

            @Override
            public void onReloadBegin() {
                // Unlike the lambdas around it, a method reference evaluates its receiver when it
                // is created. If callbacks were null, the NullPointerException would be thrown
                // here, before the guard runs, and would reach the caller directly.
                runJniCallbackWithThrowException(callbacks::onReloadBegin);
            }

            @Override
            public void onEncounterBadFrame(double v, int retry) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onEncounterBadFrame(v, retry);
                });
            }

            @Override
            public void onSeek(int internalSegmentId, int frameNumInsegment, String seekTo, String seekFrom) {
                // Both strings go through as they arrive, including null; any null check belongs
                // in the delegate.
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSeek(internalSegmentId, frameNumInsegment, seekTo, seekFrom);
                });
            }

            @Override
            public void onSeekOptOutput(int internalSegmentId, int frameNumInsegment, String seekTo, String seekFrom) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSeekOptOutput(internalSegmentId, frameNumInsegment, seekTo, seekFrom);
                });
            }

            @Override
            public void onDashStreamChanged(int index) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onDashStreamChanged(index);
                });
            }

            @Override
            public void onComplete(int eof) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onComplete(eof);
                });
            }

            @Override
            public void onFail(int errno, String message, String description) {
                // A delegate that throws while handling a failure report is treated the same as
                // any other. The failure itself is deferred to the new thread, and this method
                // still returns normally.
                runJniCallbackWithThrowException(() -> {
                    callbacks.onFail(errno, message, description);
                });
            }

            @Override
            public void onSkipNotKeyFrame() {
                runJniCallbackWithThrowException(callbacks::onSkipNotKeyFrame);
            }

            @Override
            public void onReBuffer(int numAccessUnits, int streamNum) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onReBuffer(numAccessUnits, streamNum);
                });
            }

            @Override
            public void onDecodeReport(int numFrames, int streamNum) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onDecodeReport(numFrames, streamNum);
                });
            }

            @Override
            public void onSubStreamPrepared() {
                // The sub-stream methods mirror the main-stream ones one for one, and each runs
                // through the same void guard with no extra handling.
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSubStreamPrepared();
                });
            }

            @Override
            public void onSubPrepareCacheProgress(int i) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSubPrepareCacheProgress(i);
                });
            }

            @Override
            public void onSubReload(int currentIndex, int totalRetryCount) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSubReload(currentIndex, totalRetryCount);
                });
            }

            @Override
            public void onSubStreamSeek(int internalSegmentId, int frameNumInsegment, String seekTo, String seekFrom) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSubStreamSeek(internalSegmentId, frameNumInsegment, seekTo, seekFrom);
                });
            }

            @Override
            public void onSubStreamFail(int errno, String message, String description) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSubStreamFail(errno, message, description);
                });
            }

            @Override
            public void onSubStreamReBuffer(int numAccessUnits, int streamNum) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSubStreamReBuffer(numAccessUnits, streamNum);
                });
            }

            @Override
            public void onSubStreamDecodeReport(int numFrames, int streamNum) {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onSubStreamDecodeReport(numFrames, streamNum);
                });
            }

            @Override
            public void onFpsNotify(double fps) {
                // The fps value is forwarded as a double without rounding or validation.
                runJniCallbackWithThrowException(() -> {
                    callbacks.onFpsNotify(fps);
                });
            }

            @Override
            public void onStartLoading() {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onStartLoading();
                });
            }

            @Override
            public void onStopLoading() {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onStopLoading();
                });
            }

            @Override
            public void onLifecyclePause() {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onLifecyclePause();
                });
            }

            @Override
            public void onLifecycleResume() {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onLifecycleResume();
                });
            }

            @Override
            public void onLifecycleDestroy() {
                runJniCallbackWithThrowException(() -> {
                    callbacks.onLifecycleDestroy();
                });
            }
        };
    }

    /**
     * Mixes void notifications, which use the first guard, with methods that hand a value back,
     * which use the generic guard. Only onGetClipRenderInfo inspects what the delegate returns.
     */
    public static BMGSessionRender.PreviewerRenderCallback wrapBMGSessionRenderPreviewerRenderCallback(BMGSessionRender.PreviewerRenderCallback previewerRenderCallback) {
        return new BMGSessionRender.PreviewerRenderCallback() {
            @Override
            public void onRenderBefore() {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onRenderBefore();
                });
            }

            @Override
            public void onRenderNotify(int event, int newIndex, int oldIndex) {
                // The event code and both indices pass through unchanged; this wrapper attaches no
                // meaning to them.
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onRenderNotify(event, newIndex, oldIndex);
                });
            }

            @Override
            public void onFrameRender(int sceneId, double time, double width, double height, double ratio) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onFrameRender(sceneId, time, width, height, ratio);
                });
            }

            @Override
            public void onSubStreamFrameRender(int sceneId, double time, double dispWidth, double dispHeight, double ratio) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onSubStreamFrameRender(sceneId, time, dispWidth, dispHeight, ratio);
                });
            }

            @Override
            public void onCutSceneFrameRender(int sceneId, double time, double dispWidth, double dispHeight, double ratio, boolean enable,
                                              int mode, double posX, double posY, double posZ, double scale, boolean enableStab) {
                runJniCallbackWithThrowException(() -> {
                    // All twelve parameters are forwarded in their declared order, so reordering
                    // them here would silently mismatch the delegate's signature only where two
                    // neighbours share a type.
                    previewerRenderCallback.onCutSceneFrameRender(sceneId, time, dispWidth, dispHeight, ratio, enable,
                            mode, posX, posY, posZ, scale, enableStab);
                });
            }

            @Override
            public boolean onMultiviewFrameRender(int sceneId, double time, double dispWidth, double dispHeight, double viewIdx) {
                // The boolean is boxed into the generic guard and unboxed on return. On failure no
                // default such as false is produced; after the pause the guard throws instead, so
                // no value is ever returned.
                return runJniCallbackWithThrowException2(() -> {
                    return previewerRenderCallback.onMultiviewFrameRender(sceneId, time, dispWidth, dispHeight,
                            viewIdx);
                });
            }

            @Override
            public Matrix4f onSkyMirrorRender(int sceneId, double time, double dispWidth, double dispHeight, double ratio) {
                return runJniCallbackWithThrowException2(() -> {
                    // The matrix, null included, is returned exactly as the delegate produced it,
                    // with no copy or check.
                    return previewerRenderCallback.onSkyMirrorRender(sceneId, time, dispWidth, dispHeight, ratio);
                });
            }

            @Override
            public MultiViewRectInfo onUpdateMultiviewInfo(int sceneId, double time, double dispWidth, double dispHeight, double ratio) {
                return runJniCallbackWithThrowException2(() -> {
                    return previewerRenderCallback.onUpdateMultiviewInfo(sceneId, time, dispWidth, dispHeight, ratio);
                });
            }

            @Override
            public ViewRect onUpdateViewRect(int sceneId, double time, double dispWidth, double dispHeight, double ratio) {
                return runJniCallbackWithThrowException2(() -> {
                    return previewerRenderCallback.onUpdateViewRect(sceneId, time, dispWidth, dispHeight, ratio);
                });
            }

            @Override
            public ClipRenderInfo onGetClipRenderInfo(int clipIndex, int renderModel) {
                return runJniCallbackWithThrowException2(() -> {
                    // The validation runs inside the lambda, so an IllegalArgumentException from
                    // checkClipRenderInfoInvalid is caught by the same guard as a delegate
                    // exception. A null info fails with a NullPointerException at its first
                    // getter, which takes the same path.
                    ClipRenderInfo info = previewerRenderCallback.onGetClipRenderInfo(clipIndex, renderModel);
                    checkClipRenderInfoInvalid(info);
                    // The info is returned only after it passes validation, so an unaccepted model
                    // type never reaches the caller as a value.
                    return info;
                });
            }

            @Override
            public BMGSessionRender.LottieSetupInfo onLottieSetup(int clipIndex, int imageWidth, double imageHeiht, int frame) {
                return runJniCallbackWithThrowException2(() -> {
                    return previewerRenderCallback.onLottieSetup(clipIndex, imageWidth, imageHeiht, frame);
                });
            }

            @Override
            public LottieUpdateInfo onLottieUpdate(int clipIndex, int frame, double time) {
                return runJniCallbackWithThrowException2(() -> {
                    return previewerRenderCallback.onLottieUpdate(clipIndex, frame, time);
                });
            }

            @Override
            public void onTrackStart(String s, boolean b) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onTrackStart(s, b);
                });
            }

            @Override
            public void onTrackUpdate(int trackId, long milliseconds, float screenCenterX, float[] subjectPositionX,
                                      float[] subjectPositionY, float[] subjectSize) {
                runJniCallbackWithThrowException(() -> {
                    // The three float arrays are passed as the same references. The delegate reads
                    // the caller's arrays, and any element it writes lands in them.
                    previewerRenderCallback.onTrackUpdate(trackId, milliseconds, screenCenterX, subjectPositionX,
                            subjectPositionY, subjectSize);
                });
            }

            @Override
            public void onStopTrack(long milliseconds) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onStopTrack(milliseconds);
                });
            }

            @Override
            public BlendImageInfo onTrackFlash(int index, double width, double height, double time) {
                return runJniCallbackWithThrowException2(() -> {
                    return previewerRenderCallback.onTrackFlash(index, width, height, time);
                });
            }

            @Override
            public void onStapleTrackResult(StapleTrackResult result) {
                runJniCallbackWithThrowException(() -> {
                    // The result object is handed over as-is; if the delegate keeps it, it shares
                    // the instance with the caller.
                    previewerRenderCallback.onStapleTrackResult(result);
                });
            }

            @Override
            public void onStapleTrackStop() {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onStapleTrackStop();
                });
            }

            @Override
            public void onStapleTrackError(int code) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onStapleTrackError(code);
                });
            }

            @Override
            public void onSingleTargetTrackResult(SingleTargetTrackInfo.TrackResult result) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onSingleTargetTrackResult(result);
                });
            }

            @Override
            public void onSingleTargetTrackStop(int i) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onSingleTargetTrackStop(i);
                });
            }

            @Override
            public void onSingleTargetTrackError(int i) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onSingleTargetTrackError(i);
                });
            }

            @Override
            public void onDeepTrackSingleTargetResult(DeepTrackInfo.DeepTrackResult deepTrackResult) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onDeepTrackSingleTargetResult(deepTrackResult);
                });
            }

            @Override
            public void onDeepTrackSingleTargetResultError(int i) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onDeepTrackSingleTargetResultError(i);
                });
            }

            @Override
            public void onDeepTrackSingleTargetSkeletonCount(int i) {
                runJniCallbackWithThrowException(() -> {
                    previewerRenderCallback.onDeepTrackSingleTargetSkeletonCount(i);
                });
            }
        };
    }

    /**
     * All six methods of this wrapper return void, so a delegate failure never produces an
     * exception on the calling thread, only the pause.
     */
    public static BMGCameraPreviewerSessionRender.CameraPipelineCallback wrapBMGCameraPreviewerSessionRenderCameraPipelineCallback(BMGCameraPreviewerSessionRender.CameraPipelineCallback cameraPipelineCallback) {
        return new BMGCameraPreviewerSessionRender.CameraPipelineCallback() {
            @Override
            public void onCreateCameraPipeline(ICameraPreviewPipeline pipeline) {
                runJniCallbackWithThrowException(() -> {
                    cameraPipelineCallback.onCreateCameraPipeline(pipeline);
                });
            }

            @Override
            public void onReleaseCameraPipeline(ICameraPreviewPipeline pipeline) {
                runJniCallbackWithThrowException(() -> {
                    cameraPipelineCallback.onReleaseCameraPipeline(pipeline);
                });
            }

            @Override
            public void onUpdateHistogram(int[] histogram) {
                runJniCallbackWithThrowException(() -> {
                    // The histogram array is the caller's own instance, not a copy, so the
                    // delegate sees and can alter the same counts.
                    cameraPipelineCallback.onUpdateHistogram(histogram);
                });
            }

            @Override
            public void onCameraRotation(int rotation) {
                runJniCallbackWithThrowException(() -> {
                    cameraPipelineCallback.onCameraRotation(rotation);
                });
            }

            @Override
            public void onCameraMultiviewTrackError(int errCode, int serviceType, double timestamp) {
                runJniCallbackWithThrowException(() -> {
                    cameraPipelineCallback.onCameraMultiviewTrackError(errCode, serviceType, timestamp);
                });
            }

            @Override
            public void onCameraMultiviewTrackInfo(float[] multiviewTrackInfo, double timestamp) {
                runJniCallbackWithThrowException(() -> {
                    cameraPipelineCallback.onCameraMultiviewTrackInfo(multiviewTrackInfo, timestamp);
                });
            }
        };
    }

    /**
     * The ClipRenderInfo getters here are not validated with checkClipRenderInfoInvalid, unlike
     * the three onGetClipRenderInfo wrappers, so any model type the delegate returns is passed
     * back unchanged.
     */
    public static BMGCameraPreviewerSessionRender.CameraPreviewRenderCallback wrapBMGCameraPreviewerSessionRenderCameraPreviewRenderCallback(BMGCameraPreviewerSessionRender.CameraPreviewRenderCallback cameraPreviewRenderCallback) {
        return new BMGCameraPreviewerSessionRender.CameraPreviewRenderCallback() {
            @Override
            public ClipRenderInfo onGetCameraHistorgramClipRenderInfo() {
                return runJniCallbackWithThrowException2(() -> {
                    return cameraPreviewRenderCallback.onGetCameraHistorgramClipRenderInfo();
                });
            }

            @Override
            public ClipRenderInfo onGetCameraMultviewTrackClipRenderInfo() {
                return runJniCallbackWithThrowException2(() -> {
                    return cameraPreviewRenderCallback.onGetCameraMultviewTrackClipRenderInfo();
                });
            }

            @Override
            public ClipRenderInfo onGetCameraLiveClipRenerInfo() {
                return runJniCallbackWithThrowException2(() -> {
                    return cameraPreviewRenderCallback.onGetCameraLiveClipRenerInfo();
                });
            }

            @Override
            public boolean onGetCameraLiveMultiviewFrameRender() {
                return runJniCallbackWithThrowException2(() -> {
                    // As with the other boolean method, failure ends in the RuntimeException after
                    // the pause rather than a fallback value.
                    return cameraPreviewRenderCallback.onGetCameraLiveMultiviewFrameRender();
                });
            }

            @Override
            public MultiViewRectInfo onGetCameraLiveMultivewRectInfo() {
                return runJniCallbackWithThrowException2(() -> {
                    return cameraPreviewRenderCallback.onGetCameraLiveMultivewRectInfo();
                });
            }

            @Override
            public void onGetReleaseStabSwitchState(boolean res) {
                runJniCallbackWithThrowException(() -> {
                    // The switch state flows from the caller into the delegate; nothing is
                    // returned.
                    cameraPreviewRenderCallback.onGetReleaseStabSwitchState(res);
                });
            }

            @Override
            public void onDecodeResolutionChanged() {
                runJniCallbackWithThrowException(cameraPreviewRenderCallback::onDecodeResolutionChanged);
            }

            @Override
            public void onStabilizerUpdateComplete() {
                runJniCallbackWithThrowException(cameraPreviewRenderCallback::onStabilizerUpdateComplete);
            }
        };
    }

    /**
     * Wraps the thumbnail export callback. Its clip render info is validated like the preview
     * path, and the other value getters pass results through untouched.
     */
    public static BMGImageExport.ThumbExportCallback wrapBMGImageExportThumbExportCallback(BMGImageExport.ThumbExportCallback thumbExportCallback) {
        return new BMGImageExport.ThumbExportCallback() {
            @Override
            public ClipRenderInfo onGetClipRenderInfo(int index) {
                return runJniCallbackWithThrowException2(() -> {
                    // Validation sits between the delegate call and the return, so a thumbnail
                    // export never receives an info object the checker rejects.
                    ClipRenderInfo info = thumbExportCallback.onGetClipRenderInfo(index);
                    checkClipRenderInfoInvalid(info);
                    return info;
                });
            }

            @Override
            public void onFrameRender(int index, double time, double width, double height, double ratio) {
                runJniCallbackWithThrowException(() -> {
                    thumbExportCallback.onFrameRender(index, time, width, height, ratio);
                });
            }

            @Override
            public void onDecodeData(ByteBuffer buffer, int width, int stride) {
                runJniCallbackWithThrowException(() -> {
                    // The ByteBuffer is the caller's object. Any change the delegate makes to its
                    // position, limit or contents is visible to the caller after this returns.
                    thumbExportCallback.onDecodeData(buffer, width, stride);
                });
            }

            @Override
            public DashBoardImage onGetDashboard(int index, double width, double height, double time) {
                return runJniCallbackWithThrowException2(() -> {
                    return thumbExportCallback.onGetDashboard(index, width, height, time);
                });
            }

            @Override
            public BlendImageInfo onTrackFlash(int index, double width, double height, double time) {
                return runJniCallbackWithThrowException2(() -> {
                    return thumbExportCallback.onTrackFlash(index, width, height, time);
                });
            }

            @Override
            public BMGImageExport.MultiTileCameraTransform[] onGetCameraTransforms(double[] yaws) {
                return runJniCallbackWithThrowException2(() -> {
                    // The yaws array is passed by reference, and the returned transform array is
                    // whatever the delegate built, null included.
                    return thumbExportCallback.onGetCameraTransforms(yaws);
                });
            }
        };
    }

    /**
     * All three export notifications are void, so a throwing delegate leaves the export caller
     * running after a five second stall on its thread.
     */
    public static OneExportCallback wrapOneExportCallback(OneExportCallback oneExportCallback) {
        return new OneExportCallback() {
            @Override
            public void onExportProgressNotify(double progress) {
                runJniCallbackWithThrowException(() -> {
                    oneExportCallback.onExportProgressNotify(progress);
                });
            }

            @Override
            public void onExportTrimResumerStateNotify(int state) {
                runJniCallbackWithThrowException(() -> {
                    oneExportCallback.onExportTrimResumerStateNotify(state);
                });
            }

            @Override
            public void onExportStateNotify(int state, int errorCode, ExportError exportError) {
                runJniCallbackWithThrowException(() -> {
                    // The state, error code and error object are forwarded together in one call,
                    // so the delegate sees them as a unit.
                    oneExportCallback.onExportStateNotify(state, errorCode, exportError);
                });
            }
        };
    }

    /**
     * None of the three getters validates its result, including the ClipRenderInfo from
     * onGetFrameRenderModel.
     */
    public static BMGSequentialExporter.SequentialExportCallback wrapBMGSequentialExporterSequentialExportCallback(BMGSequentialExporter.SequentialExportCallback callback) {
        return new BMGSequentialExporter.SequentialExportCallback() {
            @Override
            public ClipRenderInfo onGetFrameRenderModel(int clipIndex) {
                return runJniCallbackWithThrowException2(() -> {
                    return callback.onGetFrameRenderModel(clipIndex);
                });
            }

            @Override
            public SequentialFrameInfo onFrameRender(int clipIndex) {
                return runJniCallbackWithThrowException2(() -> {
                    return callback.onFrameRender(clipIndex);
                });
            }

            @Override
            public ShandowClone onGetShadowClone() {
                // The generic guard accepts a method reference directly, because Callback has a
                // single no-argument method returning a value.
                return runJniCallbackWithThrowException2(callback::onGetShadowClone);
            }
        };
    }

    /**
     * The same pass-through shape as the sequential exporter, with a stabilizer and a String per
     * frame returned unchanged.
     */
    public static BMGSequenceExport.SequenceExportCallback wrapBMGSequenceExportSequenceExportCallback(BMGSequenceExport.SequenceExportCallback callback) {
        return new BMGSequenceExport.SequenceExportCallback() {
            @Override
            public ClipRenderInfo onGetFrameRenderModel(int clipIndex) {
                return runJniCallbackWithThrowException2(() -> {
                    return callback.onGetFrameRenderModel(clipIndex);
                });
            }

            @Override
            public Stabilizer onGetStabilizer(int clipIndex, int frameIndex) {
                return runJniCallbackWithThrowException2(() -> {
                    return callback.onGetStabilizer(clipIndex, frameIndex);
                });
            }

            @Override
            public String onFrameRender(int clipIndex, int frameIndex) {
                return runJniCallbackWithThrowException2(() -> {
                    // A null String from the delegate is returned as null; the guard only reacts
                    // to thrown exceptions.
                    return callback.onFrameRender(clipIndex, frameIndex);
                });
            }
        };
    }

    /**
     * The broadest wrapper: two void frame callbacks and a dozen value getters. Only
     * onGetClipRenderInfo checks the returned data.
     */
    public static OneRenderExport.RenderExportCallback wrapOneRenderExportRenderExportCallback(OneRenderExport.RenderExportCallback renderExportCallback) {
        return new OneRenderExport.RenderExportCallback() {
            @Override
            public ClipRenderInfo onGetClipRenderInfo(int clipIndex) {
                return runJniCallbackWithThrowException2(() -> {
                    // Each clip's info is validated before use, matching the preview and thumbnail
                    // paths.
                    ClipRenderInfo info = renderExportCallback.onGetClipRenderInfo(clipIndex);
                    checkClipRenderInfoInvalid(info);
                    return info;
                });
            }

            @Override
            public void onFrameRender(int index, double frameTime, double dispWidth, double dispHeight, double extArg, int sceneId, boolean isPrimary) {
                runJniCallbackWithThrowException(() -> {
                    // All seven arguments, including the isPrimary flag, reach the delegate in
                    // declared order.
                    renderExportCallback.onFrameRender(index, frameTime, dispWidth, dispHeight, extArg, sceneId, isPrimary);
                });
            }

            @Override
            public void onCutSceneFrameRender(int index, double time, double mode, double scale, double rotate, double shake, int sceneId, double primaryPhase, double secondaryPhase, double primaryTransform, double secondaryTransform, double anchor) {
                runJniCallbackWithThrowException(() -> {
                    renderExportCallback.onCutSceneFrameRender(index, time, mode, scale, rotate, shake, sceneId, primaryPhase, secondaryPhase, primaryTransform, secondaryTransform, anchor);
                });
            }

            @Override
            public BMGSessionRender.LottieSetupInfo onLottieSetup(int clipIndex, int imageScrollSpeed, double x, double y, double z, double w) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onLottieSetup(clipIndex, imageScrollSpeed, x, y, z, w);
                });
            }

            @Override
            public LottieUpdateInfo onLottieUpdate(int clipIndex, int imageScrollSpeed, double x, double y, double z) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onLottieUpdate(clipIndex, imageScrollSpeed, x, y, z);
                });
            }

            @Override
            public BlendImageInfo onTrackFlash(int index, double x, double y, double z) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onTrackFlash(index, x, y, z);
                });
            }

            @Override
            public ViewRect onViewRect(int index, double frameTime, double dispWidth, double dispHeight) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onViewRect(index, frameTime, dispWidth, dispHeight);
                });
            }

            @Override
            public SkySegment onSkySegmentSetup() {
                // The setup getter takes no arguments, so a method reference stands in for the
                // lambda.
                return runJniCallbackWithThrowException2(renderExportCallback::onSkySegmentSetup);
            }

            @Override
            public ResourceManagerInterface onResourceManagerSetup(int time) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onResourceManagerSetup(time);
                });
            }

            @Override
            public BlockDenoiseData onBlockDenoiseDataSetup(int clipIndex) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onBlockDenoiseDataSetup(clipIndex);
                });
            }

            @Override
            public DashBoardImage onGetDashboard(int clipIndex, double type, double width, double height) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onGetDashboard(clipIndex, type, width, height);
                });
            }

            @Override
            public boolean onMultiviewFrameRender(int index, double frameTime, double dispWidth, double dispHeight, double extArg) {
                return runJniCallbackWithThrowException2(() -> {
                    // The boolean result follows the same rule as the preview multiview method:
                    // either the delegate's value or, after a failure and the pause, an exception.
                    return renderExportCallback.onMultiviewFrameRender(index, frameTime, dispWidth, dispHeight, extArg);
                });
            }

            @Override
            public Matrix4f onSkyMirrorRender(int index, double x, double y, double z, double w) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onSkyMirrorRender(index, x, y, z, w);
                });
            }

            @Override
            public MultiViewRectInfo onUpdateMultiviewInfo(int index, double frameTime, double dispWidth, double dispHeight, double extArg) {
                return runJniCallbackWithThrowException2(() -> {
                    return renderExportCallback.onUpdateMultiviewInfo(index, frameTime, dispWidth, dispHeight, extArg);
                });
            }
        };
    }

    // Validates the render model type and that stitching models carry an offset.
    private static void checkClipRenderInfoInvalid(ClipRenderInfo info) {
        // The model type drives which offset rules apply. A null info fails here with a
        // NullPointerException, which the surrounding guard handles like a delegate exception.
        int model = info.getModelType();
        // Accepted types are 2 to 8, 11, 12, 13 and 20. Any other value, such as 0, 9 or 14, falls
        // to the default branch and is rejected.
        switch (model) {
            case 20:
                break;
            case 2:
            case 3:
            case 4: {
                // The offset is looked up for all three types, but only types 2 and 4 require it.
                String offset = getValidOffset(info);
                // For example, model 3 with all four offsets null passes this check, while model 2
                // or 4 with the same info throws. The message prints only offset2 and offset3,
                // even though offset6 and the plain offset are also consulted.
                if (offset == null && (model == 2 || 4 == model)) {
                    throw new IllegalArgumentException("RenderModelUtil no offset for sphere stitch, offsetV2: " + info.getOffset2() + ", offsetV3: " + info.getOffset3());
                }
                break;
            }

            case 5:
            case 6:
            case 7:
            case 8: {
                // Types 5 to 8 need no offset and go straight to the stabilizer check below.
                break;
            }

            case 11:
            case 13: {
                String offset = getValidOffset(info);
                // Types 11 and 13 require some offset with no exception. Any one of the four
                // non-null offsets is enough, since getValidOffset falls through them in order.
                if (offset == null) {
                    throw new IllegalArgumentException("RenderModelUtil no offset for plane stitch, offsetV2: " + info.getOffset2() + ", offsetV3: " + info.getOffset3());
                }
                break;
            }

            case 12:
                // Type 12, like type 20, is accepted with no offset check.
                break;
            default: {
                // The type is included in the message, so a rejected clip can be traced to its
                // exact model value.
                throw new IllegalArgumentException("renderModelUtil no render model for type " + model);
            }
        }

        // This check applies to every type that survives the switch. A non-null stabilizer must
        // come with a non-null stabilizing type, while a null stabilizer skips the check entirely.
        if (info.getStabilizer() != null && info.getStabilizingType() == null) {
            throw new IllegalArgumentException("stabilizingType null renderModelType " + model);
        }
    }

    /**
     * Returns the first non-null offset in priority order: offset6, then offset3, then offset2,
     * then the plain offset. For example, with offset6 and offset3 null and offset2 set, offset2
     * is returned even if the plain offset is also set.
     */
    private static String getValidOffset(ClipRenderInfo info) {
        String offset = null;
        if (info.getOffset6() != null) {
            offset = info.getOffset6();
        } else if (info.getOffset3() != null) {
            offset = info.getOffset3();
        } else if (info.getOffset2() != null) {
            offset = info.getOffset2();
        } else if (info.getOffset() != null) {
            offset = info.getOffset();
        }
        // Null is returned only when all four offsets are null, and callers treat that as missing.
        return offset;
    }

    // Exceptions are rethrown on a new thread so they crash the process instead of
    // propagating back into native code; the caller then waits for the crash.
    private static void runJniCallbackWithThrowException(Runnable runnable) {
        // Catches Exception but not Throwable, so Errors thrown by the delegate propagate
        // immediately with no thread and no pause.
        try {
            runnable.run();
        } catch (Exception e) {
            // The new thread is started and not joined. Whatever happens to it is left to its
            // uncaught-exception handling, while this thread carries on independently.
            new Thread(() -> {
                try {
                    // The captured exception is statically an Exception, a checked type that
                    // Runnable.run cannot declare. It is rethrown here only so the catch below can
                    // pass it to sneakyThrow.
                    throw e;
                } catch (Exception ex) {
                    // sneakyThrow lets the original exception, with its own type and stack trace,
                    // escape the thread's run method without being wrapped.
                    throw sneakyThrow(ex);
                }
            }).start();
            try {
                // Five thousand milliseconds: the calling thread is blocked for five seconds,
                // giving the other thread time to fail first.
                Thread.sleep(5 * 1000);
            } catch (InterruptedException ex) {
                // An interrupt ends the wait early. Thread.sleep clears the interrupt status when
                // it throws, and it is not restored here, so the caller cannot see that an
                // interrupt occurred.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same catch, rethrow and pause as the void guard, but it must end by either returning a value
     * or throwing, since no result exists after a failure.
     */
    private static <T> T runJniCallbackWithThrowException2(Callback<T> callback) {
        try {
            // On success, the delegate's value, null included, is returned unchanged.
            return callback.run();
        } catch (Exception e) {
            new Thread(() -> {
                try {
                    throw e;
                } catch (Exception ex) {
                    throw sneakyThrow(ex);
                }
            }).start();
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // Reached only if this thread is still running after the pause or an interrupt. The
            // caller then gets a RuntimeException whose cause is the delegate's exception, instead
            // of a made-up return value.
            throw new RuntimeException("runJniCallbackWithThrowException2 crash", e);
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails at runtime, and at the call sites T is
        // inferred as RuntimeException, so no checked exception has to be declared. The
        // RuntimeException return type exists only so callers can write throw sneakyThrow(...);
        // the method never actually returns.
        throw (T) thrown;
    }

}
