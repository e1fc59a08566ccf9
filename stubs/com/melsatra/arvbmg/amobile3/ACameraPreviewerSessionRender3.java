// Stand-in for the engine's phone camera previewer (the native engine is not rebuilt): it keeps its settings and render info; it renders, records and captures nothing, so a recording or capture reports a failure through its callback.
package com.melsatra.arvbmg.amobile3;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.melsatra.arvbmg.amobile2.ACameraPreviewOptions2;
import com.melsatra.arvbmg.amobile2.AOutputSurface;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.onestream.OneStreamPipeline;
import com.melsatra.onestream.pipeline.ICameraLivePipline;
import com.melsatra.onestream.pipeline.ICameraPreviewScreenCaptureCallback;

/**
 * The engine's phone camera previewer of the amobile3 pipeline: it hands the camera the surfaces
 * to preview into, renders the preview as the clip render info says, and records, captures
 * screens, bursts and time-lapses from it.
 */
public class ACameraPreviewerSessionRender3 extends ASessionRender3 {

    /** The surfaces the phone camera previews into, made and let go by the pipeline. */
    public interface ACameraPipelineCallback {
        void onCreateCameraPreviewSurface(Surface[] surfaces);

        void onReleaseCameraPreviewSurface();
    }

    /** Asks for how the live preview, its histogram, the recording and the multi-view are rendered. */
    public interface ACameraPreviewRenderCallback {
        ClipRenderInfo onGetCameraLiveClipRenerInfo();

        ClipRenderInfo onGetCameraLiveRenderOnceStartClipRenderInfo();

        ClipRenderInfo onGetCameraLiveRenderOnceStopClipRenderInfo();

        ClipRenderInfo onGetCameraHistorgramClipRenderInfo();

        ClipRenderInfo onGetStartRecordClipRenderInfo();

        MultiViewRectInfo onGetCameraLiveMultivewRectInfo();

        boolean onGetCameraLiveMultiviewFrameRender();

        ClipRenderInfo onGetCameraMultviewTrackClipRenderInfo();
    }

    /** A time-lapse recording: its mode, the time between its frames, and whom to tell of them. */
    public static class TimelapseInfo {
        public int timelapseMode;
        public long timelapseIntervalNs;
        public TimelapeNotify timelapeNotify;

        /** Tells each frame the time-lapse takes (its time stamp). */
        public interface TimelapeNotify {
            void onTimelapseFrame(long timestampNs);
        }
    }

    private final long mNativePtr;
    private final Callbacks mCallbacks;
    private ClipRenderInfo mClipRenderInfo;
    private ClipRenderInfo.FilterInfo[] mFilterInfos;
    private AGraphicView mView;
    private IBurstGetClipRenderInfoCallback mBurstGetClipRenderInfoCallback;
    private NativeGlListner mBurstNativeGlListner;
    private NativeGlListner mNativeGlFilterListener;
    private int mNotifyDecodeCount;
    private double mPreviewFps;
    private double mFps;
    private int mAudioRecordMode;
    private int mVideoRecordMode;
    private int mVideoRotate;
    private int mRecordFormat;
    private float mLutStyleFilterIntensity;

    /**
     * Callbacks are told on handler; the preview starts rendered as info says, and also into
     * outputSurface where one is given.
     */
    public ACameraPreviewerSessionRender3(Context context, ACameraPreviewOptions2 options, Callbacks callbacks,
                                          APreviewerRenderCallback renderCallback, Handler handler, ClipRenderInfo info,
                                          ACameraPipelineCallback pipelineCallback, AOutputSurface outputSurface,
                                          ACameraPreviewRenderCallback previewRenderCallback) {
        mNativePtr = nativeCreate(context, options, callbacks, renderCallback, handler, info, pipelineCallback, outputSurface,
                previewRenderCallback);
        mCallbacks = callbacks;
        mClipRenderInfo = info;
    }

    public void bindView(AGraphicView view) {
        mView = view;
    }

    public void onClipRenderInfoChange(ClipRenderInfo info) {
        mClipRenderInfo = info;
    }

    public void onFilterChanged(ClipRenderInfo.FilterInfo[] filterInfos) {
        mFilterInfos = filterInfos;
    }

    public void setBurstGetClipRenderInfoCallback(IBurstGetClipRenderInfoCallback callback) {
        mBurstGetClipRenderInfoCallback = callback;
    }

    public void setBurstNativeGlListner(NativeGlListner listener) {
        mBurstNativeGlListner = listener;
    }

    public void setNativeGlFilterListener(NativeGlListner listener) {
        mNativeGlFilterListener = listener;
    }

    /** Decode reports are told every count frames. */
    public void setNotifyDecodeCount(int count) {
        mNotifyDecodeCount = count;
    }

    public void setPreviewFps(double fps) {
        mPreviewFps = fps;
    }

    public void setFps(double fps) {
        mFps = fps;
    }

    public void setFMGAudioRecordMode(int mode) {
        mAudioRecordMode = mode;
    }

    public void setFMGVideoRecordMode(int mode) {
        mVideoRecordMode = mode;
    }

    public void setVideoRotate(int degrees) {
        mVideoRotate = degrees;
    }

    public void setRecordFormat(int format) {
        mRecordFormat = format;
    }

    public void updateLutStyleFilterIntensity(float intensity) {
        mLutStyleFilterIntensity = intensity;
    }

    public void startRecord(OneStreamPipeline.RecordParam param, ICameraLivePipline pipeline) {
        mCallbacks.onFail(-1, "ACameraPreviewerSessionRender3", "the stand-in engine records no video");
    }

    /** Goes on recording into path; false when no recording runs. */
    public boolean startNextRecord(String path, ICameraLiveURLCallback callback) {
        return false;
    }

    public void startTimelpase(OneStreamPipeline.RecordParam param, ICameraLivePipline pipeline, TimelapseInfo info) {
        mCallbacks.onFail(-1, "ACameraPreviewerSessionRender3", "the stand-in engine records no video");
    }

    public void stopRecord() {
        // No recording runs.
    }

    public void startACameraScreenCapture(int width, int height, String path, ICameraPreviewScreenCaptureCallback callback) {
        callback.onCameraPreviewScreenCaptureNotify(-1, path);
    }

    public void startBurstCapture(int width, int height, int count, int fps, int rotation, String path,
                                  ICameraPreviewScreenCaptureCallback callback) {
        callback.onCameraPreviewScreenCaptureNotify(-1, path);
    }

    public void terminate() {
        mView = null;
        mCallbacks.onLifecycleDestroy();
    }

    private static long nativeCreate(Context context, ACameraPreviewOptions2 options, Callbacks callbacks,
                                     APreviewerRenderCallback renderCallback, Handler handler, ClipRenderInfo info,
                                     ACameraPipelineCallback pipelineCallback, AOutputSurface outputSurface,
                                     ACameraPreviewRenderCallback previewRenderCallback) {
        return com.melsatra.insbase.nativeref.NativeObjectRef.newNativeRef();
    }
}
