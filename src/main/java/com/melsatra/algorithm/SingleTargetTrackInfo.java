/*
 * Plain data holders for the single-target tracker: the caller fills a TrackInfo before a track
 * starts, and each TrackResult carries one frame's output back. TrackResult's fields are final,
 * but its arrays are kept and returned as the very objects passed in.
 */
package com.melsatra.algorithm;

import com.melsatra.graphicpath.render.base.BaseCameraController;

/**
 * The single-target tracker's setup and its per-frame results.
 */
public class SingleTargetTrackInfo {

    /** Everything a single-target track starts with. */
    public static class TrackInfo {
        public String cfgFile;
        public String modelPath;
        public String detectorPath;
        public String ballDetectorPath;
        public String skeletonDetectorPath;
        public BaseCameraController baseCameraController;
        /**
         * Size, in pixels, of the image the detector runs on; SingleTargetRect's x, y, width and
         * height are given in these pixels.
         */
        public int detectWidth;
        public int detectHeight;
        public int offscreenWidth;
        public int offscreenHeight;
        public boolean enableDebug;
        public String debugImagePath;
        public float minFov;
        public float maxFov;
        /**
         * currentFov is the starting field of view, and minFov and maxFov bound it.
         */
        public float currentFov;
        public boolean updateFov;
        public String detectName;
        public int trackType;
        public int smoothType;
        /**
         * Null unless a rect target is given; trackPointX and trackPointY name a point target
         * instead.
         */
        public SingleTargetRect mSingleTargetRect;
        public float trackPointX;
        public float trackPointY;
        public String skeletonCachePath;
        public boolean newPersonTrack;
        public boolean normalVideo;
        public boolean singleFishEyeVideo;
        public int videoWidth;
        public int videoHeight;
        public int playerViewWidth;
        public int playerViewHeight;
        public int detectType;

        /** The target's rect in detect pixels, and how much a detection must overlap it. */
        public static class SingleTargetRect {
            public double x;
            public double y;
            public double width;
            public double height;
            public double conincideRate;
        }
    }

    /** One frame's result of the single-target tracker. */
    public static class TrackResult {
        private final long frameNo;
        private final double srcTime;
        private final float fov;
        private final float[] smoothQuat;
        private final float[] unsmoothQuat;
        private final float[] rect;
        private final float[] unsmoothBottonMiddlePosition;

        /**
         * The arrays are stored by reference, not copied, so the caller must not reuse them for
         * the next frame.
         */
        public TrackResult(long frameNo, double srcTime, float fov, float[] smoothQuat, float[] unsmoothQuat, float[] rect,
                           float[] unsmoothBottonMiddlePosition) {
            this.frameNo = frameNo;
            this.srcTime = srcTime;
            this.fov = fov;
            this.smoothQuat = smoothQuat;
            this.unsmoothQuat = unsmoothQuat;
            this.rect = rect;
            this.unsmoothBottonMiddlePosition = unsmoothBottonMiddlePosition;
        }

        public long getFrameNo() {
            return frameNo;
        }

        public double getSrcTime() {
            return srcTime;
        }

        public float getFov() {
            return fov;
        }

        /**
         * Returns the held array itself, so a write into it changes this result for every other
         * reader.
         */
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
    }
}
