package com.melsatra.arvbmg.previewer;

import com.melsatra.onestream.pipeline.ICameraPreviewPipeline;

/**
 * The engine's render session of a live camera preview.
 */
public class BMGCameraPreviewerSessionRender {

    /** What the session tells of the camera pipeline it runs. */
    public interface CameraPipelineCallback {
        void onCreateCameraPipeline(ICameraPreviewPipeline pipeline);

        void onReleaseCameraPipeline(ICameraPreviewPipeline pipeline);

        void onUpdateHistogram(int[] histogram);

        void onCameraRotation(int rotation);

        void onCameraMultiviewTrackError(int errCode, int serviceType, double timestamp);

        void onCameraMultiviewTrackInfo(float[] multiviewTrackInfo, double timestamp);
    }

    /** What the session asks and tells while it renders the preview. */
    public interface CameraPreviewRenderCallback {
        ClipRenderInfo onGetCameraHistorgramClipRenderInfo();

        ClipRenderInfo onGetCameraMultviewTrackClipRenderInfo();

        ClipRenderInfo onGetCameraLiveClipRenerInfo();

        boolean onGetCameraLiveMultiviewFrameRender();

        MultiViewRectInfo onGetCameraLiveMultivewRectInfo();

        void onGetReleaseStabSwitchState(boolean res);

        void onDecodeResolutionChanged();

        void onStabilizerUpdateComplete();
    }
}
