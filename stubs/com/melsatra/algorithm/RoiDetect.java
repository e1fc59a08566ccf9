package com.melsatra.algorithm;

import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;

import java.io.File;

/**
 * Stand-in for the engine's region-of-interest detector (the native models are not run): with both
 * model files present it detects on the frame and finds no object (type 0); a missing model or
 * frame gives -1.
 */
public class RoiDetect {

    /** The objects found, each with its pixel box x, y, width, height. */
    public static class DetectResult {
        public static class DetectObject {
            private double[] mDetectRects = new double[0];

            public double[] getDetectRects() {
                return mDetectRects;
            }

            public void setDetectRects(double[] detectRects) {
                mDetectRects = detectRects;
            }
        }

        private DetectObject[] mDetectObjects = new DetectObject[0];

        public DetectObject[] getDetectObjects() {
            return mDetectObjects;
        }

        public void setDetectObjects(DetectObject[] detectObjects) {
            mDetectObjects = detectObjects;
        }
    }

    public static int detect(String modelPath, String subModelPath, VideoSampleGroup group, int isNewDetect,
                             Object lastResult, Object extraInfo, int flags, DetectResult result) {
        if (group == null || modelPath == null || subModelPath == null
                || !new File(modelPath).isFile() || !new File(subModelPath).isFile()) {
            return -1;
        }
        result.setDetectObjects(new DetectResult.DetectObject[0]);
        return 0;
    }
}
