package com.melsatra.algorithm.deeptrack;

import com.melsatra.algorithm.detect.FlatDetector;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;

/**
 * The deep tracker's setup and its per-frame results.
 */
public class DeepTrackInfo {

    /** Everything a deep track starts with. */
    public static class DeepTrackerConfig {
        public int trackType;
        public BasicParam basicParam;
        public TrackAlgoParam algoParam;
        public DetectParam detectParam;
        public DebugParam debugParam;
    }

    /** The target, the view it is picked in and the video's kind. */
    public static class BasicParam {
        /** 0 tracks on a thread of its own, 1 on the render thread. */
        public int threadType;
        public int playerViewWidth;
        public int playerViewHeight;
        public String detectName;
        public int targetId;
        public SingleTargetRect targetRect;
        public BMGStabilizer stabilizer;
        public PanoVideoParam panoVideoParam;
        public FlatVideoParam flatVideoParam;
        public boolean useOffscreenPreviewSeparation;

        /** The target's rect in the view's pixels, and how much a detection must overlap it. */
        public static class SingleTargetRect {
            public double x;
            public double y;
            public double width;
            public double height;
            public double conincideRate;
        }
    }

    public static class PanoVideoParam {
        public boolean disableDynamicTrackFov;
        public FovControllerParam fovControllerParam;
        public int smoothType;
    }

    /** The fov range (degrees) the tracker may zoom within, and where it starts. */
    public static class FovControllerParam {
        public float currentFov;
        public float maxFov;
        public float minFov;
        public float currentDistance;
    }

    public static class FlatVideoParam {
        public boolean singleFishEyeVideo;
        public int sourceVideoWidth;
        public int sourceVideoHeight;
    }

    public static class TrackAlgoParam {
        public String cfgJsonPath;
        public int trackSolution;
        public String modelRootDir;
        public int offscreenWidth;
        public int offscreenHeight;
        public int deepTrackInferBackend = -1;
    }

    /** A detection to track from, and the dead zone (fractions of the view) the target may move in unfollowed. */
    public static class DetectParam {
        public FlatDetector.FlatDetectResult detectTarget;
        public float deadZoneX;
        public float deadZoneY;
        public FlatDetector.FlatDetectorConfig config;
    }

    public static class DebugParam {
        public boolean enableDebug;
        public String debugImagePath;
    }

    /** One frame's result of the deep tracker. */
    public static class DeepTrackResult {
        private final int state;
        private final long frameNo;
        private final double srcTimeMs;
        private final double mediaTimeMs;
        private final float fov;
        private final float[] smoothQuat;
        private final float[] unsmoothQuat;
        private final float[] rect;
        private final float[] unsmoothBottonMiddlePosition;
        private final float[][] spherePositions;

        /** spherePositions: the rect's left top, left bottom, right top and right bottom on the sphere. */
        public DeepTrackResult(int state, long frameNo, double srcTimeMs, double mediaTimeMs, float fov, float[] smoothQuat,
                               float[] unsmoothQuat, float[] rect, float[] unsmoothBottonMiddlePosition, float[][] spherePositions) {
            this.state = state;
            this.frameNo = frameNo;
            this.srcTimeMs = srcTimeMs;
            this.mediaTimeMs = mediaTimeMs;
            this.fov = fov;
            this.smoothQuat = smoothQuat;
            this.unsmoothQuat = unsmoothQuat;
            this.rect = rect;
            this.unsmoothBottonMiddlePosition = unsmoothBottonMiddlePosition;
            this.spherePositions = spherePositions;
        }

        public int getState() {
            return state;
        }

        public long getFrameNo() {
            return frameNo;
        }

        public double getSrcTimeMs() {
            return srcTimeMs;
        }

        public double getMediaTimeMs() {
            return mediaTimeMs;
        }

        public float getFov() {
            return fov;
        }

        public float[] getSmoothQuat() {
            return smoothQuat;
        }

        public float[] getUnsmoothQuat() {
            return unsmoothQuat;
        }

        public float[] getRect() {
            return rect;
        }

        public float[] getUnsmoothBottonMiddlePosition() {
            return unsmoothBottonMiddlePosition;
        }

        public float[] getLeftTopSpherePosition() {
            return spherePositions == null ? null : spherePositions[0];
        }

        public float[] getLeftBottomSpherePosition() {
            return spherePositions == null ? null : spherePositions[1];
        }

        public float[] getRightTopSpherePosition() {
            return spherePositions == null ? null : spherePositions[2];
        }

        public float[] getRightBottomSpherePosition() {
            return spherePositions == null ? null : spherePositions[3];
        }
    }
}
