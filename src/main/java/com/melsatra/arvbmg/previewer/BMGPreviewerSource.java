package com.melsatra.arvbmg.previewer;

/**
 * The previewer's source: its time scale sections and how their times shift.
 */
public class BMGPreviewerSource {

    /** How a clip's source times are shifted: as recorded, or as re-parsed by the AI analysis. */
    public enum ShiftType {
        ShiftTypeNormal,
        ShiftTypeAI
    }

    /**
     * A section of a clip's source time (ms) played at a scale (100 is the recorded speed); a
     * curve section goes from scaleStart to scaleEnd.
     */
    public static class ClipTimeScale {
        public double startTimeInSrc;
        public double endTimeInSrc;
        public double scale;
        public double scaleStart;
        public double scaleEnd;
        public boolean enableMotionBlur;
        public boolean videoKeyframeOnly;
        public double repeatToFps;
        public ShiftType shiftType = ShiftType.ShiftTypeNormal;

        public ClipTimeScale(double startTimeInSrc, double endTimeInSrc, double scale, boolean videoKeyframeOnly,
                             double repeatToFps) {
            this(startTimeInSrc, endTimeInSrc, scale, scale, scale, false, repeatToFps);
            this.videoKeyframeOnly = videoKeyframeOnly;
        }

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
}
