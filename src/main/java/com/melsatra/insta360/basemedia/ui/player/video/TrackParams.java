/*
 * Mutable bundle of tracking options: solution, detector name, smoothing type, detection width,
 * start transform, field-of-view limits and many feature and debug switches, with defaults set
 * where the fields are declared. fromSmoothType builds an instance from a smoothing value alone,
 * and two static constants provide preset instances. clone makes a shallow copy so a caller can
 * adjust fields without touching the source.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.algorithm.detect.FlatDetector;
import com.melsatra.graphicpath.render.engine.Transform;

public class TrackParams implements Cloneable{
    /**
     * 追踪方案
     */
    public int trackSolution;
    /**
     * 检测算法名
     */
    public String detectName;
    /**
     * 平滑类型
     */
    public int smoothType;
    /**
     * 检测画面宽度
     */
    public int detectWidth = 1080;
    /**
     * 起始的Transform
     */
    public Transform startTransform;
    /**
     * 追踪类型
     */
    public int trackType = 0;
    /**
     * fov上下限
     */
    public float minFov = 36;
    public float maxFov = 80;
    /**
     * 是否需要新目标自动追踪
     */
    public boolean newPersonTrack = false;

    public boolean isStopTrackImmediatelyWhenTrackLost = false;

    public boolean updateFov = true;
    /**
     * 是否需要手势zoom
     */
    public boolean useGestureZoom = false;

    public boolean useNewDeepTrackUI = false;

    public boolean supportMultiLostState = false;

    public boolean continueWhenLost = false;

    /**
     * trackingAsync开关
     */
    public boolean isTrackingAsync = true;

    public int deepTrackInfoBackend = -1;

    public boolean debugMode = false;
    public String debugPath = "";

    public String inputParamsDebugFolder = "";

    public boolean useNewStartTrackingOptimize = false;

    public String skeletonCachePath;

    public Integer offscreenWidth;
    public Integer offscreenHeight;
    /**
     * 预先检测的结果
     */
    public FlatDetector.FlatDetectResult detectResultForTracking = null;
    /**
     * 是否为offset类型的跟踪
     */
    public boolean isOffsetTracking = false;

    /**
     * 是否允许目标超出边界
     */
    public boolean allowOutOfBounds = false;

    /**
     * Always uses solution 2 and detector name "unknown", and smoothing values outside -1..4 fall
     * back to 2. Example: 3 stays 3 and -1 stays -1, while 7 and -2 both become 2.
     */
    public static TrackParams fromSmoothType(int newSmoothType) {
        int trackSolution = 2;
        String detectName = "unknown";
        int smoothType = newSmoothType;
        if (newSmoothType < -1 || newSmoothType > 4) {
            smoothType = 2;
        }
        return new TrackParams(trackSolution, detectName, smoothType);
    }

    public TrackParams() {
    }

    public TrackParams(int trackSolution, String detectName, int smoothType) {
        this.trackSolution = trackSolution;
        this.detectName = detectName;
        this.smoothType = smoothType;
    }

    @Override
    public TrackParams clone() {
        try {
            // Shallow copy: primitives and string references are copied, but startTransform,
            // detectResultForTracking and the offscreen sizes point to the same objects as the
            // source. Null is returned if cloning fails.
            TrackParams clone = (TrackParams) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 默认的Normal追踪参数
     */
    public static final TrackParams TRACK_PARAMS_NORMAL = new TrackParams(2, "unknown", 2);
    /**
     * Matches the normal preset except for smoothing type 1. Each preset is one shared instance
     * whose public fields any holder can change, so clone it before adjusting fields.
     */
    public static final TrackParams TRACK_PARAMS_LOWEST_SMOOTH = new TrackParams(2, "unknown", 1);
}
