/*
 * Counts decoded, render-started and render-ended frames for one playback session. It flags lag
 * when render-end calls arrive more than 300 ms apart. Elapsed time is measured from construction
 * with SystemClock.elapsedRealtime, and toMap copies the three counters into a stats map.
 */
package com.melsatra.insta360.basemedia.ui.player.params;

import android.os.SystemClock;

import java.util.HashMap;

public class PlayerFrameTrack {

    private long decodeOutputFrames = 0;
    private long renderedStartFrames = 0;
    private long renderedEndFrames = 0;
    /**
     * Captured at construction, so getTrackerDuration subtracts it from the current clock to give
     * milliseconds since creation.
     */
    private final long trackerDuration = SystemClock.elapsedRealtime();
    private boolean isLag = false;
    private long endFrameDuration = 0;

    public void increaseDecode() {
        decodeOutputFrames++;
    }

    public void increaseStartFrame() {
        renderedStartFrames++;
    }

    public void increaseEndFrame() {
        renderedEndFrames++;

        if (!isLag) {
            if (endFrameDuration == 0) {
                endFrameDuration = SystemClock.elapsedRealtime();
            } else {
                long duration = SystemClock.elapsedRealtime();
                // Once set, isLag stays true and no further checks run. For example, end frames at
                // 1000, 1200 and 1600 ms give a 400 ms gap, which sets lag.
                if (duration - endFrameDuration > 300) {
                    isLag = true;
                    return;
                }
                endFrameDuration = duration;
            }
        }
    }

    public long getRenderedStartFrames() {
        return renderedStartFrames;
    }

    public long getDecodeOutputFrames() {
        return decodeOutputFrames;
    }

    public long getRenderedEndFrames() {
        return renderedEndFrames;
    }

    public boolean isLag() {
        return isLag;
    }

    public long getTrackerDuration() {
        return SystemClock.elapsedRealtime() - trackerDuration;
    }

    //保存帧数之类的
    public void toMap(HashMap<String, Object> map) {
        map.put("decode_output_frames", decodeOutputFrames);
        map.put("rendered_start_frames", renderedStartFrames);
        map.put("rendered_end_frames", renderedEndFrames);
    }
}
