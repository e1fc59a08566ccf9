package com.melsatra.arvbmg.shandowclone;

/**
 * A tracked subject at one moment of a clip (timestamp in ms), from which the shadow-clone,
 * frame-delay and stop-motion exports take their frames.
 */
public class TrackTarget {
    public long timestamp;
}
