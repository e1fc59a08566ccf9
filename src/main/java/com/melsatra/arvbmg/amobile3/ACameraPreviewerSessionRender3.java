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
    }

    public void bindView(AGraphicView view) {
        nativeBindView(mNativePtr, view);
    }

    public void onClipRenderInfoChange(ClipRenderInfo info) {
        nativeOnClipRenderInfoChange(mNativePtr, info);
    }

    public void onFilterChanged(ClipRenderInfo.FilterInfo[] filterInfos) {
        nativeOnFilterChanged(mNativePtr, filterInfos);
    }

    public native void setBurstGetClipRenderInfoCallback(IBurstGetClipRenderInfoCallback callback);

    public native void setBurstNativeGlListner(NativeGlListner listener);

    public native void setNativeGlFilterListener(NativeGlListner listener);

    /** Decode reports are told every count frames. */
    public native void setNotifyDecodeCount(int count);

    public native void setPreviewFps(double fps);

    public native void setFps(double fps);

    public native void setFMGAudioRecordMode(int mode);

    public native void setFMGVideoRecordMode(int mode);

    public native void setVideoRotate(int degrees);

    public native void setRecordFormat(int format);

    public native void updateLutStyleFilterIntensity(float intensity);

    public native void startRecord(OneStreamPipeline.RecordParam param, ICameraLivePipline pipeline);

    /** Goes on recording into path; false when no recording runs. */
    public native boolean startNextRecord(String path, ICameraLiveURLCallback callback);

    public native void startTimelpase(OneStreamPipeline.RecordParam param, ICameraLivePipline pipeline, TimelapseInfo info);

    public native void stopRecord();

    public native void startACameraScreenCapture(int width, int height, String path, ICameraPreviewScreenCaptureCallback callback);

    public native void startBurstCapture(int width, int height, int count, int fps, int rotation, String path,
                                         ICameraPreviewScreenCaptureCallback callback);

    public native void terminate();

    private static native long nativeCreate(Context context, ACameraPreviewOptions2 options, Callbacks callbacks,
                                            APreviewerRenderCallback renderCallback, Handler handler, ClipRenderInfo info,
                                            ACameraPipelineCallback pipelineCallback, AOutputSurface outputSurface,
                                            ACameraPreviewRenderCallback previewRenderCallback);

    private static native void nativeBindView(long ptr, AGraphicView view);

    private static native void nativeOnClipRenderInfoChange(long ptr, ClipRenderInfo info);

    private static native void nativeOnFilterChanged(long ptr, ClipRenderInfo.FilterInfo[] filterInfos);
}
