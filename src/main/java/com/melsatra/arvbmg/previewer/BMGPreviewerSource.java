/*
 * Describes what the previewer plays: file clips, image clips and whole-track background music.
 * Each is a BMGSourceClip whose getUrl gives its main location. ClipTimeScale sections say how
 * fast each part of a file clip's source time plays. Clips keep their core values in final fields
 * set by constructors, and their optional settings in private fields set later through setters.
 * Those optional fields start at Java defaults (0, false, null), except the image scale factor,
 * which starts at 1.
 */
package com.melsatra.arvbmg.previewer;

import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource;

import java.util.List;

/**
 * The previewer's source: its time scale sections and how their times shift.
 */
public class BMGPreviewerSource extends PreviewerSource {

    /** The source the previewer plays: the clips this description holds. */
    public static PreviewerSource create(BMGPreviewerSource source) {
        // The same reference comes back without copying or checking, so a null argument gives
        // null.
        return source;
    }

    /** How a clip's source times are shifted: as recorded, or as re-parsed by the AI analysis. */
    public enum ShiftType {
        /**
         * ShiftTypeNormal is the default of every new ClipTimeScale.
         */
        ShiftTypeNormal,
        ShiftTypeAI
    }

    /**
     * A section of a clip's source time (ms) played at a scale (100 is the recorded speed); a
     * curve section goes from scaleStart to scaleEnd.
     */
    public static class ClipTimeScale {
        /**
         * The section bounds are stored as given. Nothing checks that startTimeInSrc lies before
         * endTimeInSrc.
         */
        public double startTimeInSrc;
        public double endTimeInSrc;
        public double scale;
        public double scaleStart;
        public double scaleEnd;
        public boolean enableMotionBlur;
        public boolean videoKeyframeOnly;
        public double repeatToFps;
        public ShiftType shiftType = ShiftType.ShiftTypeNormal;

        /**
         * Builds a constant-speed section by passing scale as scale, scaleStart and scaleEnd, with
         * motion blur off. It then sets videoKeyframeOnly, which the other constructor leaves
         * false. For example, (0, 2000, 200, true, 30) gives scale, scaleStart and scaleEnd of
         * 200, enableMotionBlur false, videoKeyframeOnly true and repeatToFps 30.
         */
        public ClipTimeScale(double startTimeInSrc, double endTimeInSrc, double scale, boolean videoKeyframeOnly,
                             double repeatToFps) {
            // A this(...) call has to be the first statement, so the keyframe flag can only be set
            // after it.
            this(startTimeInSrc, endTimeInSrc, scale, scale, scale, false, repeatToFps);
            this.videoKeyframeOnly = videoKeyframeOnly;
        }

        /**
         * The curve form: videoKeyframeOnly stays false and shiftType stays ShiftTypeNormal unless
         * they are assigned afterwards.
         */
        public ClipTimeScale(double startTimeInSrc, double endTimeInSrc, double scale, double scaleStart,
                             double scaleEnd, boolean enableMotionBlur, double repeatToFps) {
            this.startTimeInSrc = startTimeInSrc;
            this.endTimeInSrc = endTimeInSrc;
            this.scale = scale;
            this.scaleStart = scaleStart;
            this.scaleEnd = scaleEnd;
            this.enableMotionBlur = enableMotionBlur;
            this.repeatToFps = repeatToFps;
        }

        public boolean isVideoKeyframeOnly() {
            return videoKeyframeOnly;
        }
    }

    /**
     * A clip of video files: the files, the trimmed range [trimStart, trimEnd] (ms) of mediaDuration,
     * the interval between frames, the time scales, motion blur and audio settings, and a sub-stream
     * played beside it.
     */
    public static class FileSourceClip extends BMGSourceClip {

        /** The sub-stream file (e.g. the low-resolution copy) and what it holds. */
        public static class SubFileSourceClip {
            /**
             * These public fields have no constructor and start at 0, false or null until a caller
             * assigns them.
             */
            public String mUrl;
            public long mMediaPartSize;
            public int mBitrate;
            public double mVideoFramerate;
            public int mWidth;
            public int mHeight;
            public boolean mHasAudio;
        }

        /**
         * The list is stored as passed and not copied, so later changes to it show through this
         * clip.
         */
        public final List<String> urls;
        public final double trimStart;
        public final double trimEnd;
        public final double mediaDuration;
        /**
         * frameInterval is a float; getVideoFramerate divides by it.
         */
        public final float frameInterval;
        public final boolean mute;
        public final ClipTimeScale[] timeScales;
        public final long motionBlurNum;
        public final float volume;
        public final long[] previewTrimTimes;
        public final double clipDuration;
        public final int width;
        public final int height;
        /**
         * The optional settings below stay at Java defaults until their setters are called. The
         * setters do no validation.
         */
        private int mVideoTrackCount;
        private boolean mReverseVideoTrackOrder;
        private boolean mEnableOptionalTransition;
        private boolean mEnableDiskCache;
        private SubFileSourceClip mSubSourceClip;
        private int mAudioMode;
        private boolean mIsAmbisonicOn;
        private int mAmbisonicNum;
        private boolean mEnableVoiceEnhanceModel;
        private String mVoiceEnhanceModelPath;
        private boolean mEnableAiDenoiseWindModel;
        private String mAIDenoiseWindModelPath;
        /**
         * Duck sections reuse ClipTimeScale to mark source-time ranges. mDuckVolume and
         * mDuckFadeTimeMs go with them.
         */
        private ClipTimeScale[] mDuckTimeScale;
        private double mDuckVolume;
        private double mDuckFadeTimeMs;
        private int mAudioTrackCount;
        private double mFirstAudioMixWeight;
        private int mFirstAudioTrackDelay;

        /**
         * The values after motionBlurNum, after volume and after previewTrimTimes are engine
         * options the stand-in takes and does not keep.
         */
        public FileSourceClip(List<String> urls, double trimStart, double trimEnd, double mediaDuration,
                              float frameInterval, boolean mute, ClipTimeScale[] timeScales, long motionBlurNum,
                              int option1, float volume, int option2, int option3, long[] previewTrimTimes,
                              float value1, float value2, double clipDuration, int width, int height) {
            this.urls = urls;
            this.trimStart = trimStart;
            this.trimEnd = trimEnd;
            this.mediaDuration = mediaDuration;
            this.frameInterval = frameInterval;
            this.mute = mute;
            this.timeScales = timeScales;
            this.motionBlurNum = motionBlurNum;
            this.volume = volume;
            this.previewTrimTimes = previewTrimTimes;
            this.clipDuration = clipDuration;
            this.width = width;
            this.height = height;
        }

        @Override
        public String getUrl() {
            // Returns null when the list is null or empty; otherwise it returns the first url
            // only, and any later files are not reported here.
            return urls == null || urls.isEmpty() ? null : urls.get(0);
        }

        /** The frames a second the clip is played at (1 / its frame interval in seconds). */
        public double getVideoFramerate() {
            // The float is widened to double before dividing. An interval of 0.04 gives about 25,
            // and an interval of 0 gives positive infinity instead of an exception.
            return 1.0 / frameInterval;
        }

        public void setVideoTrackCount(int videoTrackCount) {
            mVideoTrackCount = videoTrackCount;
        }

        public void setReverseVideoTrackOrder(boolean reverseVideoTrackOrder) {
            mReverseVideoTrackOrder = reverseVideoTrackOrder;
        }

        public void setEnableOptionalTransition(boolean enableOptionalTransition) {
            mEnableOptionalTransition = enableOptionalTransition;
        }

        public void setEnableDiskCache(boolean enableDiskCache) {
            mEnableDiskCache = enableDiskCache;
        }

        public void setSubSourceClip(SubFileSourceClip subSourceClip) {
            mSubSourceClip = subSourceClip;
        }

        public void setAudioMode(int audioMode) {
            mAudioMode = audioMode;
        }

        public void setIsAmbisonicOn(boolean isAmbisonicOn) {
            mIsAmbisonicOn = isAmbisonicOn;
        }

        public void setAmbisonicNum(int ambisonicNum) {
            mAmbisonicNum = ambisonicNum;
        }

        public void setEnableVoiceEnhanceModel(boolean enableVoiceEnhanceModel) {
            mEnableVoiceEnhanceModel = enableVoiceEnhanceModel;
        }

        public void setVoiceEnhanceModelPath(String voiceEnhanceModelPath) {
            mVoiceEnhanceModelPath = voiceEnhanceModelPath;
        }

        public void setEnableAiDenoiseWindModel(boolean enableAiDenoiseWindModel) {
            mEnableAiDenoiseWindModel = enableAiDenoiseWindModel;
        }

        public void setAIDenoiseWindModelPath(String aiDenoiseWindModelPath) {
            mAIDenoiseWindModelPath = aiDenoiseWindModelPath;
        }

        /**
         * Stores the array reference as given, without copying it.
         */
        public void setmDuckTimeScale(ClipTimeScale[] duckTimeScale) {
            mDuckTimeScale = duckTimeScale;
        }

        public void setDuckVolume(double duckVolume) {
            mDuckVolume = duckVolume;
        }

        public void setDuckFadeTimeMs(double duckFadeTimeMs) {
            mDuckFadeTimeMs = duckFadeTimeMs;
        }

        public void setAudioTrackCount(int audioTrackCount) {
            mAudioTrackCount = audioTrackCount;
        }

        public void setFirstAudioMixWeight(double firstAudioMixWeight) {
            mFirstAudioMixWeight = firstAudioMixWeight;
        }

        public void setFirstAudioTrackDelay(int firstAudioTrackDelay) {
            mFirstAudioTrackDelay = firstAudioTrackDelay;
        }
    }

    /** An image shown for duration (ms), scaled by a factor. */
    public static class ImageSourceClip extends BMGSourceClip {
        public final String url;
        public final double duration;
        public final double clipDuration;
        public final long motionBlurNum;
        public final long[] previewTrimTimes;
        /**
         * Starts at 1, so an image never given a scale factor is used at its own size.
         */
        private float mScaleFactor = 1f;

        public ImageSourceClip(String url, double duration, double clipDuration, long motionBlurNum, long[] previewTrimTimes) {
            this.url = url;
            this.duration = duration;
            this.clipDuration = clipDuration;
            this.motionBlurNum = motionBlurNum;
            this.previewTrimTimes = previewTrimTimes;
        }

        @Override
        public String getUrl() {
            // Returns the url field directly, so it is null when the clip was built with a null
            // url.
            return url;
        }

        public void setScaleFactor(float scaleFactor) {
            mScaleFactor = scaleFactor;
        }
    }

    /** Background music played whole from startTime (ms), at a volume. */
    public static class EntireBgmSourceClip extends BMGSourceClip {
        public final String path;
        public final double startTime;
        /**
         * duration and playDuration are longs while startTime is a double, so fractions are kept
         * only for the start.
         */
        public final long duration;
        public final long playDuration;
        public final float volume;

        public EntireBgmSourceClip(String path, double startTime, long duration, long playDuration, float volume) {
            this.path = path;
            this.startTime = startTime;
            this.duration = duration;
            this.playDuration = playDuration;
            this.volume = volume;
        }

        @Override
        public String getUrl() {
            // The music file's path serves as this clip's url.
            return path;
        }
    }
}
