package net.ypresto.androidtranscoder.engine;

/**
 * Stand-in for the transcoder library's TranscodeInfo (a fork of android-transcoder that no
 * registry serves): only its TimeScale, a source range in microseconds played at a speed factor.
 */
public class TranscodeInfo {

    public static class TimeScale {
        public final long startUs;
        public final long endUs;
        public final double speed;

        public TimeScale(long startUs, long endUs, double speed) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.speed = speed;
        }
    }
}
