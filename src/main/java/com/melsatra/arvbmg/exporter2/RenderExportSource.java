/*
 * Assembles an export timeline inside a native engine and gives Java access to native timing
 * helpers. The constructor creates the native object, and each add or Set call forwards straight
 * to a native method on it; this class keeps no Java fields of its own. The addFileClip overloads
 * narrow down to two that flatten an ExporterTimeScale2 array into parallel primitive arrays, one
 * entry per scale at the same index, before the native call. Static helpers flatten scales the
 * same way to get frame-insert flags, time sequences, ramp factors and export fps.
 * calculateImageExportTime and TimestampInsert.checkTimestampInsert compute their results in Java
 * alone.
 */
package com.melsatra.arvbmg.exporter2;

import android.util.Log;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.util.TimeScaleUtil;
import com.melsatra.graphicpath.insmedia.previewer2.BgmClipBuildConfig;
import com.melsatra.insbase.nativeref.NativeBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Instance methods act on the native object created in the constructor and return nothing about
 * what was added. The Set methods address clips by a caller-supplied clipIndex, and no Java code
 * here checks that index against the clips already added.
 */
public class RenderExportSource extends BMGNativeObjectRef {

    /**
     * Integer codes. addFileClip takes audioMode as a plain int and forwards it without checking
     * it against these values.
     */
    public static final class ClipAudioMode
    {
        public static final int NONE = 0;
        public static final int DIRECTIONFOCUS = 1;
        public static final int SPATIALAUDIO360 = 3;
    }

    /**
     * One time range of a clip with its speed settings. Under isTimeMatch the range includes
     * startTimeMs and excludes endTimeMs. Speed is either one constant factor or a ramp from
     * beginFactor to endFactor: the addFileClip flatteners use factor when beginFactor equals
     * endFactor, which includes the default where both are -1, and the begin/end pair otherwise.
     */
    public static class ExporterTimeScale2 {

        /**
         * Codes stored in exportTimescale and forwarded to native code as ints. In Java only
         * repeatSingleSourceFrame changes behavior, by making checkTimestampInsert test the
         * shifted window of isTimeMatch2.
         */
        public static class ExportTimescales {
            public static final int defaultValue = 0;
            public static final int interpolateFinalFrame = 1;
            public static final int interpolateFinalFrameAI = 2;
            public static final int interpolateSourceFrame = 3;
            public static final int repeatSingleSourceFrame = 4;
        }

        /**
         * Constant speed factor, default -1. In checkTimestampInsert a negative factor gives a
         * repeat count below 2, so such a scale never causes repeats there.
         */
        public double factor = -1;
        /**
         * Ramp start and end factors. They matter to addFileClip only when they differ; while they
         * are equal, factor is used for both ends. checkClipFrameInsert2 and calculateVideoTime
         * ignore them and send factor alone.
         */
        public double beginFactor = -1;
        public double endFactor = -1;
        public double startTimeMs;
        /**
         * Forwarded per scale only by the addFileClip overload that calls nativeAddFileClip4; the
         * other flatteners leave it out.
         */
        public boolean interpolateSameFrame;

        public double endTimeMs;
        /**
         * Forwarded unchanged to native code by every flattener; no other Java code here reads it.
         */
        public double repeatToFps;
        /**
         * Forwarded per scale by every flattener and read nowhere else in Java.
         */
        public double clipEndCutSceneDurationMediaMs;
        /**
         * Defaults to 4 and is forwarded per scale by every flattener.
         */
        public int motionblurNum = 4;
        /**
         * Meant to hold one of the ExportTimescales codes; nothing here enforces that.
         */
        public int exportTimescale = ExportTimescales.defaultValue;

        public double getFactor() {
            return factor;
        }

        public void setFactor(double factor) {
            this.factor = factor;
        }

        public double getBeginFactor() {
            return beginFactor;
        }

        public double getEndFactor() {
            return endFactor;
        }

        /**
         * Sets both ramp ends at once, while factor is set separately. addFileClip uses one or the
         * other depending on whether the two ends are equal.
         */
        public void setFactors(double begin,double end){
            this.beginFactor = begin;
            this.endFactor = end;
        }

        public double getStartTimeMs() {
            return startTimeMs;
        }

        public void setStartTimeMs(double startTimeMs) {
            this.startTimeMs = startTimeMs;
        }

        public void setInterpolateSameFrame(boolean interpolateSameFrame) {
            this.interpolateSameFrame = interpolateSameFrame;
        }

        public double getEndTimeMs() {
            return endTimeMs;
        }

        public void setEndTimeMs(double endTimeMs) {
            this.endTimeMs = endTimeMs;
        }

        public double getRepeatToFps() {
            return repeatToFps;
        }

        public void setRepeatToFps(double repeatToFps) {
            this.repeatToFps = repeatToFps;
        }

        public int getMotionblurNum() {
            return motionblurNum;
        }

        public void setMotionblurNum(int motionblurNum) {
            this.motionblurNum = motionblurNum;
        }

        public double getClipEndCutSceneDurationMediaMs() {
            return clipEndCutSceneDurationMediaMs;
        }

        public void setClipEndCutSceneDurationMediaMs(double clipEndCutSceneDurationMediaMs) {
            this.clipEndCutSceneDurationMediaMs = clipEndCutSceneDurationMediaMs;
        }

        /**
         * True when timemSec lies from startTimeMs up to but not including endTimeMs, as judged by
         * TimeScaleUtil's comparisons. For start 1000 and end 2000, 1000 matches and 2000 does
         * not.
         */
        public boolean isTimeMatch(double timemSec) {
            return (TimeScaleUtil.greateEqual(timemSec,startTimeMs) && TimeScaleUtil.less(timemSec,endTimeMs));
        }

        // 某些情况下需要向前取timestamp
        public boolean isTimeMatch2(double timemSec) {
            // Both bounds move 1 ms earlier. With start 1000 and end 2000 the window becomes 999
            // up to 1999, so 999.5 matches here but not in isTimeMatch, and 1999.5 matches in
            // isTimeMatch but not here.
            return (TimeScaleUtil.greateEqual(timemSec,startTimeMs - 1) && TimeScaleUtil.less(timemSec,endTimeMs - 1));
        }
    }

    /**
     * Holder for computed source times. nativeCalculateVideoTime returns one filled by native
     * code. calculateImageExportTime fills only clipSrcTimeMsList and leaves the two segment
     * arrays null.
     */
    public static class ExportVideoTimeSequence2 {
        /**
         * Times in ms; calculateImageExportTime fills it with one value per step.
         */
        private double[] clipSrcTimeMsList;
        private int[] segmentIndexList;
        private double[] segmentSrcTimeMsList;

        /**
         * Getters return the stored arrays themselves, so changes a caller makes to them show
         * through this object.
         */
        public double[] getClipSrcTimeMsList() {
            return clipSrcTimeMsList;
        }

        public double[] getSegmentSrcTimeMsList() {
            return segmentSrcTimeMsList;
        }

        public int[] getSegmentIndexList() {
            return segmentIndexList;
        }

        /**
         * Setters keep the caller's array reference without copying it.
         */
        public void setClipSrcTimeMsList(double[] clipSrcTimeMsList) {
            this.clipSrcTimeMsList = clipSrcTimeMsList;
        }
        public void setSegmentIndexList(int[] segmentIndexList) {
            this.segmentIndexList = segmentIndexList;
        }

        public void setSegmentSrcTimeMsList(double[] segmentSrcTimeMsList) {
            this.segmentSrcTimeMsList = segmentSrcTimeMsList;
        }

        @Override
        public String toString() {
            // A null clipSrcTimeMsList reports length 0, and Arrays.toString prints null for a
            // null array, so a sequence whose segment arrays were never set still formats.
            return "ExportVideoTimeSequence2 length(" + (clipSrcTimeMsList != null ? clipSrcTimeMsList.length : 0) + "): " + Arrays.toString(clipSrcTimeMsList) +
                    " " + Arrays.toString(segmentIndexList) + " " + Arrays.toString(segmentSrcTimeMsList);
        }
    }
    /**
     * Auto-exposure settings for one clip, handed as a whole object to
     * nativeSetClipAutoExposureParam. Java reads only previewMode and imageMode, for logging. The
     * defaults are 30 fps and a 2880 by 2880 input.
     */
    public static final class AutoExposureParam {
        public NativeBuffer BeispDynamicData;
        public NativeBuffer BeispStaticData;

        public double fps = 30;
        public int inputWidth = 2880;
        public int inputHeight = 2880;
        public int evmapLevel = 0;
        public int aeState = 0;
        public String offset;
        public String cameraName;
        public String faceModelPath;
        public int panoRecordMultiTrackOrder = 0;

        public boolean previewMode = false;
        public boolean imageMode = false;

        public String jsonString = "";
    }

    /**
     * Beauty-face settings for one clip, passed whole to nativeSetClipBeautyFaceParam; Java never
     * reads its fields. The defaults match AutoExposureParam: 30 fps and a 2880 by 2880 input.
     */
    public static final class BeautyFaceExportParam {
        public NativeBuffer aaaDataBuffer;
        public String offset;
        public String cameraName;
        public String faceModelPath;
        public String beautyModelPath;
        public String paletteImgPath;
        public String skinRefDataBasePath;
        public double firstFrameStamp;

        public double fps = 30;
        public int inputWidth = 2880;
        public int inputHeight = 2880;
        public int panoRecordMultiTrackOrder = 0;
    }

    /**
     * Single-value holder passed whole to nativeSetClipFilmGrainParam.
     */
    public static final class FilmGrainExportParam {
        public double filmGrain;
    }

    /**
     * Post-sharpen settings passed whole to nativeSetClipPostSharpenParam; Java never reads its
     * fields.
     */
    public static final class PostSharpenParam {
        public double firstFrameTimeOffsetMs;
        public String sharpenFile;
        public NativeBuffer threeARawData;
    }

    /**
     * One audio-effect clip for addAllEffectClip, which forwards every field, weight included, to
     * nativeAddAudioEffect. Defaults are position -1, a source range of 0 to 0, volume 1,
     * one-second fades and weight 0.5.
     */
    public static final class AudioEffectClipBuildConfig {
        public String url;
        public double positionInMediaTimeMs = -1;
        public double startSrcTimeMs = 0;
        public double endSrcTimeMs = 0;
        public double totalSrcDurationMs;
        public double volume = 1;

        /**
         * Fade lengths default to one second each; neither constructor changes them.
         */
        public double afadeInDurationMs = 1000;
        public double afadeOutDurationMs = 1000;
        public double weight = 0.5;

        /**
         * Sets only url and total duration. Position therefore stays -1 and the source range stays
         * 0 to 0 unless the fields are assigned afterwards.
         */
        public AudioEffectClipBuildConfig(String url, double totalSrcDurationMs) {
            this.url = url;
            this.totalSrcDurationMs = totalSrcDurationMs;
        }
        /**
         * Also sets position, source range and weight; volume and the two fade lengths keep their
         * defaults.
         */
        public AudioEffectClipBuildConfig(String url, double totalSrcDurationMs, double startSrcTimeMs, double endSrcTimeMs, double positionInMediaTimeMs, double weight) {
            this.url = url;
            this.totalSrcDurationMs = totalSrcDurationMs;
            this.positionInMediaTimeMs = positionInMediaTimeMs;
            this.startSrcTimeMs = startSrcTimeMs;
            this.endSrcTimeMs = endSrcTimeMs;
            this.weight = weight;
        }
    }

    /**
     * createNativeWrap builds the native object and returns its handle as a long, which the base
     * class receives together with a name string.
     */
    public RenderExportSource() {
        super(createNativeWrap(), "RenderExportSource");
    }

    /**
     * Shortest addFileClip overload. It has no targetFrameRate parameter and forwards to the
     * overload that takes one.
     */
    public void addFileClip(String[] paths,
                            double positionMediaTimeMs,
                            double durationMediaTimeMs,
                            ExporterTimeScale2[] timeScales,
                            double timeScaleDurationMediaTimeMs,
                            boolean preview,
                            int layer,
                            long rowIndex,
                            double srcFrameRate,
                            int channelId,
                            double offsetSec,
                            int repeat,
                            double volume,
                            double fadeIn,
                            int audioMode,
                            MultiTileClipConfig multiTileClipConfig,
                            String[] backupAudioPaths,
                            int backupAudioIndex,
                            boolean audioActive,
                            boolean isLoopBack,
                            String renderEffectNodeOffset,
                            boolean assembleMultiTileTextureOnGpu,
                            String renderEffectNodeJsonString,
                            String renderEffectNodeModelPath,
                            String renderEffectNodeOffset2,
                            boolean isStitching,
                            boolean isEffectFaceCaptureCallback) {
        // the source frame rate also serves as the target frame rate
        addFileClip(paths, positionMediaTimeMs, durationMediaTimeMs,
                timeScales, timeScaleDurationMediaTimeMs, preview, layer,
                rowIndex,
                srcFrameRate, channelId, offsetSec, repeat,
                volume, fadeIn, audioMode,
                srcFrameRate,
                multiTileClipConfig,
                backupAudioPaths,
                backupAudioIndex,
                audioActive,
                isLoopBack,
                renderEffectNodeOffset,
                assembleMultiTileTextureOnGpu,
                renderEffectNodeJsonString,
                renderEffectNodeModelPath,
                renderEffectNodeOffset2,
                isStitching,
                isEffectFaceCaptureCallback);
    }

    /**
     * Adds frameInterval 1 and isMirror false, then forwards to the flattening overload. That
     * overload orders its parameters differently, with volume, fadeIn, audioMode and
     * targetFrameRate ahead of channelId, offsetSec and repeat. Any edit to either parameter list
     * must keep the mapping in this call aligned.
     */
    public void addFileClip(String[] paths,
                            double positionMediaTimeMs,
                            double durationMediaTimeMs,
                            ExporterTimeScale2[] timeScales,
                            double timeScaleDurationMediaTimeMs,
                            boolean preview,
                            int layer,
                            long rowIndex,
                            double srcFrameRate,
                            int channelId,
                            double offsetSec,
                            int repeat,
                            double volume,
                            double fadeIn,
                            int audioMode,
                            double targetFrameRate,
                            MultiTileClipConfig multiTileClipConfig,
                            String[] backupAudioPaths,
                            int backupAudioIndex,
                            boolean audioActive,
                            boolean isLoopBack,
                            String renderEffectNodeOffset,
                            boolean assembleMultiTileTextureOnGpu,
                            String renderEffectNodeJsonString,
                            String renderEffectNodeModelPath,
                            String renderEffectNodeOffset2,
                            boolean isStitching,
                            boolean isEffectFaceCaptureCallback) {
        addFileClip(paths, positionMediaTimeMs, durationMediaTimeMs,
                timeScales, timeScaleDurationMediaTimeMs, preview, layer, rowIndex, srcFrameRate,
                volume, fadeIn, audioMode, targetFrameRate, 1, false,
                channelId, offsetSec, repeat,
                multiTileClipConfig,
                backupAudioPaths,
                backupAudioIndex,
                audioActive,
                isLoopBack,
                renderEffectNodeOffset,
                assembleMultiTileTextureOnGpu,
                renderEffectNodeJsonString,
                renderEffectNodeModelPath,
                renderEffectNodeOffset2,
                isStitching,
                isEffectFaceCaptureCallback);
    }

    /**
     * Flattens the time scales and adds the clip through nativeAddFileClip2. multiTileClipConfig
     * must be non-null: its four fields are read directly as arguments, so a null throws
     * NullPointerException before the native call. Each element of timeScales must also be
     * non-null.
     */
    public void addFileClip(String[] paths,
                            double positionMediaTimeMs,
                            double durationMediaTimeMs,
                            ExporterTimeScale2[] timeScales,
                            double timeScaleDurationMediaTimeMs,
                            boolean preview,
                            int layer,
                            long rowIndex,
                            double srcFrameRate,
                            double volume,
                            double fadeIn,
                            int audioMode,
                            double targetFrameRate,
                            int frameInterval,
                            boolean isMirror,
                            int channelId,
                            double offsetSec,
                            int repeat,
                            MultiTileClipConfig multiTileClipConfig,
                            String[] backupAudioPaths,
                            int backupAudioIndex,
                            boolean audioActive,
                            boolean isLoopBack,
                            String renderEffectNodeOffset,
                            boolean assembleMultiTileTextureOnGpu,
                            String renderEffectNodeJsonString,
                            String renderEffectNodeModelPath,
                            String renderEffectNodeOffset2,
                            boolean isStitching,
                            boolean isEffectFaceCaptureCallback) {
        // A null timeScales becomes zero-length arrays, so the native method receives arrays
        // rather than null.
        final int tSize = (timeScales == null ? 0 : timeScales.length);
        double[] startTimesMs = new double[tSize];
        double[] endTimesMs = new double[tSize];
        double[] factors = new double[tSize];
        double[] repeatToFps = new double[tSize];
        double[] speeds = new double[tSize];
        double[] endFactors = new double[tSize];
        int[] exportTimesScales = new int[tSize];
        int[] motionblurNums = new int[tSize];
        double[] clipEndCutSceneDurationMediaMs = new double[tSize];
        // Fills parallel arrays in which index i of each array describes timeScales[i]. Every
        // array therefore has the same length and order as timeScales.
        for (int i = 0; i < tSize; i++) {
            startTimesMs[i] = timeScales[i].startTimeMs;
            endTimesMs[i] = timeScales[i].endTimeMs;
            // Exact double comparison. Example: factor 2 with begin and end left at -1 sends 2 as
            // both speed and end factor. After setFactors(0.5, 2) the call sends 0.5 and 2 and
            // ignores factor.
            if(timeScales[i].beginFactor == timeScales[i].endFactor ) {
                speeds[i] = timeScales[i].factor;
                endFactors[i] = timeScales[i].factor;
            } else {
                speeds[i] = timeScales[i].beginFactor;
                endFactors[i] = timeScales[i].endFactor;
            }
            repeatToFps[i] = timeScales[i].repeatToFps;
            motionblurNums[i] = timeScales[i].motionblurNum;
            clipEndCutSceneDurationMediaMs[i] = timeScales[i].clipEndCutSceneDurationMediaMs;
            exportTimesScales[i] = timeScales[i].exportTimescale;
        }

        // The scalar arguments follow the arrays, and the four multi-tile values are unpacked from
        // multiTileClipConfig in this call.
        nativeAddFileClip2(paths,
                positionMediaTimeMs,
                durationMediaTimeMs,
                startTimesMs,
                endTimesMs,
                motionblurNums,
                speeds,
                endFactors,
                repeatToFps,
                clipEndCutSceneDurationMediaMs,
                exportTimesScales,
                timeScaleDurationMediaTimeMs,
                preview,
                layer,
                rowIndex,
                srcFrameRate,
                volume,
                fadeIn,
                audioMode,
                targetFrameRate,
                frameInterval,
                isMirror,
                channelId,
                offsetSec,
                repeat,
                multiTileClipConfig.isMultiTile,
                multiTileClipConfig.multiAudioHttpReconnectEnable,
                multiTileClipConfig.multiAudioHttpReconnectDelayMaxMs,
                multiTileClipConfig.multiAudioTcpTransferTimeoutMs,
                backupAudioPaths,
                backupAudioIndex,
                audioActive,
                isLoopBack,
                renderEffectNodeOffset,
                assembleMultiTileTextureOnGpu,
                renderEffectNodeJsonString,
                renderEffectNodeModelPath,
                renderEffectNodeOffset2,
                isStitching,
                isEffectFaceCaptureCallback);
    }

    /**
     * Overload with a second scale list, timeScales2, whose start and end times are sent as
     * separate range arrays together with a frame-control duration and position; it calls
     * nativeAddFileClip4. Unlike the nativeAddFileClip2 path, it forwards interpolateSameFrame per
     * scale and a cacheThumbnailPath. It takes no backupAudioIndex, assembleMultiTileTextureOnGpu,
     * isStitching, or JSON, model-path or second-offset effect-node strings. multiTileClipConfig
     * must be non-null.
     */
    public void addFileClip(String[] paths,
                            double positionMediaTimeMs,
                            double durationMediaTimeMs,
                            ExporterTimeScale2[] timeScales,
                            double timeScaleDurationMediaTimeMs,
                            boolean preview,
                            int layer,
                            long rowIndex,
                            double srcFrameRate,
                            int channelId,
                            double offsetSec,
                            int repeat,
                            double volume,
                            double fadeIn,
                            int audioMode,
                            double targetFrameRate,

                            ExporterTimeScale2[] timeScales2,
                            double frameControlDurationMediaTimeMs,
                            double frameControlPositionMediaTimeMs,
                            MultiTileClipConfig multiTileClipConfig,
                            String[] backupAudioPaths,
                            boolean audioActive,
                            String cacheThumbnailPath,
                            boolean isLoopBack,
                            String renderEffectNodeOffset,
                            boolean isEffectFaceCaptureCallback) {

        // Same flattening as the nativeAddFileClip2 path plus the interpolate array. A null
        // timeScales again yields empty arrays.
        final int tSize = (timeScales == null ? 0 : timeScales.length);
        double[] startTimesMs = new double[tSize];
        double[] endTimesMs = new double[tSize];
        double[] speeds = new double[tSize];
        double[] endFactors = new double[tSize];
        double[] repeatToFps = new double[tSize];
        int[] exportTimesScales = new int[tSize];
        boolean[] interpolate = new boolean[tSize];
        int[] motionblurNums = new int[tSize];
        double[] clipEndCutSceneDurationMediaMs = new double[tSize];
        for (int i = 0; i < tSize; i++) {
            startTimesMs[i] = timeScales[i].startTimeMs;
            endTimesMs[i] = timeScales[i].endTimeMs;
            if(timeScales[i].beginFactor == timeScales[i].endFactor ) {
                speeds[i] = timeScales[i].factor;
                endFactors[i] = timeScales[i].factor;
            } else {
                speeds[i] = timeScales[i].beginFactor;
                endFactors[i] = timeScales[i].endFactor;
            }
            repeatToFps[i] = timeScales[i].repeatToFps;
            motionblurNums[i] = timeScales[i].motionblurNum;
            clipEndCutSceneDurationMediaMs[i] = timeScales[i].clipEndCutSceneDurationMediaMs;
            exportTimesScales[i] = timeScales[i].exportTimescale;
            interpolate[i] = timeScales[i].interpolateSameFrame;
        }

        // Only the start and end times of timeScales2 are used; their factors and other settings
        // are not read. A null list gives empty arrays.
        final int fCount = (timeScales2 == null ? 0 : timeScales2.length);
        double[] fRangesStart = new double[fCount];
        double[] fRangesEnd = new double[fCount];
        for (int i = 0; i < fCount; i++) {
            fRangesStart[i] = timeScales2[i].startTimeMs;
            fRangesEnd[i] = timeScales2[i].endTimeMs;
        }

        // The native declaration names the timeScales2 ranges and the frame-control duration and
        // position as freeze-frame values.
        nativeAddFileClip4(paths,
                positionMediaTimeMs,
                durationMediaTimeMs,
                startTimesMs,
                endTimesMs,
                interpolate,
                motionblurNums,
                speeds,
                endFactors,
                repeatToFps,
                clipEndCutSceneDurationMediaMs,
                exportTimesScales,
                timeScaleDurationMediaTimeMs,
                preview,
                layer,
                rowIndex,
                srcFrameRate,
                channelId,
                offsetSec,
                repeat,
                volume,
                fadeIn,
                audioMode,
                targetFrameRate,

                fRangesStart,
                fRangesEnd,
                frameControlDurationMediaTimeMs,
                frameControlPositionMediaTimeMs,

                multiTileClipConfig.isMultiTile,
                multiTileClipConfig.multiAudioHttpReconnectEnable,
                multiTileClipConfig.multiAudioHttpReconnectDelayMaxMs,
                multiTileClipConfig.multiAudioTcpTransferTimeoutMs,
                backupAudioPaths,
                audioActive,
                cacheThumbnailPath,
                isLoopBack,
                renderEffectNodeOffset,
                isEffectFaceCaptureCallback);
    }

    /**
     * Multi-tile and multi-audio network settings, read field by field by both addFileClip
     * flatteners. Unset int fields are 0 and unset flags are false.
     */
    public static class MultiTileClipConfig {
        public boolean isMultiTile;
        public boolean multiAudioHttpReconnectEnable;
        public int multiAudioHttpReconnectDelayMaxMs;
        public int multiAudioTcpTransferTimeoutMs;
    }

    /**
     * Passes an image clip straight to native code; this path takes no time scales, audio or
     * frame-rate settings.
     */
    public void addImageClip(String path, double positionMediaTimeMs, double durationMediaTimeMs, int layer,
                             String renderEffectNodeOffset, String renderEffectNodeModelPath, boolean isEffectFaceCaptureCallback) {
        nativeAddImageClip(path, positionMediaTimeMs, durationMediaTimeMs, layer,
                renderEffectNodeOffset, renderEffectNodeModelPath, isEffectFaceCaptureCallback);
    }

    /**
     * Adds one background-music clip with the caller's isSongAudio flag; clip must be non-null.
     */
    public void addSingleBgmClip(BgmClipBuildConfig clip, boolean isSongAudio) {
        nativeAddBgmClip(clip.url, clip.positionInMediaTimeMs, clip.startSrcTimeMs, clip.endSrcTimeMs,
                clip.totalSrcDurationMs, clip.volume, clip.afadeInDurationMs, clip.afadeOutDurationMs, isSongAudio);
    }

    /**
     * Adds each clip in array order, always with isSongAudio false, so addSingleBgmClip is the
     * only way to flag song audio. A null array throws NullPointerException, and an empty one adds
     * nothing.
     */
    public void addBgmClip(BgmClipBuildConfig[] clips) {
        for (BgmClipBuildConfig clip: clips) {
            nativeAddBgmClip(clip.url, clip.positionInMediaTimeMs, clip.startSrcTimeMs, clip.endSrcTimeMs,
                    clip.totalSrcDurationMs, clip.volume, clip.afadeInDurationMs, clip.afadeOutDurationMs, false);
        }
    }

    /**
     * Adds each effect clip in array order, each with its own weight. A null array throws and an
     * empty one adds nothing.
     */
    public void addAllEffectClip(AudioEffectClipBuildConfig[] clips) {
        for (AudioEffectClipBuildConfig clip: clips) {
            nativeAddAudioEffect(clip.url, clip.positionInMediaTimeMs, clip.startSrcTimeMs, clip.endSrcTimeMs,
                    clip.totalSrcDurationMs, clip.volume, clip.afadeInDurationMs, clip.afadeOutDurationMs, clip.weight);
        }
    }

    /**
     * Logs the index and the two mode flags, or notes that the param is null. The param is then
     * forwarded to native code in both cases.
     */
    public void SetClipAutoExposureParam(int clipIndex, AutoExposureParam autoExposureParam) {
        if (autoExposureParam != null) {
            Log.i("RenderExportSource", "[AE][export] SetClipAutoExposureParam clipIndex=" + clipIndex
                    + " previewMode=" + autoExposureParam.previewMode
                    + " imageMode=" + autoExposureParam.imageMode);
        } else {
            Log.i("RenderExportSource", "[AE][export] SetClipAutoExposureParam clipIndex=" + clipIndex + " param=null");
        }
        nativeSetClipAutoExposureParam(clipIndex, autoExposureParam);
    }

    /**
     * This setter and the two below forward clipIndex and the param object unchanged, with no null
     * check and no logging.
     */
    public void SetClipFilmGrainParam(int clipIndex, FilmGrainExportParam param) {
        nativeSetClipFilmGrainParam(clipIndex, param);
    }

    public void SetClipBeautyFaceParam(int clipIndex, BeautyFaceExportParam param) {
        nativeSetClipBeautyFaceParam(clipIndex, param);
    }

    public void SetClipPostSharpenParam(int clipIndex, PostSharpenParam param) {
        nativeSetClipPostSharpenParam(clipIndex, param);
    }

    /**
     * One weight for background music as a whole, with no clip index.
     */
    public void setBgmWeight(double bgmWeight)
    {
        nativeSetBgmWeight(bgmWeight);
    }

    /**
     * Forwards clipIndex and renderFormat as plain ints; no Java code here defines renderFormat
     * codes.
     */
    public void setClipRenderFormat(int clipIndex, int renderFormat)
    {
        nativeSetClipRenderFormat(clipIndex, renderFormat);
    }

    public void setClipColorSettingRange(int clipIndex, int colorRange)
    {
        nativeSetClipColorSettingRange(clipIndex, colorRange);
    }

   /**
    * Static check that needs no native instance. Unlike addFileClip, it sends factor alone as each
    * scale's speed and ignores beginFactor, endFactor and interpolateSameFrame. It returns the
    * boolean array from native code unchanged.
    */
   public static boolean[] checkClipFrameInsert2(
           double positionMediaTimeMs,
           double durationMediaTimeMs,
           ExporterTimeScale2[] speedRange) {
       // A null speedRange gives empty arrays; each element must otherwise be non-null.
       final int count = (speedRange == null ? 0 : speedRange.length);
       double[] startTimesMs = new double[count];
       double[] endTimesMs = new double[count];
       double[] speeds = new double[count];
       double[] repeatToFps = new double[count];
       int[] exportTimesScales = new int[count];
       int[] motionblurNums = new int[count];
       double[] clipEndCutSceneDurationMediaMs = new double[count];

       for (int i = 0; i < count; i++) {
           startTimesMs[i] = speedRange[i].startTimeMs;
           endTimesMs[i] = speedRange[i].endTimeMs;
           speeds[i] = speedRange[i].factor;
           repeatToFps[i] = speedRange[i].repeatToFps;
           motionblurNums[i] = speedRange[i].motionblurNum;
           clipEndCutSceneDurationMediaMs[i] = speedRange[i].clipEndCutSceneDurationMediaMs;
           exportTimesScales[i] = speedRange[i].exportTimescale;
       }

       return nativeCheckClipFrameInsert2(positionMediaTimeMs, durationMediaTimeMs, startTimesMs, endTimesMs, motionblurNums, speeds, repeatToFps, clipEndCutSceneDurationMediaMs, exportTimesScales);
   }

    /**
     * Sends a ramp's bounds and factors to native code and returns the factor it gives for
     * targetTimeMs; no math happens in Java.
     */
    public static double GetFactorAtTimeMs(double targetTimeMs, double beginMs, double endMs, double beginFactor, double endFactor)
    {
        return nativeGetFactorAtTimeMs(targetTimeMs, beginMs, endMs, beginFactor, endFactor);
    }

    /**
     * Convenience overload that passes a null thumbnail cache path and isLoopBack false.
     */
    public static ExportVideoTimeSequence2 calculateVideoTime(String path,
                                                              double positionMediaTimeMs,
                                                              double durationMediaTimeMs,
                                                              double inFps,
                                                              double singleTime,
                                                              double volume,
                                                              double offsetMs,
                                                              ExporterTimeScale2[] speedRange,
                                                              boolean isSongAudio) {
        return calculateVideoTime(path, positionMediaTimeMs, durationMediaTimeMs, inFps, singleTime, volume, offsetMs, speedRange, isSongAudio,
                null, false);
    }

    /**
     * Flattens speedRange the way checkClipFrameInsert2 does, with factor alone as speed, and
     * returns the sequence object that native code builds.
     */
    public static ExportVideoTimeSequence2 calculateVideoTime(String path,
                                                              double positionMediaTimeMs,
                                                              double durationMediaTimeMs,
                                                              double inFps,
                                                              double singleTime,
                                                              double volume,
                                                              double offsetMs,
                                                              ExporterTimeScale2[] speedRange,
                                                              boolean isSongAudio,
                                                              String cacheThumbnailPath,
                                                              boolean isLoopBack) {
        final int tSize = (speedRange == null ? 0 : speedRange.length);
        double[] startTimesMs = new double[tSize];
        double[] endTimesMs = new double[tSize];
        double[] speeds = new double[tSize];
        double[] repeatToFps = new double[tSize];
        int[] exportTimesScales = new int[tSize];
        int[] motionblurNums = new int[tSize];
        double[] clipEndCutSceneDurationMediaMs = new double[tSize];
        for (int i = 0; i < tSize; i++) {
            startTimesMs[i] = speedRange[i].startTimeMs;
            endTimesMs[i] = speedRange[i].endTimeMs;
            speeds[i] = speedRange[i].factor;
            repeatToFps[i] = speedRange[i].repeatToFps;
            motionblurNums[i] = speedRange[i].motionblurNum;
            clipEndCutSceneDurationMediaMs[i] = speedRange[i].clipEndCutSceneDurationMediaMs;
            exportTimesScales[i] = speedRange[i].exportTimescale;
        }

        // volume, offsetMs and isSongAudio go to native code together with the timing arrays; Java
        // does not use them here.
        return nativeCalculateVideoTime(path, positionMediaTimeMs, durationMediaTimeMs, inFps, singleTime, volume, offsetMs,
                startTimesMs, endTimesMs, motionblurNums, speeds, repeatToFps, clipEndCutSceneDurationMediaMs, exportTimesScales, isSongAudio,
                cacheThumbnailPath, isLoopBack);
    }

    /**
     * Computes image-clip frame times in Java, stepping by 1000 / singleTime ms from
     * positionMediaTimeMs to the end. Example: 0 to 100 with singleTime 30 uses 33.33 ms steps and
     * gives 0, 33.33, 66.67 and 100. With singleTime 0 the step is infinite, so only the start
     * time is listed.
     */
    public static ExportVideoTimeSequence2 calculateImageExportTime(double positionMediaTimeMs,
                                                                    double endTimeMeidaTimeMs,
                                                                    double singleTime) {
        // A new holder on each call; nothing is cached.
        ExportVideoTimeSequence2 exportVideoTime = new ExportVideoTimeSequence2();
        List<Double> list = new ArrayList<>();
        // Starts exactly at positionMediaTimeMs, so a non-empty list always begins there. If the
        // end lies below the start by more than the tolerance, the list is empty.
        double time = positionMediaTimeMs;
        // The 1e-6 tolerance keeps an end time that is reached only up to floating-point error,
        // such as three 33.333... steps summing to a hair off 100, in the list.
        while (time < endTimeMeidaTimeMs || Math.abs(time - endTimeMeidaTimeMs) < 0.000001) {
            list.add(time);
            // Adding the step repeatedly lets rounding error build up with each pass; the
            // tolerance absorbs it at the end point.
            time += 1000.0 / singleTime;
        }
        // Unboxes the Double list into the primitive array that the holder stores.
        double[] doubleArray = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            doubleArray[i] = list.get(i);
        }
        // Only the clip time list is set; segmentIndexList and segmentSrcTimeMsList remain null.
        exportVideoTime.setClipSrcTimeMsList(doubleArray);
        return exportVideoTime;
    }

    /**
     * Forwards the trim times, source fps and static-frame flag to native code and returns the fps
     * it computes.
     */
    public static double getExactExportFps(
            double[] clipTrimTimeMsList, int sourceFps, boolean haveStatic) {
        return nativeGetExactExportFps(clipTrimTimeMsList, sourceFps, haveStatic);
    }

    /**
     * Native entry points. The parallel arrays in each signature come from the Java flatteners
     * above, with one element per time scale.
     */
    private static native double nativeGetFactorAtTimeMs(double targetTimeMs, double beginMs, double endMs, double beginFactor, double endFactor);
    /**
     * Target of the flattening addFileClip that takes frameInterval and isMirror; its argument
     * order must match that call exactly.
     */
    private native void nativeAddFileClip2(String[] paths,
                                           double positionMediaTimeMs,
                                           double durationMediaTimeMs,
                                           double[] startTimesMs,
                                           double[] endTimesMs,
                                           int[] motionblurNums,
                                           double[] speeds,
                                           double[] endFactors,
                                           double[] repeatToFpss,
                                           double[] clipEndCutSceneDurationMediaMs,
                                           int[] exportTimesScales,
                                           double timeScaleDurationMediaTimeMs,
                                           boolean preview,
                                           int layer,
                                           long rowIndex,
                                           double srcFrameRate,
                                           double volume,
                                           double fadeIn,
                                           int audioMode,
                                           double targetFrameRate,
                                           int frameInterval,
                                           boolean isMirror,
                                           int channelId,
                                           double offsetSec,
                                           int repeat,
                                           boolean isMultiTile,
                                           boolean multiAudioHttpReconnectEnable,
                                           int multiAudioHttpReconnectDelayMaxMs,
                                           int multiAudioTcpTransferTimeoutMs,
                                           String[] backupAudioPaths,
                                           int backupAudioIndex,
                                           boolean audioActive,
                                           boolean isLoopBack,
                                           String renderEffectNodeOffset,
                                           boolean assembleMultiTileTextureOnGpu,
                                           String renderEffectNodeJsonString,
                                           String renderEffectNodeModelPath,
                                           String renderEffectNodeOffset2,
                                           boolean isStitching,
                                           boolean isEffectFaceCaptureCallback);

    private native void nativeAddFileClip3(String[] path,
                                           double positionMediaTimeMs,
                                           double durationMediaTimeMs,
                                           double[] startTimesMs,
                                           double[] endTimesMs,
                                           boolean[] interpolateSameFrame,
                                           int[] motionblurNums,
                                           double[] speeds,
                                           double[] endFactors,
                                           double[] repeatToFpss,
                                           int[] exportTimesScales,
                                           double timeScaleDurationMediaTimeMs,
                                           boolean preview,
                                           int layer,
                                           long rowIndex,
                                           double srcFrameRate,
                                           int channelId,
                                           double offsetSec,
                                           int repeat,
                                           double volume,
                                           double fadeIn,
                                           int audioMode,
                                           double targetFrameRate,

                                           double[] freezeFrameStartList,
                                           double[] freezeFrameEndList,
                                           double freezeFrameDurationMediaTimeMs,
                                           double freezeFramePositionMediaTimeMs,

                                           boolean isMultiTile,
                                           boolean multiAudioHttpReconnectEnable,
                                           int multiAudioHttpReconnectDelayMaxMs,
                                           int multiAudioTcpTransferTimeoutMs,
                                           String[] backupAudioPaths,
                                           boolean audioActive,
                                           String cacheThumbnailPath,
                                           boolean isLoopBack,
                                           String renderEffectNodeOffset,
                                           boolean isEffectFaceCaptureCallback);

    /**
     * Target of the addFileClip overload with timeScales2. The two freeze-frame arrays receive
     * that list's start and end times.
     */
    private native void nativeAddFileClip4(String[] path,
                                           double positionMediaTimeMs,
                                           double durationMediaTimeMs,
                                           double[] startTimesMs,
                                           double[] endTimesMs,
                                           boolean[] interpolateSameFrame,
                                           int[] motionblurNums,
                                           double[] speeds,
                                           double[] endFactors,
                                           double[] repeatToFpss,
                                           double[] clipEndCutSceneDurationMediaMs,
                                           int[] exportTimesScales,
                                           double timeScaleDurationMediaTimeMs,
                                           boolean preview,
                                           int layer,
                                           long rowIndex,
                                           double srcFrameRate,
                                           int channelId,
                                           double offsetSec,
                                           int repeat,
                                           double volume,
                                           double fadeIn,
                                           int audioMode,
                                           double targetFrameRate,

                                           double[] freezeFrameStartList,
                                           double[] freezeFrameEndList,
                                           double freezeFrameDurationMediaTimeMs,
                                           double freezeFramePositionMediaTimeMs,

                                           boolean isMultiTile,
                                           boolean multiAudioHttpReconnectEnable,
                                           int multiAudioHttpReconnectDelayMaxMs,
                                           int multiAudioTcpTransferTimeoutMs,
                                           String[] backupAudioPaths,
                                           boolean audioActive,
                                           String cacheThumbnailPath,
                                           boolean isLoopBack,
                                           String renderEffectNodeOffset,
                                           boolean isEffectFaceCaptureCallback);

    private native void nativeAddImageClip(String path,
                                           double positionMediaTimeMs,
                                           double durationMediaTimeMs,
                                           int layer,
                                           String renderEffectNodeOffset,
                                           String renderEffectNodeModelPath,
                                           boolean isEffectFaceCaptureCallback);

    /**
     * The stop-time parameter receives durationMediaTimeMs from checkClipFrameInsert2.
     */
    private native static boolean[] nativeCheckClipFrameInsert2(double positionMediaTimeMs,
                                                                double stopTimeMeidaTimeMs,
                                                                double[] startTimesMs,
                                                                double[] endTimesMs,
                                                                int[] motionblurNums,
                                                                double[] speeds,
                                                                double[] repeatToFpss,
                                                                double[] clipEndCutSceneDurationMediaMs,
                                                                int[] exportTimesScales);

    private native static ExportVideoTimeSequence2 nativeCalculateVideoTime(String path,
                                                                            double positionMediaTimeMs,
                                                                            double durationMediaTimeMs,
                                                                            double inFps,
                                                                            double singleTime,
                                                                            double volume,
                                                                            double offsetMs,
                                                                            double[] startTimesMs,
                                                                            double[] endTimesMs,
                                                                            int[] motionblurNums,
                                                                            double[] speeds,
                                                                            double[] repeatToFpss,
                                                                            double[] clipEndCutSceneDurationMediaMs,
                                                                            int[] exportTimesScales,
                                                                            boolean isSongAudio,
                                                                            String cacheThumbnailPath,
                                                                            boolean isLoopBack);

    /**
     * Parameter names differ from the public wrapper: intervals receives clipTrimTimeMsList, fps
     * receives sourceFps and hasStaticFrame receives haveStatic.
     */
    private native static double nativeGetExactExportFps(double[] intervals, int fps, boolean hasStaticFrame);
    /**
     * Called once per instance by the constructor; the returned handle goes to the base class.
     */
    private static native long createNativeWrap();

    /**
     * isSongAudio comes from addSingleBgmClip's argument, or is false when called from addBgmClip.
     */
    private native void nativeAddBgmClip(String url,
                                         double positionInMediaTimeMs,
                                         double startSrcTimeMs,
                                         double endSrcTimeMs,
                                         double totalSrcDurationMs,
                                         double volume,
                                         double afadeInDurationMs,
                                         double afadeOutDurationMs,
                                         boolean isSongAudio
                                         );

    /**
     * Same shape as the background-music call, with weight in place of isSongAudio.
     */
    private native void nativeAddAudioEffect(String url,
                                             double positionInMediaTimeMs,
                                             double startSrcTimeMs,
                                             double endSrcTimeMs,
                                             double totalSrcDurationMs,
                                             double volume,
                                             double afadeInDurationMs,
                                             double afadeOutDurationMs,
                                             double weight
    );

    /**
     * Receives the param object as passed, null included.
     */
    private native void nativeSetClipAutoExposureParam(int clipIndex, AutoExposureParam param);

    private native void nativeSetClipFilmGrainParam(int clipIndex, FilmGrainExportParam param);

    private native void nativeSetClipBeautyFaceParam(int clipIndex, BeautyFaceExportParam param);

    private native void nativeSetClipPostSharpenParam(int clipIndex, PostSharpenParam param);

    private native void nativeSetBgmWeight(double bgmWeight);
  
    private native void nativeSetClipRenderFormat(int clipIndex, int renderFormat);

    private native void nativeSetClipColorSettingRange(int clipIndex, int colorRange);

    /**
     * A timestamp paired with whether it is a repeated copy. checkTimestampInsert builds these and
     * marks only copies after the first as inserts.
     */
    public static class TimestampInsert {
        public double timestamp;
        public boolean isInsert;
        public TimestampInsert(double timestamp, boolean isInsert) {
            this.timestamp = timestamp;
            this.isInsert = isInsert;
        }

        /**
         * Walks every timestamp against the time scales: it adds repeatCount entries when the first
         * scale that matches and repeats is found, otherwise exactly one. With no match, or an
         * empty timeScales array, a timestamp appears once. A null timestamps or timeScales array
         * throws NullPointerException from the loops.
         */
        public static TimestampInsert[] checkTimestampInsert(
                double[] timestamps, ExporterTimeScale2[] timeScales, double sourceFps, double exportFps) {
            List<TimestampInsert> list = new ArrayList<>();
            // Each input timestamp yields at least one entry, so the output is never shorter than
            // the input.
            for (double timestamp : timestamps) {
                // 取时间戳对应的timeScale
                // Without a matching, repeating scale the timestamp is added once, not inserted.
                int count = 1;
                // Scales are scanned in array order until one matches with a repeat count above 1.
                for(ExporterTimeScale2 timeScale : timeScales) {
                    // This depends only on sourceFps and exportFps, so it is the same on every
                    // pass. A negative result skips this scale for the timestamp.
                    double perLocationTimeMs = TimeScaleUtil.exporterFpsScaleCalculate(sourceFps, exportFps);
                    if(perLocationTimeMs < 0) {
                        continue;
                    }
                    // Rounds factor divided by the per-location time. If exporterFpsScaleCalculate
                    // returned 33.3 and factor were 100, then 100 / 33.3 is about 3.003, which
                    // rounds to 3, so the timestamp is emitted three times. The default factor of
                    // -1 gives a count below 2, which never repeats.
                    int repeatCount = (int)Math.round(timeScale.getFactor() / perLocationTimeMs);
                    // Scales of the repeatSingleSourceFrame kind are tested against the window
                    // shifted 1 ms earlier, and the break ends the scan at the first such hit.
                    if(repeatCount > 1 && timeScale.exportTimescale == ExporterTimeScale2.ExportTimescales.repeatSingleSourceFrame && timeScale.isTimeMatch2(timestamp)) {
                        count = repeatCount;
                        break;
                    } else if(repeatCount > 1 && timeScale.isTimeMatch(timestamp)) {
                        count = repeatCount;
                        break;
                    }
                }
                // The first entry keeps isInsert false and each further copy gets true; a count of
                // 3 yields false, true, true, all with the same timestamp.
                for(int j = 0; j < count; j++) {
                    list.add(new TimestampInsert(timestamp, j != 0));
                }
            }
            // Output order follows the input timestamps, each one followed by its copies.
            TimestampInsert[] result = new TimestampInsert[list.size()];
            list.toArray(result);
            return result;
        }
    }
}
