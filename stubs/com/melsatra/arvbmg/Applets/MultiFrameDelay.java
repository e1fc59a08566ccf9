/*
 * Steps through the configured range one frame at a time at the clip's fps and reports each step's
 * share of the range until stop() is called. It then builds one model state per track target from
 * that target's timestamp and the extend info's fov and distance. init must succeed before
 * process(), which reads the config and targets that init stored.
 */
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.exporter.BMGExportInfo;
import com.melsatra.arvbmg.shandowclone.TrackTarget;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the engine's multi-frame delay applet (the native renderer is not rebuilt): it walks
 * the configured time range frame by frame at the clip's fps, tells the progress, and keeps one
 * model state per track target (its time, the export's field of view and distance).
 */
public class MultiFrameDelay {

    public static class MultiFrameClipInfo {
        public String offset;
        public int videoFps;
        public BMGStabilizer stabilizer;
        public boolean flowState;
    }

    public static class ExportExtendInfo {
        public String bgmUrl;
        public long bgmStartOffsetTimeMs;
        public float xFov;
        public float distance;
    }

    public static class MultiFrameConfig {
        public int width;
        public int height;
        public long startTimeMs;
        public long endTimeMs;
        public int cacheType;
        public boolean isCacheImage;
        public String cachePath;
        public long mediaFileSize;
    }

    public interface MultiFrameDelayCallback {
        MultiFrameClipInfo getClipInfo();

        BMGExportInfo getExportInfo();

        ExportExtendInfo getExportExtendInfo();

        void progress(double uniformTime, int error);
    }

    private MultiFrameDelayCallback mCallback;
    private MultiFrameConfig mConfig;
    private List<TrackTarget> mTargets;
    private ModelState[] mModelStates = new ModelState[0];
    private volatile boolean mStopped;

    public void setMultiFrameDelayCallback(MultiFrameDelayCallback callback) {
        mCallback = callback;
    }

    /** 0, or -1 when the source files, the range or the targets are missing. */
    public int init(MultiFrameConfig config, String[] urls, List<TrackTarget> targets) {
        if (urls == null || urls.length == 0 || !new File(urls[0]).isFile() || targets == null || targets.isEmpty()
                || config.endTimeMs < config.startTimeMs) {
            return -1;
        }
        mConfig = config;
        mTargets = targets;
        return 0;
    }

    public void process() {
        MultiFrameClipInfo clipInfo = mCallback.getClipInfo();
        ExportExtendInfo extendInfo = mCallback.getExportExtendInfo();
        double step = 1000.0 / Math.max(1, clipInfo.videoFps);
        double range = mConfig.endTimeMs - mConfig.startTimeMs;
        for (double t = mConfig.startTimeMs; t <= mConfig.endTimeMs && !mStopped; t += step) {
            mCallback.progress(range > 0 ? (t - mConfig.startTimeMs) / range : 1, 0);
        }
        mModelStates = new ModelState[mTargets.size()];
        for (int i = 0; i < mModelStates.length; i++) {
            ModelState state = new ModelState();
            state.timestampMs = mTargets.get(i).timestamp;
            state.fov = extendInfo.xFov;
            state.distance = extendInfo.distance;
            mModelStates[i] = state;
        }
    }

    public void stop() {
        mStopped = true;
    }

    public ModelState[] getModelState() {
        return mModelStates;
    }

    public void release() {
    }
}
