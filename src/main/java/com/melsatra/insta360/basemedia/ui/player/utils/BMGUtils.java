/*
 * Turns a clip's edit settings (source paths, trim window, speed sections with freezes and curves,
 * motion blur, audio and duck options) into clip objects for the BMG previewer and for both
 * exporter APIs. It also builds background-music configs, audio clips, renderer environment data
 * and parsed play info. Most video paths share one pipeline: prepareTrimRange clamps the trim
 * bounds, and prepareTimeScales clones the speed sections, cuts them around freezes with
 * divideSpeedSectionByFreeze, fills gaps at the base speed and splits at the trim bounds with
 * trimTimeScaleList. The resulting TimeScaleInfo list is then mapped to ClipTimeScale,
 * ExporterTimeScale or ExporterTimeScale2 arrays. Every method is static; they share only the
 * logger and the constants.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.melsatra.arvbmg.exporter.ExporterAudioClip;
import com.melsatra.arvbmg.exporter.ExporterClip;
import com.melsatra.arvbmg.exporter2.RenderExportSource;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.graphicpath.insmedia.previewer2.BgmClipBuildConfig;
import com.melsatra.graphicpath.insmedia.previewer2.PwEnvData;
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.work.asset.BmgExtKt;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.bgm.BgmClip;
import com.melsatra.insta360.basemedia.model.report.RenderPlayInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BMGUtils {

    /**
     * Passed as the last argument of every previewer ClipTimeScale built in prepareBMGSourceClip,
     * for curve and constant pieces alike.
     */
    private static final int PREVIEWER_REPEAT_TO_FPS = 30;
    /**
     * OS_FAMILY and SOFTWARE_NAME are fixed values handed to PwEnvData in getPwEnvData.
     */
    private static final String OS_FAMILY = "Android";
    private static final String SOFTWARE_NAME = "exampleapp";
    /**
     * Used as the software version when the package lookup in getPwEnvData fails.
     */
    private static final String DEFAULT_VALUE = "unknown";
    private static final MediaLogger sLogger = MediaLogger.getLogger(BMGUtils.class);

    /**
     * Video yields a FileSourceClip whose time scales come from prepareTimeScales, with renderTrim
     * as the zooming flag, so only pieces overlapping the trim window survive when renderTrim is
     * true. Image yields an ImageSourceClip built from sourcePaths[0] only. speedSections must be
     * non-null on the video branch because it is copied, and sourcePaths needs at least one entry
     * on the image branch. Optional parts (sub-clip, duck data) are set only when non-null.
     */
    public static BMGSourceClip prepareBMGSourceClip(String[] sourcePaths, boolean isVideo,
                                                     double videoClipDuration,
                                                     double mediaDuration, boolean mute,
                                                     float audioVolume,
                                                     List<SpeedSection> speedSections,
                                                     double baseSpeed,
                                                     double trimStart, double trimEnd,
                                                     long motionBlurNum,
                                                     float imageFps,
                                                     long[] previewTrimTimes,
                                                     boolean renderTrim,//区分是否在预览中进行Trim编辑
                                                     int width, int height,
                                                     boolean enableMotionBlur, int audioMode, boolean isAmbisonicOn, int ambisonicNum, boolean enableVoiceEnhance, String voiceEnhanceModelPath, boolean enableAiDenoise, String aiDenoiseModelPath,
                                                     float imageScaleFactor,
                                                     BMGPreviewerSource.FileSourceClip.SubFileSourceClip subSourceClip,
                                                     boolean enableOptionalTransition,
                                                     double realDuckScale,
                                                     DuckVolumeData duckVolumeData,
                                                     int videoTrackCount, boolean reverseVideoTrackOrder, boolean enableCache,
                                                     int audioTrackCount, double firstTrackWeight, int firstTrackDelayMs) {
        BMGPreviewerSource.ClipTimeScale[] clipTimeScales;
        BMGSourceClip bmgSourceClip;
        // Falls back to 0 and mediaDuration when renderTrim is false or a bound lies outside [0,
        // mediaDuration]. These values, not the raw trimStart/trimEnd, set the file clip's range
        // and the image clip's length.
        double[] previewTrimRange = prepareTrimRange(mediaDuration, trimStart, trimEnd, renderTrim);
        if (isVideo) {
            // A shallow copy of the list. prepareTimeScales clones each SpeedSection again before
            // clamping its times, so the caller's sections keep their values.
            List<SpeedSection> speedSectionList = new ArrayList<>(speedSections);
            List<TimeScaleInfo> timeScaleInfoList = prepareTimeScales(mediaDuration,
                    speedSectionList, baseSpeed,
                    trimStart, trimEnd, renderTrim);
            // One previewer time scale per TimeScaleInfo, in the same order, so the array walks
            // the source timeline piece by piece as prepareTimeScales laid it out.
            clipTimeScales = new BMGPreviewerSource.ClipTimeScale[timeScaleInfoList.size()];
            for (int i = 0; i < timeScaleInfoList.size(); i++) {
                TimeScaleInfo timeScaleInfo = timeScaleInfoList.get(i);
                // Curve pieces keep their own start and end factors and take enableMotionBlur
                // unchanged. The speed-based gate in the else branch applies only to constant
                // pieces.
                if (timeScaleInfo.isCurve) {
                    clipTimeScales[i] = new BMGPreviewerSource.ClipTimeScale(
                            timeScaleInfo.startTimeSrc, timeScaleInfo.endTimeSrc,
                            timeScaleInfo.scale, timeScaleInfo.scaleStart, timeScaleInfo.scaleEnd,
                            enableMotionBlur,
                            PREVIEWER_REPEAT_TO_FPS);
                } else {
                    // Constant pieces pass the same scale as factor, start and end. Motion blur
                    // stays on only if scale times realDuckScale is at most 1. Since scale is
                    // 1/speed, with realDuckScale 1 a speed-2 piece (scale 0.5) keeps it, and a
                    // speed-0.5 piece (scale 2) loses it.
                    clipTimeScales[i] = new BMGPreviewerSource.ClipTimeScale(
                            timeScaleInfo.startTimeSrc, timeScaleInfo.endTimeSrc,
                            timeScaleInfo.scale, timeScaleInfo.scale, timeScaleInfo.scale,
                            enableMotionBlur && timeScaleInfo.scale * realDuckScale <= 1, //加速情况下不需要motionblur, 减速的情况下才自动打开motionblur of ClipTimeScale
                            PREVIEWER_REPEAT_TO_FPS);
                }

            }

            // Shrinks motionBlurNum when the trimmed length divided by baseSpeed is under half of
            // it. Example: trim 0..5, baseSpeed 1, motionBlurNum 16 gives 5 < 8, so the count
            // becomes round(5 - 1) * 2 = 8. A count of 0 is never changed. prepareExporterClip and
            // addExporterClip repeat the same rule, so keep all three in step.
            if (motionBlurNum != 0 && (trimEnd - trimStart) / baseSpeed < motionBlurNum / 2.0) {
                motionBlurNum = Math.round((trimEnd - trimStart) / baseSpeed - 1) * 2;
            }

            // The constructor takes the range, the time scales, 1/imageFps as the frame interval
            // (30 gives about 0.0333) and the basic audio values. Track layout, cache,
            // transitions, audio mode, enhancement models and the multi-track mix are applied
            // through the setters that follow. A zero imageFps gives an infinite float here, not
            // an exception.
            bmgSourceClip = new BMGPreviewerSource.FileSourceClip(Arrays.asList(sourcePaths),
                    previewTrimRange[0], previewTrimRange[1],
                    mediaDuration, 1.0f / imageFps,
                    mute, clipTimeScales, motionBlurNum, 0,
                    audioVolume, 0, 0, previewTrimTimes, 0.8f, 2.0f, videoClipDuration,
                    width, height);

            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setVideoTrackCount(videoTrackCount);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setReverseVideoTrackOrder(reverseVideoTrackOrder);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setEnableOptionalTransition(enableOptionalTransition);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setEnableDiskCache(enableCache);
            // When no sub-clip is given, the setter is not called at all.
            if (subSourceClip != null) {
                ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setSubSourceClip(subSourceClip);
            }

            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setAudioMode(audioMode);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setIsAmbisonicOn(isAmbisonicOn);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setAmbisonicNum(ambisonicNum);

            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setEnableVoiceEnhanceModel(enableVoiceEnhance);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setVoiceEnhanceModelPath(voiceEnhanceModelPath);

            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setEnableAiDenoiseWindModel(enableAiDenoise);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setAIDenoiseWindModelPath(aiDenoiseModelPath);

            // Duck settings are applied only when duck data exists. Here the preview time scale is
            // converted with BmgExtKt.toBMG_2, whereas addExporterClip converts the export time
            // scale with toBMG.
            if (duckVolumeData != null) {
                ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setmDuckTimeScale(BmgExtKt.toBMG_2(duckVolumeData.getBMGPreviewTimeScale()));
                ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setDuckVolume(duckVolumeData.getDuckVolume());
                ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setDuckFadeTimeMs(duckVolumeData.getDuckFadeTimeMs());
            }

            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setAudioTrackCount(audioTrackCount);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setFirstAudioMixWeight(firstTrackWeight);
            ((BMGPreviewerSource.FileSourceClip) bmgSourceClip).setFirstAudioTrackDelay(firstTrackDelayMs);
            // Traces the multi-track audio mix values just applied to the preview clip.
            sLogger.d("audioTrackCount = " + audioTrackCount + ", firstTrackWeight = " + firstTrackWeight + ",firstTrackDelayMs = " + firstTrackDelayMs);
        } else {
            // The image length is the trimmed span when renderTrim is set, and the full
            // mediaDuration otherwise. Example: mediaDuration 5000 with trim 1000..3000 and
            // renderTrim gives 2000. The scale factor is set only on this image branch.
            bmgSourceClip = new BMGPreviewerSource.ImageSourceClip(sourcePaths[0],
                    renderTrim ? previewTrimRange[1] - previewTrimRange[0] : mediaDuration,
                    videoClipDuration, motionBlurNum, previewTrimTimes);
            ((BMGPreviewerSource.ImageSourceClip) bmgSourceClip).setScaleFactor(imageScaleFactor); // bmg插件设置指定缩放
        }
        return bmgSourceClip;
    }

    /**
     * Returns a standalone ExporterClip instead of adding one to a RenderExportSource as
     * addExporterClip does. For video it needs previewTrimTimes with at least one element, because
     * element 0 goes to the factory. Audio is enabled exactly when mute is false. Images use
     * sourcePaths[0] only.
     */
    public static ExporterClip prepareExporterClip(String[] sourcePaths, boolean isVideo,
                                                   double mediaDuration,
                                                   boolean mute, float audioVolume,
                                                   List<SpeedSection> speedSections,
                                                   double baseSpeed,
                                                   double trimStart, double trimEnd,
                                                   long motionBlurNum, long[] previewTrimTimes,
                                                   int timescaleMode,
                                                   boolean renderTrim,
                                                   float videoFPS,
                                                   int audioMode, int audioTrackCount, boolean enableAudioTrack) {
        ExporterClip result;
        // Same clamping rule as the preview: out-of-range bounds or renderTrim false give 0 and
        // mediaDuration.
        double[] trimRange = prepareTrimRange(mediaDuration, trimStart, trimEnd, renderTrim);
        if (isVideo) {
            sLogger.d("prepareExporterClip audioMode = " + audioMode);
            // The same motion-blur clamp as prepareBMGSourceClip. It runs before the factory call,
            // so the clip is created with the reduced count.
            if (motionBlurNum != 0 && (trimEnd - trimStart) / baseSpeed < motionBlurNum / 2.0) {
                motionBlurNum = Math.round((trimEnd - trimStart) / baseSpeed - 1) * 2;
            }
            ExporterClip.ExporterTimeScale[] exporterTimeScales = prepareVideoExporterClipTimeScale(sourcePaths, isVideo,
                    mediaDuration, mute, audioVolume,
                    speedSections, baseSpeed,
                    trimStart, trimEnd,
                    motionBlurNum, previewTrimTimes, timescaleMode,
                    renderTrim, videoFPS);
            // The time scales come from prepareVideoExporterClipTimeScale, so freeze pieces
            // without their own value get export code 3 and the rest get 1.
            result = ExporterClip.createExporterVideoClip(sourcePaths, trimRange[0], trimRange[1], exporterTimeScales,
                    motionBlurNum, !mute, true, timescaleMode, previewTrimTimes[0], false, 0f,
                    0.0f, videoFPS, false, audioMode, audioTrackCount, enableAudioTrack);
            // The factory call is not given the volume, so it is applied after creation.
            result.setAudioVolume(audioVolume);
        } else {
            // The image length follows the same rule as the preview image clip: the trimmed span
            // under renderTrim, otherwise mediaDuration.
            result = ExporterClip.createExporterImageClip(sourcePaths[0],
                    renderTrim ? trimRange[1] - trimRange[0] : mediaDuration,
                    motionBlurNum, timescaleMode);
        }
        return result;
    }

    /**
     * Maps each TimeScaleInfo to an ExporterClip.ExporterTimeScale, copying times, scale and the
     * per-piece motion-blur flag. Unlike prepareExporterTimeScale, no mode here can produce export
     * code 4.
     */
    public static ExporterClip.ExporterTimeScale[] prepareVideoExporterClipTimeScale(String[] sourcePaths, boolean isVideo,
                                                                                     double mediaDuration,
                                                                                     boolean mute, float audioVolume,
                                                                                     List<SpeedSection> speedSections,
                                                                                     double baseSpeed,
                                                                                     double trimStart, double trimEnd,
                                                                                     long motionBlurNum, long[] previewTrimTimes,
                                                                                     int timescaleMode,
                                                                                     boolean renderTrim,
                                                                                     float videoFPS) {
        prepareTrimRange(mediaDuration, trimStart, trimEnd, renderTrim);
        // renderTrim is the zooming flag, so pieces outside the trim window are dropped only when
        // it is true. Otherwise they stay, split at the trim bounds.
        List<TimeScaleInfo> timeScaleInfoList = prepareTimeScales(mediaDuration, speedSections, baseSpeed,
                trimStart, trimEnd, renderTrim);
        ExporterClip.ExporterTimeScale[] exporterTimeScales = new ExporterClip.ExporterTimeScale[timeScaleInfoList.size()];
        for (int i = 0; i < timeScaleInfoList.size(); i++) {
            TimeScaleInfo timeScaleInfo = timeScaleInfoList.get(i);
            ExporterClip.ExporterTimeScale exporterTimeScale = new ExporterClip.ExporterTimeScale();
            exporterTimeScale.startTimeMs = timeScaleInfo.startTimeSrc;
            exporterTimeScale.endTimeMs = timeScaleInfo.endTimeSrc;
            exporterTimeScale.factor = timeScaleInfo.scale;
            exporterTimeScale.motionBlur = timeScaleInfo.motionBlur;
            sLogger.d("prepareVideoExporterClipTimeScale timeScaleInfo.motionBlur:" + exporterTimeScale.motionBlur);
            // A piece's own export timescale wins. Otherwise freeze pieces get 3 and all others
            // get 1; a freeze piece with a stored value of 1 therefore keeps 1.
            if (timeScaleInfo.exportTimescale != null) {
                exporterTimeScale.exportTimescale = timeScaleInfo.exportTimescale;
            } else if (timeScaleInfo.isFreeze) {
                exporterTimeScale.exportTimescale = 3;
            } else {
                exporterTimeScale.exportTimescale = 1;
            }
            exporterTimeScales[i] = exporterTimeScale;
        }
        return exporterTimeScales;
    }

    /**
     * Adds one clip to exportSource instead of returning it. A video gets the motion-blur clamp,
     * an ExporterTimeScale2 array and a multi-tile config, then goes to one of two addFileClip
     * overloads depending on whether duck data exists. An image goes to addImageClip along with
     * the report ids. A video needs previewTrimTimes with at least one element.
     */
    public static void addExporterClip(RenderExportSource exportSource, String[] sourcePaths, boolean isVideo,
                                       double mediaDuration,
                                       boolean mute, float audioVolume,
                                       List<SpeedSection> speedSections,
                                       double baseSpeed,
                                       double trimStart, double trimEnd,
                                       long motionBlurNum, long previewTrimTimes[],
                                       int timescaleMode,
                                       boolean renderTrim,
                                       float videoFPS, int width, int height,
                                       boolean enableMotionBlur,
                                       int videoTrackCount, boolean enableAudioTrack,
                                       String voiceEnhanceModelPath, boolean enableVoiceEnhance, String aiDenoiseModelPath,
                                       double motionBlurVal, DuckVolumeData duckVolumeData,
                                       int timeScaleStrategy, boolean reverseVideoTrackOrder,
                                       int audioTrackCount, double firstTrackWeight, int firstTrackDelayMs,
                                       boolean isMultiTile,
                                       String[] mfTile, int previewVideoTimeScale, String reportSessionId, String reportTaskId, boolean isEffectTile, boolean enableCache) {
        // Bounds fall back to 0 and mediaDuration unless renderTrim is set and the bound lies
        // within [0, mediaDuration].
        double[] trimRange = prepareTrimRange(mediaDuration, trimStart, trimEnd, renderTrim);
        if (isVideo) {
            // The same clamp as the preview and prepareExporterClip. Example: trim 0..3, baseSpeed
            // 1, motionBlurNum 10 gives 3 < 5, so the count becomes round(2) * 2 = 4.
            if (motionBlurNum != 0 && (trimEnd - trimStart) / baseSpeed < motionBlurNum / 2.0) {
                motionBlurNum = Math.round((trimEnd - trimStart) / baseSpeed - 1) * 2;
            }
            // The last two arguments fill the videoTrackCount and timescaleStrategy parameters. So
            // previewVideoTimeScale decides whether pieces without their own export timescale get
            // code 4.
            RenderExportSource.ExporterTimeScale2[] exporterTimeScales2 = prepareVideoExporterClipTimeScale2(sourcePaths, isVideo,
                    mediaDuration, mute, audioVolume, speedSections, baseSpeed,
                    trimStart, trimEnd,
                    motionBlurNum, previewTrimTimes, timescaleMode,
                    renderTrim, videoFPS, width, previewVideoTimeScale);
            // Every video clip gets the same reconnect settings (enabled, maximum delay 1000,
            // transfer timeout 5000). Only isMultiTile comes from the caller.
            RenderExportSource.MultiTileClipConfig clipConfig = new RenderExportSource.MultiTileClipConfig();
            clipConfig.isMultiTile = isMultiTile;
            clipConfig.multiAudioHttpReconnectEnable = true;
            clipConfig.multiAudioHttpReconnectDelayMaxMs = 1000;
            clipConfig.multiAudioTcpTransferTimeoutMs = 5000;
            // With duck data, this overload receives the duck time scale converted by toBMG, the
            // duck volume and the fade time truncated to int. It is not passed timeScaleStrategy,
            // reverseVideoTrackOrder, videoTrackCount, enableMotionBlur, the report ids or
            // isEffectTile.
            if (duckVolumeData != null) {
                exportSource.addFileClip(sourcePaths, trimRange[0], trimRange[1], exporterTimeScales2, motionBlurNum, !mute, timescaleMode, previewTrimTimes[0],
                        videoFPS, audioTrackCount, firstTrackWeight, firstTrackDelayMs,
                        mediaDuration, audioVolume, height, motionBlurVal,
                        BmgExtKt.toBMG(duckVolumeData.getBMGExportTimeScale()),
                        duckVolumeData.getDuckVolume(), (int) duckVolumeData.getDuckFadeTimeMs(),
                        clipConfig, mfTile, enableAudioTrack,
                        voiceEnhanceModelPath, enableVoiceEnhance,
                        aiDenoiseModelPath, enableCache);
            } else {
                // Without duck data, this overload carries the strategy, track order and count,
                // motion-blur switch and report ids instead, but no audio ducking values.
                exportSource.addFileClip(sourcePaths, trimRange[0], trimRange[1], exporterTimeScales2, motionBlurNum, !mute, timescaleMode, previewTrimTimes[0],
                        videoFPS, mediaDuration, audioVolume, height, motionBlurVal,
                        timeScaleStrategy, reverseVideoTrackOrder,
                        audioTrackCount, firstTrackWeight, firstTrackDelayMs,
                        clipConfig, mfTile, videoTrackCount,
                        enableMotionBlur, enableAudioTrack,
                        voiceEnhanceModelPath, enableVoiceEnhance,
                        aiDenoiseModelPath, reportSessionId, reportTaskId, isEffectTile, enableCache);
            }

        } else {
            // The image length uses the same renderTrim rule. The report ids and the effect flag
            // are passed here just as on the no-duck video path.
            exportSource.addImageClip(sourcePaths[0],
                    renderTrim ? trimRange[1] - trimRange[0] : mediaDuration,
                    motionBlurNum, timescaleMode, reportSessionId, reportTaskId, isEffectTile);
        }
    }

    /**
     * Maps each TimeScaleInfo to a RenderExportSource.ExporterTimeScale2, copying times, scale and
     * interpolateSameFrame. The per-piece motionblurNum is fixed at 0; the clip-level count goes
     * to addFileClip instead.
     */
    public static RenderExportSource.ExporterTimeScale2[] prepareVideoExporterClipTimeScale2(String[] sourcePaths, boolean isVideo,
                                                                                             double mediaDuration,
                                                                                             boolean mute, float audioVolume,
                                                                                             List<SpeedSection> speedSections,
                                                                                             double baseSpeed,
                                                                                             double trimStart, double trimEnd,
                                                                                             long motionBlurNum, long[] previewTrimTimes,
                                                                                             int timescaleMode,
                                                                                             boolean renderTrim,
                                                                                             float videoFPS,
                                                                                             int videoTrackCount, int timescaleStrategy) {
        prepareTrimRange(mediaDuration, trimStart, trimEnd, renderTrim);
        List<TimeScaleInfo> timeScaleInfoList = prepareTimeScales(mediaDuration, speedSections, baseSpeed,
                trimStart, trimEnd, renderTrim);
        RenderExportSource.ExporterTimeScale2[] exporterTimeScales2 = new RenderExportSource.ExporterTimeScale2[timeScaleInfoList.size()];
        for (int i = 0; i < timeScaleInfoList.size(); i++) {
            TimeScaleInfo timeScaleInfo = timeScaleInfoList.get(i);
            RenderExportSource.ExporterTimeScale2 exporterTimeScale2 = new RenderExportSource.ExporterTimeScale2();

            exporterTimeScale2.startTimeMs = timeScaleInfo.startTimeSrc;
            exporterTimeScale2.endTimeMs = timeScaleInfo.endTimeSrc;
            exporterTimeScale2.factor = timeScaleInfo.scale;
            // Only curve pieces carry begin and end factors. Others get -1.0 for both, the same
            // value prepareTimeScales stores on gap pieces.
            if (timeScaleInfo.isCurve) {
                exporterTimeScale2.beginFactor = timeScaleInfo.scaleStart;
                exporterTimeScale2.endFactor = timeScaleInfo.scaleEnd;
            } else {
                exporterTimeScale2.beginFactor = -1.0;
                exporterTimeScale2.endFactor = -1.0;
            }
            exporterTimeScale2.motionblurNum = 0;
            exporterTimeScale2.interpolateSameFrame = timeScaleInfo.interpolateSameFrame;
            sLogger.d("prepareVideoExporterClipTimeScale2 timeScaleInfo.motionblurNum:" + exporterTimeScale2.motionblurNum);
            // Precedence is: the piece's own value, then 4 for strategy 2 or 4, then 3 for a
            // freeze and 1 otherwise. Example: a freeze piece without a stored value gets 4 under
            // strategy 2 and 3 under strategy 1.
            if (timeScaleInfo.exportTimescale != null) {
                exporterTimeScale2.exportTimescale = timeScaleInfo.exportTimescale;
            } else if (timescaleStrategy == 2 || timescaleStrategy == 4) {
                exporterTimeScale2.exportTimescale = 4;
            } else {
                if (timeScaleInfo.isFreeze) {
                    exporterTimeScale2.exportTimescale = 3;
                } else {
                    exporterTimeScale2.exportTimescale = 1;
                }

            }
            exporterTimeScales2[i] = exporterTimeScale2;
        }
        return exporterTimeScales2;
    }

    /**
     * Shortcut for full volume (1).
     */
    public static BMGPreviewerSource.EntireBgmSourceClip prepareEntireBgmSourceClip(String bgmPath,
                                                                                    long bgmDuration,
                                                                                    double bgmStartTime) {
        return prepareEntireBgmSourceClip(bgmPath, bgmDuration, bgmStartTime, 1F);
    }

    public static BMGPreviewerSource.EntireBgmSourceClip prepareEntireBgmSourceClip(String bgmPath,
                                                                                    long bgmDuration,
                                                                                    double bgmStartTime, float bgmVolume) {
        // A start at or past the end is reset to 0 and logged as an error. Example: duration 30000
        // with start 30000 gives start 0. A negative start is passed through unchanged.
        if (bgmStartTime >= bgmDuration) {
            sLogger.e("prepareEntireBgmSourceClip, but bgmStartTime > bgmDuration, reset bgmStartTime to 0");
            bgmStartTime = 0;
        }
        // bgmDuration fills two arguments of the whole-track clip.
        return new BMGPreviewerSource.EntireBgmSourceClip(bgmPath,
                bgmStartTime,
                bgmDuration, bgmDuration, bgmVolume);
    }

    /**
     * Returns null, not an empty array, for a null or empty list, so callers must handle null.
     * Otherwise it gives one config per clip in list order.
     */
    public static BgmClipBuildConfig[] prepareBgmClipBuildConfig(List<BgmClip> bgmClipList) {
        if (bgmClipList == null || bgmClipList.isEmpty()) {
            return null;
        }
        BgmClipBuildConfig[] configs = new BgmClipBuildConfig[bgmClipList.size()];
        for (int i = 0; i < bgmClipList.size(); i++) {
            BgmClip bgmClip = bgmClipList.get(i);
            BgmClipBuildConfig bgmClipBuildConfig = new BgmClipBuildConfig(bgmClip.getUrl(), bgmClip.getBgmDuration(),
                    bgmClip.getBgmStartTime(), bgmClip.getBgmEndTime(), bgmClip.getStartMediaTimeInVideo());
            bgmClipBuildConfig.volume = bgmClip.getVolume();
            // The fade-in is capped at the clip's used span (end minus start). Example: start
            // 2000, end 5000, fade 4000 gives 3000.
            bgmClipBuildConfig.afadeInDurationMs = Math.min(bgmClip.getAfadeInDurationMs(), bgmClip.getBgmEndTime() - bgmClip.getBgmStartTime());
            // The fade-out gets the same cap, computed independently of the fade-in. On a 3000
            // span, fades of 3000 and 3000 both stay 3000.
            bgmClipBuildConfig.afadeOutDurationMs = Math.min(bgmClip.getAfadeOutDurationMs(), bgmClip.getBgmEndTime() - bgmClip.getBgmStartTime());
            configs[i] = bgmClipBuildConfig;
        }
        return configs;
    }

    /**
     * previewTrimTimes must hold at least two elements: element 0 is the source in-point and
     * element 1 the source end.
     */
    public static ExporterAudioClip prepareExporterAudioClip(String url, float volume,
                                                             long startTimeInVideo,
                                                             long[] previewTrimTimes,
                                                             boolean loopPlay) {
        // A negative in-point becomes 0.
        long srcInTimeMs = previewTrimTimes[0] >= 0 ? previewTrimTimes[0] : 0;
        // An end of 0 gives a duration of 0. Otherwise the duration is the end minus the adjusted
        // in-point. Example: [1000, 6000] gives in 1000 and duration 5000, and [-500, 4000] gives
        // in 0 and duration 4000.
        long srcDurationMs = previewTrimTimes[1] != 0 ? previewTrimTimes[1] - srcInTimeMs : 0;
        return new ExporterAudioClip(url, volume, loopPlay, startTimeInVideo, srcDurationMs, srcInTimeMs);
    }

    /**
     * 准备裁剪参数, 避免invalid参数导致的Exception
     */
    public static double[] prepareTrimRange(double mediaDuration, double trimStart, double trimEnd, boolean renderTrim) {
        // Each bound is checked on its own: an out-of-range start becomes 0 and an out-of-range
        // end becomes mediaDuration. Nothing orders them, so start greater than end passes
        // through. Example: mediaDuration 10000 with trim 2000..12000 and renderTrim gives [2000,
        // 10000]; with renderTrim false it gives [0, 10000].
        double lTrimStart = renderTrim && (trimStart >= 0) && (trimStart <= mediaDuration) ? trimStart : 0;
        double lTrimEnd = renderTrim && (trimEnd >= 0) && (trimEnd <= mediaDuration) ? trimEnd : mediaDuration;
        // Index 0 is the start and index 1 the end.
        return new double[]{lTrimStart, lTrimEnd};
    }

    /**
     * Same mapping as prepareVideoExporterClipTimeScale, except that timescaleMode 2 or 4 gives
     * code 4 to pieces without their own value, and zooming is passed straight through to
     * prepareTimeScales.
     */
    public static ExporterClip.ExporterTimeScale[] prepareExporterTimeScale(double mediaDuration,
                                                                            List<SpeedSection> speedSections, double baseSpeed,
                                                                            double trimStart, double trimEnd, boolean zooming,
                                                                            double sourceTrimStart,
                                                                            int timescaleMode) {
        List<TimeScaleInfo> timeScaleInfoList = prepareTimeScales(mediaDuration, speedSections, baseSpeed,
                trimStart, trimEnd, zooming);
        ExporterClip.ExporterTimeScale[] exporterTimeScales = new ExporterClip.ExporterTimeScale[timeScaleInfoList.size()];
        for (int i = 0; i < timeScaleInfoList.size(); i++) {
            TimeScaleInfo timeScaleInfo = timeScaleInfoList.get(i);
            ExporterClip.ExporterTimeScale exporterTimeScale = new ExporterClip.ExporterTimeScale();
            exporterTimeScale.startTimeMs = timeScaleInfo.startTimeSrc;
            exporterTimeScale.endTimeMs = timeScaleInfo.endTimeSrc;
            exporterTimeScale.factor = timeScaleInfo.scale;
            exporterTimeScale.motionBlur = timeScaleInfo.motionBlur;
            sLogger.d("prepareExporterTimeScale timeScaleInfo.motionBlur:" + exporterTimeScale.motionBlur);
            // Precedence is: the stored value, then 4 for mode 2 or 4, then 3 for a freeze and 1
            // otherwise.
            if (timeScaleInfo.exportTimescale != null) {
                exporterTimeScale.exportTimescale = timeScaleInfo.exportTimescale;
            } else if (timescaleMode == 2 || timescaleMode == 4) {
                exporterTimeScale.exportTimescale = 4;
            } else {
                if (timeScaleInfo.isFreeze) {
                    exporterTimeScale.exportTimescale = 3;
                } else {
                    exporterTimeScale.exportTimescale = 1;
                }

            }
            exporterTimeScales[i] = exporterTimeScale;
        }
        return exporterTimeScales;
    }

    /**
     * Example: mediaDuration 10000, originalSpeed 1, one section 2000..4000 at speed 2, trim
     * 3000..8000. Gap filling gives [0-2000 x1], [2000-4000 x0.5], [4000-10000 x1]. Trim splitting
     * gives [0-2000], [2000-3000], [3000-4000], [4000-8000], [8000-10000]. With zooming, only
     * [3000-4000 x0.5] and [4000-8000 x1] remain. Scales are 1/speed in double arithmetic, so a
     * zero speed yields an infinite scale.
     */
    public static List<TimeScaleInfo> prepareTimeScales(double mediaDuration,
                                                        List<SpeedSection> speedSections, double originalSpeed,
                                                        double trimStart, double trimEnd, boolean zooming) {
        // Each section is cloned so the clamping below never touches the caller's objects.
        // speedSections must be non-null.
        List<SpeedSection> lSpeedSections = new ArrayList<>();
        for (SpeedSection spd : speedSections) {
            lSpeedSections.add(SpeedSection.clone(spd));
        }
        // Cuts non-freeze sections around freezes; freeze sections stay in the list as they are.
        // The cut pieces can land out of start order, which the sort below repairs.
        List<SpeedSection> csfsAfterFreeze = divideSpeedSectionByFreeze(lSpeedSections, 0);
        // Sorted by SpeedSection's own natural ordering. The gap filling below relies on ascending
        // start times.
        Collections.sort(csfsAfterFreeze);
        List<TimeScaleInfo> timeScalesList = new ArrayList<>();
        // With no sections, one piece covers the whole media at 1/originalSpeed (speed 2 gives
        // 0.5), with -1 for both curve factors.
        if (csfsAfterFreeze == null || csfsAfterFreeze.size() == 0) {
            timeScalesList.add(new TimeScaleInfo(0, mediaDuration, 1 / originalSpeed, -1, -1, false, false, false, false,null));
        } else {
            // Clamps each section into [0, mediaDuration]. Example: -200..3000 becomes 0..3000,
            // and 9000..12000 with mediaDuration 10000 becomes 9000..10000.
            for (SpeedSection csf : csfsAfterFreeze) {
                if (csf.getStartTime() < 0) {
                    csf.setStartTime(0);
                }
                if (csf.getEndTime() > mediaDuration) {
                    csf.setEndTime(mediaDuration);
                }
            }
            // nowTime is the end of the last piece emitted.
            double nowTime = 0;
            for (int i = 0; i < csfsAfterFreeze.size(); i++) {
                SpeedSection csf = csfsAfterFreeze.get(i);
                double currentFreezeStartTime = csf.getStartTime();
                // A gap before a section is filled at the base speed. A section starting before
                // nowTime is added as it is with no gap, so overlaps are kept.
                if (currentFreezeStartTime > nowTime) {
                    timeScalesList.add(new TimeScaleInfo(nowTime, currentFreezeStartTime,
                            1 / originalSpeed, -1, -1, false,
                            false, false, false,null));
                }
                // The section's piece takes 1/speed plus its curve factors, motion-blur, freeze,
                // curve, same-frame flags and its stored export timescale.
                timeScalesList.add(new TimeScaleInfo(csf.getStartTime(), csf.getEndTime(), 1 / csf.getSpeed(),
                        csf.getStartFactor(), csf.getEndFactor(), csf.isMotionBlurSection(), csf.isFreeze(), csf.isCurve(), csf.getInterpolateSameFrame(),csf.getExportTimescales()));
                nowTime = csf.getEndTime();
            }
            // A tail after the last section is filled at the base speed up to mediaDuration.
            if (nowTime < mediaDuration) {
                timeScalesList.add(new TimeScaleInfo(nowTime, mediaDuration, 1 / originalSpeed, -1, -1, false, false, false, false,null));
            }
        }

        // Splits pieces at the trim bounds so the later removal can drop whole pieces.
        List<TimeScaleInfo> timeScales = trimTimeScaleList(timeScalesList, mediaDuration, trimStart, trimEnd);

        // The removal uses the raw trimStart and trimEnd, not the clamped values used for
        // splitting. A piece is dropped when it ends at or before trimStart or starts at or after
        // trimEnd.
        if (zooming) {
            for (Iterator<TimeScaleInfo> iter = timeScales.iterator(); iter.hasNext(); ) {
                TimeScaleInfo tsInfo = iter.next();
                if (tsInfo.startTimeSrc >= trimEnd || tsInfo.endTimeSrc <= trimStart) {
                    iter.remove();
                }
            }
        }

        return timeScales;
    }

    /**
     * Splits each piece that strictly contains a trim bound and copies every attribute, curve
     * factors included, unchanged into each part. Example: bounds 3000 and 8000 turn [2000-10000]
     * into [2000-3000], [3000-8000] and [8000-10000]. Pieces without a bound inside are added as
     * the same instance.
     */
    private static List<TimeScaleInfo> trimTimeScaleList(List<TimeScaleInfo> timeScaleInfoList, double mediaDuration,
                                                         double trimStart, double trimEnd) {
        double lTrimStart = trimStart;
        double lTrimEnd = trimEnd;
        // Out-of-range bounds fall back to 0 and mediaDuration, as in prepareTrimRange, but
        // regardless of renderTrim.
        if (lTrimStart < 0 || lTrimStart > mediaDuration) {
            lTrimStart = 0;
        }
        if (lTrimEnd < 0 || lTrimEnd > mediaDuration) {
            lTrimEnd = mediaDuration;
        }
        List<TimeScaleInfo> trimmedList = new ArrayList<TimeScaleInfo>();
        for (int i = 0; i < timeScaleInfoList.size(); i++) {
            TimeScaleInfo timeScaleInfo = timeScaleInfoList.get(i);
            // The trim start lies strictly inside this piece.
            if (timeScaleInfo.startTimeSrc < lTrimStart && lTrimStart < timeScaleInfo.endTimeSrc) {//selected Trim start in this TimeScaleInfo
                // Both bounds fall inside this piece, so it becomes three parts.
                if(timeScaleInfo.startTimeSrc < lTrimEnd && lTrimEnd < timeScaleInfo.endTimeSrc) {//selected Trim end also in this TimeScaleInfo
                    trimmedList.add(new TimeScaleInfo(timeScaleInfo.startTimeSrc, lTrimStart,
                            timeScaleInfo.scale, timeScaleInfo.scaleStart, timeScaleInfo.scaleEnd, timeScaleInfo.motionBlur,
                            timeScaleInfo.isFreeze, timeScaleInfo.isCurve, timeScaleInfo.interpolateSameFrame, timeScaleInfo.exportTimescale));
                    trimmedList.add(new TimeScaleInfo(lTrimStart, lTrimEnd,
                            timeScaleInfo.scale, timeScaleInfo.scaleStart, timeScaleInfo.scaleEnd, timeScaleInfo.motionBlur,
                            timeScaleInfo.isFreeze, timeScaleInfo.isCurve, timeScaleInfo.interpolateSameFrame, timeScaleInfo.exportTimescale));
                    trimmedList.add(new TimeScaleInfo(lTrimEnd, timeScaleInfo.endTimeSrc,
                            timeScaleInfo.scale, timeScaleInfo.scaleStart, timeScaleInfo.scaleEnd, timeScaleInfo.motionBlur,
                            timeScaleInfo.isFreeze, timeScaleInfo.isCurve, timeScaleInfo.interpolateSameFrame, timeScaleInfo.exportTimescale));
                }else{
                    // Only the start falls inside, so the piece splits into a part before the
                    // start and a part from the start to its end.
                    trimmedList.add(new TimeScaleInfo(timeScaleInfo.startTimeSrc, lTrimStart,
                            timeScaleInfo.scale, timeScaleInfo.scaleStart, timeScaleInfo.scaleEnd, timeScaleInfo.motionBlur,
                            timeScaleInfo.isFreeze, timeScaleInfo.isCurve, timeScaleInfo.interpolateSameFrame, timeScaleInfo.exportTimescale));
                    trimmedList.add(new TimeScaleInfo(lTrimStart, timeScaleInfo.endTimeSrc,
                            timeScaleInfo.scale, timeScaleInfo.scaleStart, timeScaleInfo.scaleEnd, timeScaleInfo.motionBlur,
                            timeScaleInfo.isFreeze, timeScaleInfo.isCurve, timeScaleInfo.interpolateSameFrame, timeScaleInfo.exportTimescale));
                }

            } else if (timeScaleInfo.startTimeSrc < lTrimEnd && lTrimEnd < timeScaleInfo.endTimeSrc) {//selected Trim end in this TimeScaleInfo
                // Only the end falls inside, so the piece splits at the end.
                trimmedList.add(new TimeScaleInfo(timeScaleInfo.startTimeSrc, lTrimEnd,
                        timeScaleInfo.scale, timeScaleInfo.scaleStart, timeScaleInfo.scaleEnd, timeScaleInfo.motionBlur,
                        timeScaleInfo.isFreeze, timeScaleInfo.isCurve, timeScaleInfo.interpolateSameFrame, timeScaleInfo.exportTimescale));
                trimmedList.add(new TimeScaleInfo(lTrimEnd, timeScaleInfo.endTimeSrc,
                        timeScaleInfo.scale, timeScaleInfo.scaleStart, timeScaleInfo.scaleEnd, timeScaleInfo.motionBlur,
                        timeScaleInfo.isFreeze, timeScaleInfo.isCurve, timeScaleInfo.interpolateSameFrame, timeScaleInfo.exportTimescale));
            } else {
                // A bound sitting exactly on a piece edge fails the strict tests, so no
                // zero-length part is made.
                trimmedList.add(timeScaleInfo);
            }
        }
        return trimmedList;
    }

    /**
     * Each call performs at most one cut. It rebuilds the list with the cut section replaced by
     * its pieces, then recurses from that position. The recursion ends on the first pass that
     * finds no overlap between a non-freeze section and a freeze. The input list is never
     * modified; a new list is built for each cut.
     */
    public static List<SpeedSection> divideSpeedSectionByFreeze(List<SpeedSection> spdSectionList, int startFrom) {
        List<SpeedSection> dividedSpeedSection = new ArrayList<SpeedSection>();
        SpeedSection dividedCurve = null;
        int dividedCurveLocate = 0;
        for (int i = 0; i < spdSectionList.size(); i++) {
            // Sections before startFrom were already checked in earlier passes.
            if (i >= startFrom) {
                SpeedSection spdSection = spdSectionList.get(i);
                if (!spdSection.isFreeze()) {//当前速度条是非 Freeze
                    // Every freeze in the list is checked, regardless of position.
                    for (SpeedSection freeze : spdSectionList) { //扫描所有速度条看是否有Freeze
                        if (freeze.isFreeze()) {
                            // No overlap: the section ends at or before the freeze start, or
                            // starts at or after its end.
                            if (spdSection.getStartTime() >= freeze.getEndTime() || spdSection.getEndTime() <= freeze.getStartTime()) {
                                //正常情况, 不处理, 什么都不用做
                            } else if (spdSection.getStartTime() >= freeze.getStartTime()
                                    && spdSection.getEndTime() <= freeze.getEndTime()) {
                                // fully covered by the freeze: replaced by nothing, i.e. removed
                                sLogger.d("SpeedSection is in freeze, remove.");
                                // A section fully inside a freeze is marked but no piece is added,
                                // so the rebuild drops it.
                                dividedCurve = spdSection;
                                break;
                            } else if (spdSection.getStartTime() >= freeze.getStartTime()) {
                                // The section starts inside the freeze and ends after it, so only
                                // the part after the freeze survives. Example: section 4000-7000
                                // with freeze 3000-5000 gives 5000-7000.
                                dividedCurve = spdSection;
                                sLogger.d("SpeedSection start time is updated from (" + dividedCurve.getStartTime()
                                        + "~" + dividedCurve.getEndTime()
                                        + ") to (" + freeze.getEndTime()
                                        + "~" + dividedCurve.getEndTime() +
                                        ") due to freeze");
                                SpeedSection ssPart1 = SpeedSection.clone(spdSection);
                                ssPart1.setStartTime(freeze.getEndTime());
                                dividedSpeedSection.add(ssPart1);
                                break;
                            } else if (spdSection.getEndTime() <= freeze.getEndTime()) {
                                // The section starts before the freeze and ends inside it, so only
                                // the part before survives. Example: 1000-4000 with freeze
                                // 3000-5000 gives 1000-3000.
                                dividedCurve = spdSection;
                                sLogger.d("SpeedSection start time is updated from (" + dividedCurve.getStartTime()
                                        + "~" + dividedCurve.getEndTime()
                                        + ") to (" + dividedCurve.getStartTime()
                                        + "~" + freeze.getStartTime() + ") due to freeze");
                                SpeedSection ssPart1 = SpeedSection.clone(spdSection);
                                ssPart1.setEndTime(freeze.getStartTime());
                                dividedSpeedSection.add(ssPart1);
                                break;
                            } else {
                                // The section spans the whole freeze, so it becomes two pieces.
                                // Example: 2000-6000 with freeze 3000-5000 gives 2000-3000 and
                                // 5000-6000.
                                dividedCurve = spdSection;
                                sLogger.d("SpeedSection start time is divided from (" + dividedCurve.getStartTime()
                                        + "~" + dividedCurve.getEndTime()
                                        + ") to (" + dividedCurve.getStartTime()
                                        + "~" + freeze.getStartTime() + ") due to freeze");
                                SpeedSection ssPart1 = SpeedSection.clone(spdSection);
                                ssPart1.setEndTime(freeze.getStartTime());
                                dividedSpeedSection.add(ssPart1);
                                sLogger.d("SpeedSection start time is divided from (" + dividedCurve.getStartTime()
                                        + "~" + dividedCurve.getEndTime()
                                        + ") to (" + freeze.getEndTime()
                                        + "~" + dividedCurve.getEndTime() + ") due to freeze");
                                SpeedSection ssPart2 = SpeedSection.clone(spdSection);
                                ssPart2.setStartTime(freeze.getEndTime());
                                dividedSpeedSection.add(ssPart2);
                                break;
                            }
                        } else {//当前非freeze, 对于非freeze不需要处理
                            if (dividedSpeedSection.size() > 0) {//已经做过一次 divide了
                                break;
                            }
                            //什么都不需要做
                        }
                    }
                    // Stops scanning after the first cut; the recursion handles the rest.
                    if (dividedCurve != null) {//已经做过一次 divide了
                        break;
                    }
                }
            }
        }

        List<SpeedSection> result;
        // Replaces the cut section, matched by reference, with its pieces. If the section was
        // dropped, nothing takes its place.
        if (dividedCurve != null) {//有Divide
            List<SpeedSection> speedSectionFinal = new ArrayList<SpeedSection>();
            for (int i = 0; i < spdSectionList.size(); i++) {
                SpeedSection sp = spdSectionList.get(i);
                if (sp != dividedCurve) {
                    speedSectionFinal.add(sp);
                } else {
                    speedSectionFinal.addAll(dividedSpeedSection);
                    // Records the index where the pieces start, or where the next section now sits
                    // after a drop.
                    dividedCurveLocate = i;
                }
            }
            // Recursion restarts at the first piece, so the new pieces are checked against the
            // remaining freezes.
            result = divideSpeedSectionByFreeze(speedSectionFinal, dividedCurveLocate);
        } else {//无Divide, 退出递归调用
            // With no cut, the same list instance passed in is returned.
            result = spdSectionList;
        }
        return result;
    }

    /**
     * Builds the app, device and OS information handed to the renderer environment.
     */
    public static PwEnvData getPwEnvData(Context context, String taskId) {
        // A fresh random id is created on every call, so two calls never share a transaction id.
        String transactionId = UUID.randomUUID().toString();
        String deviceId = MediaModule.getDeviceID();

        // The device model, OS release and manufacturer come straight from android.os.Build.
        String deviceType = android.os.Build.MODEL;//手机型号
        String deviceVersion = android.os.Build.VERSION.RELEASE;//手机Android版本
        String deviceManufacturer = android.os.Build.MANUFACTURER;//手机制造商

        // The user id is taken from the module's environment key.
        String userId = MediaModule.getEnvKey();

        String softwareVersion;
        try {
            // The version name of the app's own package. Lookup failure falls back to
            // DEFAULT_VALUE.
            softwareVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            softwareVersion = DEFAULT_VALUE;
        }
        // Two numeric arguments are fixed at 0, and the context itself is also handed to
        // PwEnvData.
        PwEnvData pwEnvData = new PwEnvData(SOFTWARE_NAME, softwareVersion, 0, 0, deviceId, deviceType, OS_FAMILY, deviceVersion, deviceManufacturer, transactionId, userId, context);
        // The log id is set to the caller's taskId after construction.
        pwEnvData.SetLogId(taskId);
        return pwEnvData;
    }

    /**
     * Returns null for a null or empty string, and also when parsing throws.
     */
    public static RenderPlayInfo parseRenderPlayInfo(String renderPlayInfoString) {
        // Logs the raw input before the emptiness check, so null and empty inputs are logged too.
        sLogger.i("parseRenderPlayInfo, infoJson: " + renderPlayInfoString);
        if (TextUtils.isEmpty(renderPlayInfoString)) {
            return null;
        }
        RenderPlayInfo rd = null;
        Gson gson = new Gson();
        // Any exception from Gson is caught and logged, and null is returned instead of
        // propagating it.
        try {
            rd = gson.fromJson(renderPlayInfoString, RenderPlayInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            sLogger.e("parseRenderPlayInfo, fromJson error:" + e.getMessage());
        }
        return rd;
    }

    /**
     * One span [startTimeSrc, endTimeSrc] of the source timeline, with scale equal to 1/speed.
     * Fields are public and mutable, and trimTimeScaleList reuses unsplit instances, so editing
     * one can change a list shared with other callers.
     */
    public static class TimeScaleInfo {
        public double startTimeSrc;
        public double endTimeSrc;
        public double scale;
        /**
         * scaleStart and scaleEnd are -1 on gap pieces. The mappings above read them only when
         * isCurve is true.
         */
        public double scaleStart;
        public double scaleEnd;
        /**
         * Read by the ExporterTimeScale mappings. The previewer and ExporterTimeScale2 paths
         * ignore it.
         */
        public boolean motionBlur;
        public boolean isFreeze;
        public boolean isCurve;
        public boolean interpolateSameFrame;
        /**
         * Nullable. Null lets each mapping pick the export code by freeze flag and mode; a stored
         * value overrides every other rule.
         */
        public Integer exportTimescale;

        /**
         * The freeze and curve parameters fill isFreeze and isCurve.
         */
        public TimeScaleInfo(double startTimeSrc, double endTimeSrc, double scale,
                             double scaleStart, double scaleEnd, boolean motionBlur,
                             boolean freeze, boolean curve, boolean interpolateSameFrame, Integer exportTimescale) {
            this.startTimeSrc = startTimeSrc;
            this.endTimeSrc = endTimeSrc;
            this.scale = scale;
            this.scaleStart = scaleStart;
            this.scaleEnd = scaleEnd;
            this.motionBlur = motionBlur;
            this.isFreeze = freeze;
            this.isCurve = curve;
            this.interpolateSameFrame = interpolateSameFrame;
            this.exportTimescale = exportTimescale;
        }
    }
}
