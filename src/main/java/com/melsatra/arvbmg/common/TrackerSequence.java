package com.melsatra.arvbmg.common;

/**
 * The positions of one tracked target from its start to its end timestamp.
 */
public class TrackerSequence {
    public long targetId;
    public long startTimestamp;
    public long endTimestamp;
    public PositionOrientation[] positionOrientations;
    public String targetName;
}
