package com.melsatra.arvbmg.previewer;

import com.melsatra.algorithm.detect.FlatDetector;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;

/**
 * Stand-in for the engine's previewer render session (the native renderer is not rebuilt): the
 * render session a player's detectors run on; a flat detection runs the flat detector on the frame
 * and tells its result.
 */
public class BMGPreviewerSessionRender extends BMGSessionRender {

    /** A detection on the previewed frame: what to detect, the offscreen size, whom to tell. */
    public static class PreviewDetect {
        public static class DetectInfo {
            public int detectType;
            public String detectorPath;
            public String ballDetectorPath;
        }

        public static class RenderInfo {
            public int offscreenWidth;
            public int offscreenHeight;
        }

        public interface FlatDetectCallback {
            void onFlatDetect(int detectType, FlatDetector.FlatDetectResult result);
        }

        public DetectInfo mDetectInfo;
        public RenderInfo mRenderInfo;
        public FlatDetectCallback mFlatDetectCallback;
    }

    public void startFlatDetectSync(VideoSampleGroup group, PreviewDetect detect) {
        FlatDetector detector = new FlatDetector();
        FlatDetector.FlatDetectorConfig config = new FlatDetector.FlatDetectorConfig();
        config.modelPath = detect.mDetectInfo.detectorPath;
        FlatDetector.FlatDetectResult result = new FlatDetector.FlatDetectResult();
        FlatDetector.DetectErrorCode code = detector.init(config);
        if (code == FlatDetector.DetectErrorCode.DETECT_ERROR_CODE_SUCCESS) {
            code = detector.detectWithSampleGroup(group, result);
        }
        detector.release();
        if (detect.mFlatDetectCallback != null) {
            detect.mFlatDetectCallback.onFlatDetect(
                    code == FlatDetector.DetectErrorCode.DETECT_ERROR_CODE_SUCCESS ? detect.mDetectInfo.detectType : -1, result);
        }
    }
}
