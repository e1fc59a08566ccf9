// Stand-in for the engine's phone-video data file (the native engine is not rebuilt): the phone info is kept as JSON in a file beside the video (its url + ".phoneinfo.json").
package com.melsatra.algorithm;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A phone-shot (single lens) video's own data file: its metadata, gyro, time map, per-frame fov
 * and tracked targets, read and written by the algorithm engine.
 */
public class MonoVideoAsset {
    private static final Gson GSON = new Gson();
    private final String url;

    public MonoVideoAsset(String url) {
        this.url = url;
    }

    /** The parts openMode asks for (the meta info always, empty where none is kept). */
    public PhoneInfo readPhoneInfo(OpenMode openMode) {
        PhoneInfo kept = null;
        try (Reader reader = Files.newBufferedReader(dataFile(), StandardCharsets.UTF_8)) {
            kept = GSON.fromJson(reader, PhoneInfo.class);
        } catch (IOException | RuntimeException e) {
            // nothing kept for this video
        }
        PhoneInfo info = new PhoneInfo();
        info.metaInfo = kept != null && openMode.open_meta && kept.metaInfo != null ? kept.metaInfo : new MetaInfo();
        if (kept != null) {
            info.gyroData = openMode.open_gyro ? kept.gyroData : null;
            info.mapTimeData = openMode.open_maptime ? kept.mapTimeData : null;
            info.frameInfoData = openMode.open_frameInfo ? kept.frameInfoData : null;
            info.trackInfoData = openMode.open_trackInfo ? kept.trackInfoData : null;
        }
        return info;
    }

    /** Writes the info back to the file; 0 on success, else the engine's error code. */
    public int commitPhoneInfo(PhoneInfo phoneInfo) {
        try (Writer writer = Files.newBufferedWriter(dataFile(), StandardCharsets.UTF_8)) {
            GSON.toJson(phoneInfo, writer);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private Path dataFile() {
        return Paths.get(url + ".phoneinfo.json");
    }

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
