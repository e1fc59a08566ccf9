package com.melsatra.algorithm;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;

/**
 * The panorama plane detector's setup: its models and input size, and the range of view to look
 * in (an angle and range, degrees, around the source orientation quat x, y, z, w).
 */
public class PanoDetector {
    public static class PanoDetectorConfig {
        public ModelIDPath[] modelIDPathList;
        public int srcWidth;
        public int srcHeight;
        public float detectThresh;
    }

    public static class PanoDetectorRange {
        public boolean debug;
        public float targetAngle;
        public float targetRange;
        public float[] quat;
    }
}
