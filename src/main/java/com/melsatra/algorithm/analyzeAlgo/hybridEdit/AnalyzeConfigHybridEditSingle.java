/*
 * Settings for analysing one video clip: where its files live, frame rate and count, trim ranges,
 * speed factor, and shooting mode and source type stored as int codes. The two nested enums define
 * those codes. Only the shooting mode enum offers a lookup from code back to constant.
 */
package com.melsatra.algorithm.analyzeAlgo.hybridEdit;

import com.melsatra.algorithm.analyzeAlgo.apei.pack.AnalyseAssetParams;

public class AnalyzeConfigHybridEditSingle {
    public String videoName;
    public boolean isStitched;
    public String stitchOffset;
    public int index;
    public String rootDir;
    public String[] urls;
    public double fps;
    public int frameCount;
    public String stabilizerPath;
    public double videoMediaDuration; // 视频原始时长, ms
    public AnalyseAssetParams assetParams;

    public double[] trimStartInMsArray;
    public double[] trimEndInMsArray;

    public double speedFactor;

    public boolean hasCameraFrontResult;
    /**
     * Holds a HybridEditShootingMode code. Use HybridEditShootingMode.fromValue to turn it back
     * into a constant.
     */
    public int shootingMode;
    /**
     * Holds a HybridEditSrcType code. That enum has no lookup method, so callers compare against
     * its value field.
     */
    public int srcType;

    public boolean shouldBvaTrimForApei;

    public enum HybridEditShootingMode {
        VIDEO_NORMAL(0),
        VIDEO_BULLET_TIME(1),
        VIDEO_TIMELAPSE(2),
        PHOTO_NORMAL(3),
        PHOTO_HDR(4),
        PHOTO_INTERVAL_SHOOTING(5),
        VIDEO_HDR(6),
        PHOTO_BURST(7),
        VIDEO_STATIC_TIMELAPSE(8),
        VIDEO_TIMESHIFT(9),
        PHOTO_AEB_NIGHT_MODE(10),
        VIDEO_SUPER_NORMAL(11),
        VIDEO_LOOP_RECORDING(12),
        PHOTO_STARLAPSE(13),
        PHOTO_PANO_MODE(14),
        VIDEO_FPV(15),
        VIDEO_MOVIE(16),
        VIDEO_SLOW_MOTION(17),
        VIDEO_SELFIE(18),
        PURE_SHOT_PLUS(19),
        VIDEO_PURE(20),
        VIDEO_STARLAPSE(21),
        PHOTO_STAR_TRAIL(22),
        VIDEO_DASH_CAM(23),
        VIDEO_VIR_PTZ(24),
        /**
         * Codes 25, 26 and 28 to 99 have no constant, so fromValue maps them to VIDEO_NORMAL.
         */
        VIDEO_IEV(27),
        //////////////////////////////////////////////////从100开始////////////////////////////////////////
        FOLDER_TYPE_INTERVAL_VIDEO(100),///<文件夹格式时间延时
        PHOTO_LIVE(101),
        VIDEO_PRERECORD(102),
        VIDEO_MOBILE_PHONE(103),
        PHOTO_MOBILE_PHONE(104),
        ;

        public final int value;

        HybridEditShootingMode(int value) {
            this.value = value;
        }

        /**
         * An unknown code never throws. For example, 25 or 200 both fall back to VIDEO_NORMAL,
         * which is also the constant for code 0.
         */
        public static HybridEditShootingMode fromValue(int value) {
            for (HybridEditShootingMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return VIDEO_NORMAL;
        }
    }

    public enum HybridEditSrcType {
        PLANE(0), // 单反
        PANORAMA(1), // 全景视频
        SINGLE_FISHEYE(2), // 单目鱼眼视频
        ;
        public final int value;

        HybridEditSrcType(int value) {
            this.value = value;
        }
    }
}
