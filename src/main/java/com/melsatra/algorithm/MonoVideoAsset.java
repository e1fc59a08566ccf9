package com.melsatra.algorithm;

/**
 * A phone-shot (single lens) video's own data file: its metadata, gyro, time map, per-frame fov
 * and tracked targets, read and written by the algorithm engine.
 */
public class MonoVideoAsset {
    private final String url;

    public MonoVideoAsset(String url) {
        this.url = url;
    }

    public PhoneInfo readPhoneInfo(OpenMode openMode) {
        return nativeReadPhoneInfo(url, openMode);
    }

    /** Writes the info back to the file; 0 on success, else the engine's error code. */
    public int commitPhoneInfo(PhoneInfo phoneInfo) {
        return nativeCommitPhoneInfo(url, phoneInfo);
    }

    private static native PhoneInfo nativeReadPhoneInfo(String url, OpenMode openMode);

    private static native int nativeCommitPhoneInfo(String url, PhoneInfo phoneInfo);

    /** Which parts readPhoneInfo reads. */
    public static class OpenMode {
        public boolean open_meta;
        public boolean open_gyro;
        public boolean open_maptime;
        public boolean open_frameInfo;
        public boolean open_trackInfo;
    }

    public static class PhoneInfo {
        public MetaInfo metaInfo;
        public AlgoMonoSequenceStabilizerUtil.MonoGyroData[] gyroData;
        public MapTime[] mapTimeData;
        public FrameInfo[] frameInfoData;
        public TrackInfo[] trackInfoData;
    }

    public static class MetaInfo {
        public double first_frame_time;
        public double alignment_time;
        public double xfov;
        public double yfov;
        public double gyro_quency;
        public boolean is_need_scene_recognition;
        public int subMediaType;
        public int basketballType;
        public int basketballTeam;
        public double[] goal_times;
    }

    /** A source time and the time it maps to. */
    public static class MapTime {
        public double src_time;
        public double dst_time;
    }

    public static class FrameInfo {
        public double timestamp;
        public double xfov;
        public double yfov;
        public float zoom;
    }

    public static class TrackInfo {
        public int type;
        public double timestamp;
        public float track_x;
        public float track_y;
        public float track_width;
        public float track_height;
    }
}
