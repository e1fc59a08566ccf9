package com.melsatra.algorithm.analyzeAlgo.base.tool;

import com.melsatra.arvbmg.common.TrackerSequence;

/**
 * The algorithm engine's tracker sequence files (JSON): read into sequences and written from them.
 */
public class BMGJsonHelper {
    /** The sequences in the file at jsonPath; null if it can't be read. */
    public static native TrackerSequence[] convertJsonPathToTrackerSequence(String jsonPath);

    /** Writes the sequences to jsonPath; whether it was written. */
    public static native boolean convertTrackerSequenceTojson(String jsonPath, TrackerSequence[] trackerSequences);
}
