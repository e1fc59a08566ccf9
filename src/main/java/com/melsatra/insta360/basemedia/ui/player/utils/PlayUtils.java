/*
 * Converts times between a clip's media timeline and its source timeline by building a temporary
 * ProjectTrackList over a BMG previewer source, and offers helpers that shift source times by a
 * clip's trim start and format durations. Each converter runs the same sequence: wrap the params
 * in a ProjectTrackList, build a BMGPreviewerSource with one of the two private
 * getBMGPreviewerSource builders, set it as the source, run one mapping query, free the list, and
 * log the elapsed uptime. The builders turn each IVideoParams into a BMGSourceClip and add an
 * optional background-music clip. The bmg/real helpers shift times only for non-video clips; video
 * clips pass through unchanged. No state is shared between calls apart from the static logger.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import android.os.SystemClock;

import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGPreviewerSourceBuilder;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.util.PreviewerUtil;
import com.melsatra.graphicpath.insmedia.previewer2.Previewer2;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.ProjectTrackListProjectWrapper;
import com.melsatra.insta360.basemedia.ui.player.ProjectTrackListVideoWrapper;
import com.melsatra.insta360.basemedia.ui.player.delegate.CutSceneDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.TransitionDelegate;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

import java.util.Locale;

public class PlayUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(PlayUtils.class);

    /**
     * 此方法可能会引起较长的阻塞，请勿在主线程调用
     */
    public static double convertMediaTimeToSrcTime(IVideoParams videoParams, boolean isPreview,
            double originInMediaTime) {
        // A null result from the nullable variant is replaced by 1, the same fallback the other
        // converters here use. Callers that need to detect a failed mapping should call
        // convertMediaTimeToSrcTimeNullable instead.
        Double ret = convertMediaTimeToSrcTimeNullable(videoParams, isPreview, originInMediaTime);
        if (ret == null) {
            return 1d;
        } else {
            return ret;
        }
    }

    /**
     * 此方法可能会引起较长的阻塞，请勿在主线程调用
     * @return null表示计算错误
     */
    public static Double convertMediaTimeToSrcTimeNullable(IVideoParams videoParams, boolean isPreview,
            double originInMediaTime) {
        long start = SystemClock.uptimeMillis();

        // A fresh track list is created on every call and freed before each return, on both the
        // null path and the success path. Null is passed as the first constructor argument.
        ProjectTrackList previewer2 = new ProjectTrackListVideoWrapper(null, videoParams, isPreview);

        BMGPreviewerSource source = PreviewerUtil.getPreviewerSource(PlayUtils.getBMGPreviewerSource(videoParams, isPreview));
        previewer2.setSource(source);

        // convert
        ProjectTrackList.SrcPosition srcPosition = previewer2.mapMediaTimeToSrcTime(originInMediaTime);
        // The log line includes videoParams.isValid() next to the miss. The list is freed here
        // too, because this path returns early.
        if (srcPosition == null) {
            sLogger.d("convertMediaTimeToSrcTime by videoParams, but srcPosition is null! work.isValid() " + videoParams.isValid());
            previewer2.free();
            return null;
        }
        // Only the clip's progress time is returned; the position's clipIndex and clipSrcTimeMs
        // are dropped. The source built here holds a single clip.
        double resultInSrcTime = srcPosition.clipSrcProgressTimeMs;

        previewer2.free();
        long end = SystemClock.uptimeMillis();
        sLogger.d("convertMediaTimeToSrcTime(Video) cost: " + (end - start) + "ms");
        return resultInSrcTime;
    }

    /**
     * 此方法可能会引起较长的阻塞，请勿在主线程调用
     */
    public static double convertSrcTimeToMediaTime(IVideoParams videoParams, boolean isPreview,
            double originInSrcTime) {

        long start = SystemClock.uptimeMillis();
        // Starts at the fallback of 1, which is returned unchanged when mapping yields null.
        double resultInMediaTime = 1;

        ProjectTrackList previewer2 = new ProjectTrackListVideoWrapper(null, videoParams, isPreview);

        BMGPreviewerSource source = PreviewerUtil.getPreviewerSource(PlayUtils.getBMGPreviewerSource(videoParams, isPreview));
        previewer2.setSource(source);

        // convert
        ProjectTrackList.MediaPosition mediaPosition = previewer2.mapSrcTimeToMediaTime(0, originInSrcTime);
        // The query above asks for clip index 0, the only clip in this one-clip source. A null
        // result leaves the fallback of 1 in place.
        if (mediaPosition != null) {
            resultInMediaTime = mediaPosition.mediaTimeMs;
        } else {
            sLogger.d("convertSrcTimeToMediaTime by videoParams, but mediaPosition is null! work.isValid() "+videoParams.isValid());
            resultInMediaTime = 1;
        }

        previewer2.free();
        long end = SystemClock.uptimeMillis();
        sLogger.d("convertSrcTimeToMediaTime(Video) cost: " + (end - start) + "ms");
        return resultInMediaTime;
    }

    /**
     * 此方法可能会引起较长的阻塞，请勿在主线程调用
     */
    public static ProjectTrackList.SrcPosition convertMediaTimeToSrcTime(IProjectParams projectParams,
            double originInMediaTime) {
        // Unlike the video variant, this returns the raw SrcPosition to the caller, possibly null,
        // with clipIndex and both times. The source is built for preview with isDurationOnly
        // false, so no cut-scene or transition time is added to any clip.
        long startMs = SystemClock.uptimeMillis();

        ProjectTrackList previewer2 = new ProjectTrackListProjectWrapper(projectParams, true);

        BMGPreviewerSource source = PreviewerUtil.getPreviewerSource(PlayUtils.getBMGPreviewerSource(projectParams, true, false));
        previewer2.setSource(source);

        ProjectTrackList.SrcPosition srcPosition = previewer2.mapMediaTimeToSrcTime(originInMediaTime);
        previewer2.free();
        long endMs = SystemClock.uptimeMillis();
        sLogger.d("convertMediaTimeToSrcTime(Project) cost: " + (endMs - startMs) + "ms");
        return srcPosition;
    }

    /**
     * 此方法可能会引起较长的阻塞，请勿在主线程调用
     */
    public static double convertSrcTimeToMediaTime(IProjectParams projectParams, int clipIndex,
            double originInSrcTime) {
        // clipIndex selects which clip's source time is mapped. As in the method above,
        // isDurationOnly is false, and a null result falls back to 1.
        long startMs = SystemClock.uptimeMillis();

        ProjectTrackList previewer2 = new ProjectTrackListProjectWrapper(projectParams, true);

        BMGPreviewerSource source = PreviewerUtil.getPreviewerSource(PlayUtils.getBMGPreviewerSource(projectParams, true, false));
        previewer2.setSource(source);

        double resultInMediaTime = 1;
        ProjectTrackList.MediaPosition mediaPosition = previewer2.mapSrcTimeToMediaTime(clipIndex, originInSrcTime);
        if (mediaPosition != null) {
            resultInMediaTime = mediaPosition.mediaTimeMs;
        } else {
            sLogger.d("convertSrcTimeToMediaTime by projectParams, but mediaPosition is null!");
            resultInMediaTime = 1;
        }

        previewer2.free();
        long endMs = SystemClock.uptimeMillis();
        sLogger.d("convertSrcTimeToMediaTime(Project) cost: " + (endMs - startMs) + "ms");
        return resultInMediaTime;
    }

    /**
     * 此方法可能会引起较长的阻塞，请勿在主线程调用
     */
    public static double getClipEndTimeMsExcludeEndCutScenes(IProjectParams projectParams, int clipIndex) {
        long startMs = SystemClock.uptimeMillis();

        ProjectTrackList previewer2 = new ProjectTrackListProjectWrapper(projectParams, true);

        // Among the converters, only this one passes isDurationOnly true. That makes
        // getBMGPreviewerSource give clips their transition or cut-scene durations as bgTime
        // before the clip end time is read.
        BMGPreviewerSource source = PreviewerUtil.getPreviewerSource(PlayUtils.getBMGPreviewerSource(projectParams, true, true));
        previewer2.setSource(source);

        double endTimeMs = previewer2.getClipEndTimeMsExcludeEndCutscenes(clipIndex);

        previewer2.free();
        long endMs = SystemClock.uptimeMillis();
        sLogger.d("getClipEndTimeMsExcludeEndCutScenes(Project) cost: " + (endMs - startMs) + "ms");
        return endTimeMs;
    }

    /**
     * Returns a track list with its source already set, but does not free it. The caller owns it
     * and must call free() when done, as the other methods here do after their query.
     */
    public static ProjectTrackList getPreviewer2(IProjectParams params, boolean isPreview, boolean isDurationOnly) {
        ProjectTrackList previewer2 = new ProjectTrackListProjectWrapper(params, isPreview);
        previewer2.setSource(PreviewerUtil.getPreviewerSource(getBMGPreviewerSource(params, isPreview, isDurationOnly)));
        return previewer2;
    }

    /**
     * Zero or negative times give "00:00"; otherwise, for example, 125400 ms rounds to 125 s and
     * prints as 02:05.
     */
    public static String formatTimeToMinutesSeconds(double timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        }
        // Rounding to whole seconds happens before the split, so 59600 ms becomes 60 s and prints
        // as 01:00. Minutes are not capped at 59: 3725000 ms prints as 62:05.
        long s = Math.round(timeMs / 1000);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * Looks up the clip's params by index. An out-of-range index returns the time unchanged, and
     * only a negative index is also reported to the logger with an Exception.
     */
    public static double bmgSrcTimeToRealSrcTime(IProjectParams params, int clipIndex, double bmgSrcTimeMs) {
        if (clipIndex >= 0 && clipIndex < params.getVideoParamsList().size()) {
            return bmgSrcTimeToRealSrcTime(params.getVideoParamsList().get(clipIndex), bmgSrcTimeMs);
        } else {
            if (clipIndex < 0) {
                sLogger.t(new Exception("bmgSrcTimeToRealSrcTime, but index is: " + clipIndex), "PlayUtils.bmgSrcTimeToRealSrcTime", 60_000L);
            }
            return bmgSrcTimeMs;
        }
    }

    /**
     * Video clips keep their time. Other clips are shifted by trimStart and clamped to the full
     * duration: with trimStart 2000 and duration 10000, a time of 1500 gives 3500 and a time of
     * 9000 gives 10000.
     */
    public static double bmgSrcTimeToRealSrcTime(IVideoParams params, double bmgSrcTimeMs) {
        if (params.isVideo()) {
            return bmgSrcTimeMs;
        } else {
            return Math.min(bmgSrcTimeMs + params.getTrimStart(), params.getDurationInMs());
        }
    }

    /**
     * Same index rule as bmgSrcTimeToRealSrcTime, except that any out-of-range index, negative
     * included, returns the input without logging.
     */
    public static double realSrcTimeToBmgSrcTime(IProjectParams params, int clipIndex, double trimedSrcTimeMs) {
        if (clipIndex >= 0 && clipIndex < params.getVideoParamsList().size()) {
            return realSrcTimeToBmgSrcTime(params.getVideoParamsList().get(clipIndex), trimedSrcTimeMs);
        } else {
            return trimedSrcTimeMs;
        }
    }

    /**
     * Inverse of the shift above, clamped at 0 with no upper clamp: with trimStart 2000, 3500
     * gives 1500 and 1000 gives 0, so a clamped value does not round-trip back.
     */
    public static double realSrcTimeToBmgSrcTime(IVideoParams params, double trimedSrcTimeMs) {
        if (params.isVideo()) {
            return trimedSrcTimeMs;
        } else {
            return Math.max(trimedSrcTimeMs - params.getTrimStart(), 0.0);
        }
    }

    /**
     * srcPosition.clipIndex must be a valid index into getVideoParamsList(); the get call is not
     * range-checked here.
     */
    public static ProjectTrackList.SrcPosition bmgSrcPositionToRealSrcPosition(IProjectParams params, ProjectTrackList.SrcPosition srcPosition) {
        if (srcPosition != null) {
            return bmgSrcPositionToRealSrcPosition(params.getVideoParamsList().get(srcPosition.clipIndex), srcPosition);
        } else {
            return null;
        }
    }

    /**
     * Converts both times in place and returns the same object, so the caller's srcPosition is
     * changed as well.
     */
    public static ProjectTrackList.SrcPosition bmgSrcPositionToRealSrcPosition(IVideoParams srcPositionClipIndexVideoParams, ProjectTrackList.SrcPosition srcPosition) {
        if (srcPosition != null) {
            srcPosition.clipSrcTimeMs = bmgSrcTimeToRealSrcTime(srcPositionClipIndexVideoParams, srcPosition.clipSrcTimeMs);
            srcPosition.clipSrcProgressTimeMs = bmgSrcTimeToRealSrcTime(srcPositionClipIndexVideoParams, srcPosition.clipSrcProgressTimeMs);
            return srcPosition;
        } else {
            return null;
        }
    }

    /**
     * Same precondition as above: clipIndex must index an entry of getVideoParamsList().
     */
    public static ProjectTrackList.SrcPosition bmgSrcPositionToRealSrcPosition(IProjectParams params, Previewer2.SrcPosition srcPosition) {
        if (srcPosition != null) {
            return bmgSrcPositionToRealSrcPosition(params.getVideoParamsList().get(srcPosition.clipIndex), srcPosition);
        } else {
            return null;
        }
    }

    /**
     * Converts the Previewer2 position's times in place, then copies clipIndex, both times and
     * repeatMediaTimeOffsetMs into a new ProjectTrackList.SrcPosition. The input object is left
     * holding the converted times.
     */
    public static ProjectTrackList.SrcPosition bmgSrcPositionToRealSrcPosition(IVideoParams srcPositionClipIndexVideoParams, Previewer2.SrcPosition srcPosition) {
        if (srcPosition != null) {
            srcPosition.clipSrcTimeMs = bmgSrcTimeToRealSrcTime(srcPositionClipIndexVideoParams, srcPosition.clipSrcTimeMs);
            srcPosition.clipSrcProgressTimeMs = bmgSrcTimeToRealSrcTime(srcPositionClipIndexVideoParams, srcPosition.clipSrcProgressTimeMs);

            ProjectTrackList.SrcPosition res = new ProjectTrackList.SrcPosition();
            res.clipIndex = srcPosition.clipIndex;
            res.clipSrcTimeMs = srcPosition.clipSrcTimeMs;
            res.clipSrcProgressTimeMs = srcPosition.clipSrcProgressTimeMs;
            res.repeatMediaTimeOffsetMs = srcPosition.repeatMediaTimeOffsetMs;

            return res;
        } else {
            return null;
        }
    }

    /**
     * clipIndex must be a valid index into getVideoParamsList(); a null position returns null.
     */
    public static ProjectTrackList.SrcPosition realSrcPositionToBmgSrcPosition(IProjectParams params, ProjectTrackList.SrcPosition srcPosition) {
        if (srcPosition != null) {
            return realSrcPositionToBmgSrcPosition(params.getVideoParamsList().get(srcPosition.clipIndex), srcPosition);
        } else {
            return null;
        }
    }

    /**
     * Mirror of bmgSrcPositionToRealSrcPosition: rewrites both times in place with
     * realSrcTimeToBmgSrcTime and returns the same instance.
     */
    public static ProjectTrackList.SrcPosition realSrcPositionToBmgSrcPosition(IVideoParams srcPositionClipIndexVideoParams, ProjectTrackList.SrcPosition srcPosition) {
        if (srcPosition != null) {
            srcPosition.clipSrcTimeMs = realSrcTimeToBmgSrcTime(srcPositionClipIndexVideoParams, srcPosition.clipSrcTimeMs);
            srcPosition.clipSrcProgressTimeMs = realSrcTimeToBmgSrcTime(srcPositionClipIndexVideoParams, srcPosition.clipSrcProgressTimeMs);
            return srcPosition;
        } else {
            return null;
        }
    }

    /**
     * Builds a one-element clip array, so 0 is the only valid clip index on sources made here. The
     * arguments match the project builder except that this one passes 0L where that one passes
     * bgTime, and 1f where that one passes Float.MAX_VALUE.
     */
    private static BMGPreviewerSource getBMGPreviewerSource(IVideoParams videoParams, boolean isPreview) {
        BMGSourceClip[] bmgSourceClips = new BMGSourceClip[1];
        // HIGH quality URLs and the HIGH playback param's origin size are used whatever isPreview
        // is. A first-audio-track delay equal to Integer.MAX_VALUE is passed as 0.
        bmgSourceClips[0] = BMGUtils.prepareBMGSourceClip(
                videoParams.getHighQualityUrls(),
                videoParams.isVideo(),
                videoParams.getFps(),
                videoParams.getDurationInMs(),
                videoParams.isHasAudio(),
                videoParams.getSourceVolume(),
                videoParams.getSpeedSectionList(),
                videoParams.getSpeedFactor(),
                videoParams.getTrimStart(),
                videoParams.getTrimEnd(),
                0L,
                1f,
                videoParams.getExtraInfoPos(),
                isPreview,
                videoParams.getPlaybackParamByType(WorkUrlQualityType.HIGH).originWidth,
                videoParams.getPlaybackParamByType(WorkUrlQualityType.HIGH).originHeight,
                true,
                videoParams.getAudioMode(),
                videoParams.isAudioAmbisonicsOn(),
                videoParams.getAudioAmbisonicsChannelCount(),
                videoParams.isEnableVoiceEnhanceModel(),
                MediaModule.getVoiceEnhanceModelPath(),
                videoParams.isEnableAiDenoiseWindModel(),
                MediaModule.getAiDenoiseWindModelPath(),
                0f,
                null,
                true,
                6.0,
                videoParams.getDuckVolumeData(),
                videoParams.getVideoTrackCount(),
                videoParams.isVideoTrackReverse(),
                false,
                videoParams.getAudioTrackCount(),
                videoParams.getFirstAudioTrackWeight(),
                videoParams.getFirstAudioTrackDelayMs() == Integer.MAX_VALUE ? 0 : videoParams.getFirstAudioTrackDelayMs()
        );

        // A background-music clip is added only when containsBgmData() is true. Otherwise the clip
        // stays null and its weight is passed as 0.
        BMGSourceClip audioSourceClip = null;
        if (videoParams.containsBgmData()) {
            audioSourceClip = BMGUtils.prepareEntireBgmSourceClip(
                    videoParams.getBgmUrl(),
                    videoParams.getBgmDuration(),
                    videoParams.getBgmOffset()
            );
        }
        // The video's own cut-scene cache path goes into the source together with the clips and
        // the optional music clip.
        return BMGPreviewerSourceBuilder.buildPreviwerSouce(
                bmgSourceClips,
                audioSourceClip, videoParams.containsBgmData() ? videoParams.getBgmWeight() : 0d,
                videoParams.getCacheCutSceneVideoPath()
        );
    }

    /**
     * Builds one clip per IVideoParams in list order, so clip indices in the resulting source
     * match getVideoParamsList() indices; the bmg/real position helpers index that list with them.
     */
    private static BMGPreviewerSource getBMGPreviewerSource(IProjectParams projectParams, boolean isPreview, boolean isDurationOnly) {
        BMGSourceClip[] bmgSourceClips = new BMGSourceClip[projectParams.getVideoParamsList().size()];
        for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
            // bgTime stays 0 unless isDurationOnly is true. In that case it comes from the
            // transition list when isUseKMPStream() is true, and from the cut-scene list
            // otherwise.
            long bgTime = 0;
            if (projectParams.isUseKMPStream()) {
                if (isDurationOnly) {
                    // Only entries before the last one of the list are used. With 3 transitions,
                    // clips 0 and 1 get a duration and clip 2 onward gets 0; the bound is that
                    // list's size, not the clip count.
                    if (i < projectParams.getTransitionMetaDataList().size() - 1) {
                        bgTime = TransitionDelegate.Companion.getTransitionDuration(projectParams.getTransitionMetaDataList().get(i));
                    }
                }
            } else {
                if (isDurationOnly) {
                    if (i < projectParams.getCutSceneList().size() - 1) {
                        bgTime = CutSceneDelegate.getCutSceneDuration(projectParams.getCutSceneList().get(i));
                    }
                }
            }
            // Same arguments as the single-video builder apart from bgTime and Float.MAX_VALUE;
            // the Integer.MAX_VALUE delay maps to 0 here too.
            bmgSourceClips[i] = BMGUtils.prepareBMGSourceClip(
                    videoParams.getHighQualityUrls(),
                    videoParams.isVideo(),
                    videoParams.getFps(),
                    videoParams.getDurationInMs(),
                    videoParams.isHasAudio(),
                    videoParams.getSourceVolume(),
                    videoParams.getSpeedSectionList(),
                    videoParams.getSpeedFactor(),
                    videoParams.getTrimStart(),
                    videoParams.getTrimEnd(),
                    bgTime,
                    Float.MAX_VALUE,
                    videoParams.getExtraInfoPos(),
                    isPreview,
                    videoParams.getPlaybackParamByType(WorkUrlQualityType.HIGH).originWidth,
                    videoParams.getPlaybackParamByType(WorkUrlQualityType.HIGH).originHeight,
                    true,
                    videoParams.getAudioMode(),
                    videoParams.isAudioAmbisonicsOn(),
                    videoParams.getAudioAmbisonicsChannelCount(),
                    videoParams.isEnableVoiceEnhanceModel(),
                    MediaModule.getVoiceEnhanceModelPath(),
                    videoParams.isEnableAiDenoiseWindModel(),
                    MediaModule.getAiDenoiseWindModelPath(),
                    0f,
                    null,
                    true,
                    6.0,
                    videoParams.getDuckVolumeData(),
                    videoParams.getVideoTrackCount(),
                    videoParams.isVideoTrackReverse(),
                    false,
                    videoParams.getAudioTrackCount(),
                    videoParams.getFirstAudioTrackWeight(),
                    videoParams.getFirstAudioTrackDelayMs() == Integer.MAX_VALUE ? 0 : videoParams.getFirstAudioTrackDelayMs()
            );
        }

        // Music settings come from the project rather than from any single clip, with the same
        // null clip and zero weight when there is no music data.
        BMGSourceClip audioSourceClip = null;
        if (projectParams.containsBgmData()) {
            audioSourceClip = BMGUtils.prepareEntireBgmSourceClip(
                    projectParams.getBgmUrl(),
                    projectParams.getBgmDuration(),
                    projectParams.getBgmOffset()
            );
        }

        // The project-level cut-scene cache path is passed here, where the single-video builder
        // passes the video's own path.
        return BMGPreviewerSourceBuilder.buildPreviwerSouce(
                bmgSourceClips,
                audioSourceClip,
                projectParams.containsBgmData() ? projectParams.getBgmWeight() : 0d,
                projectParams.getCacheCutSceneProjectPath()
        );
    }
}
