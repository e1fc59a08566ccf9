/*
 * Wraps a native sky segmentation object and exposes its stages: preparing and running video
 * preprocessing, loading resources, updating a SkySegmentFilter per playback time, adjusting sky
 * alpha and foreground and background colour, and checking sky ratios. Two listener fields receive
 * progress: the process listener through onProgress and the check listener through
 * onCheckProgress. Both are private forwarding methods that do nothing when no listener is set.
 * isResourceValid is a pure-Java check of whether a cache directory already holds the expected
 * files on disk. resourceInit records its outcome so that isResourceInit can report it without a
 * native call.
 */
package com.melsatra.arvbmg.Applets;

import android.text.TextUtils;

import com.melsatra.arvbmg.render.filter.SkySegmentFilter;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.insbase.nativeref.NativeObjectRef;

import java.io.File;

/**
 * <p>天空分割：预处理、检测天空比例及调整渲染参数</p>
 */
public class SkySegment extends NativeObjectRef {

    private SkySegmentProcessListener mSkySegmentProcessListener;
    private SkySegmentCheckListener mSkySegmentCheckListener;

    public SkySegment() {
        super(nativeCreateSkySegment(), "SkySegment");
    }

    public boolean preProcessInit(SkySegmentInfo info) {
        return nativePreProcessInit(info);
    }

    public void preProcessSegmentVideo() {
        nativePreprocessSegmentVideo();
    }

    public void preProcessStop() {
        nativePreProcessStop();
    }

    public boolean isInPreProcess() {
        return false;
    }

    public void setPreProcessProgressListener(SkySegmentProcessListener skySegmentProcessListener) {
        this.mSkySegmentProcessListener = skySegmentProcessListener;
    }

    /**
     * False until resourceInit runs, then the result of its latest call, so a later failure sets
     * it back to false.
     */
    private boolean isInit = false;

    public boolean resourceInit(SkySegmentInfo info) {
        isInit = nativeResourceInit(info);
        return isInit;
    }

    public boolean isResourceInit() {
        return isInit;
    }

    public void testPref(SkySegmentInfo info) {
        nativeTestPref(info);
    }

    public boolean isResourceValid(SkySegmentInfo info) {
        String cacheDir = info.cacheDir;
        // A null or empty cacheDir is treated as invalid without touching the file system.
        if (TextUtils.isEmpty(cacheDir)) {
            return false;
        }
        // strip the trailing separator
        int index = cacheDir.lastIndexOf("/");
        // Removes one trailing slash so the joins below do not produce a double slash. For
        // example, "/data/cache/" becomes "/data/cache", while "/data/cache" is left as is.
        if (index == cacheDir.length() - 1) {
            cacheDir = cacheDir.substring(0, index);
        }
        String scaledForegroundPath = cacheDir + "/sacledForeground";
        String maskPath = cacheDir + "/mask";
        String infoPath = cacheDir + "/info.txt";

        File scaledForeground = new File(scaledForegroundPath);
        File mask = new File(maskPath);
        File infoFile = new File(infoPath);

        // Each directory must exist, be a directory and list at least one entry. isDirectory is
        // checked first because File.list returns null for a non-directory. info.txt only needs to
        // exist.
        boolean scaledForegroundValid = scaledForeground.exists() && scaledForeground.isDirectory() && scaledForeground.list().length > 0;
        boolean maskValid = mask.exists() && mask.isDirectory() && mask.list().length > 0;
        boolean infoValid = infoFile.exists();
        return scaledForegroundValid && maskValid && infoValid;
    }

    public void updateFrame(double playTimeMs, SkySegmentFilter filter) {
        nativeUpdateSkySegment(playTimeMs, filter);
    }

    public boolean setSkyAlpha(double alpha) {
        return nativeSetSkyAlpha(alpha);
    }

    public boolean setForegroundColorAdjust(double alpha) {
        return nativeSetForegroundColorAdjust(alpha);
    }

    public boolean setBackgroundColorAdjust(double alpha) {
        return nativeSetBackgroundColorAdjust(alpha);
    }

    public void setEffectStartTimeMs(double effectStartTimeMs) {
        nativeSetEffectStartTimeMs(effectStartTimeMs);
    }

    public int checkSkyRatio(double[] codes, double start, double end, SkySegmentCheckListener skySegmentCheckListener) {
        // The listener is stored before the native call, so progress reported during it reaches
        // this listener. It replaces any listener set by an earlier check.
        this.mSkySegmentCheckListener = skySegmentCheckListener;
        return nativeCheckSkyRatio(codes, start, end);
    }

    public double[] getSkyRatios(double[] rates, SkySegmentCheckListener skySegmentCheckListener) {
        this.mSkySegmentCheckListener = skySegmentCheckListener;
        // Shares the check listener field with checkSkyRatio, so whichever of the two was called
        // last decides who is notified.
        return nativeGetSkyRatios(rates);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    //call from native
    private void onProgress(int code, double progress) {
        if (this.mSkySegmentProcessListener != null) {
            mSkySegmentProcessListener.onSegmentProgress(code, progress);
        }
    }

    /**
     * Receives progress before code, but passes code first to the listener, matching the parameter
     * order of onCheckSegmentProgress.
     */
    private void onCheckProgress(double progress, int code) {
        if (this.mSkySegmentCheckListener != null) {
            this.mSkySegmentCheckListener.onCheckSegmentProgress(code, progress);
        }
    }


    //check listener
    public interface SkySegmentCheckListener {
        public void onCheckSegmentProgress(int code, double progress);
    }


    /**
     * 描述天空分割处理过程中的实时进度
     *
     * */
    public interface SkySegmentProcessListener {
        void onSegmentProgress(int code, double progress);
    }

    /**
     * Only SUCCESS is non-negative; each failure has its own negative code.
     */
    public static class SkysegmentError {
        public static final int SUCCESS = 0;
        public static final int ERROR_FRAMEEXPORTER_PREPARE = -3001;
        public static final int ERROR_SEGMENT_CREATE = -3002;
        public static final int ERROR_RATIOCHECKER = -3003;
    }

    /**
     * 描述天空分割处理过程中需要的相关参数
     *
     * */
    public static class SkySegmentInfo {
        @Deprecated
        public String modelPath;
        public ModelIDPath[] modelIDPathList;
        public String fgpath;
        public String bgPath;
        public String cacheDir;
        /**
         * Both times default to zero, and no check of start against end is made here.
         */
        public double startTime = 0;
        public double endTime = 0;
        public float fps;
        public boolean adjustGlobal = true;
    }

    private native boolean nativePreProcessInit(SkySegmentInfo skySegmentInfo);

    private native boolean nativeResourceInit(SkySegmentInfo skySegmentInfo);

    private native void nativePreprocessSegmentVideo();

    private native void nativeTestPref(SkySegmentInfo skySegmentInfo);

    private native void nativeSetEffectStartTimeMs(double effectStartTimeMs);

    private native void nativePreProcessStop();

    private native void nativeUpdateSkySegment(double playTimeMs, SkySegmentFilter filter);

    private native boolean nativeSetBackgroundColorAdjust(double adjust);

    private native boolean nativeSetForegroundColorAdjust(double adjust);

    private native boolean nativeSetSkyAlpha(double alpha);

    private native int nativeCheckSkyRatio(double[] codes, double start, double end);

    private native double[] nativeGetSkyRatios(double[] rates);

    private native static long nativeCreateSkySegment();

}
