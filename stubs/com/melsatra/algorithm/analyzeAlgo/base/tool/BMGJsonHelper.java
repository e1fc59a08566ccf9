// Stand-in for the engine's tracker-sequence JSON tool (the native engine is not rebuilt): reads and writes the sequences as JSON with Gson.
package com.melsatra.algorithm.analyzeAlgo.base.tool;

import com.google.gson.Gson;
import com.melsatra.arvbmg.common.PositionOrientation;
import com.melsatra.arvbmg.common.TrackerSequence;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The algorithm engine's tracker sequence files (JSON): read into sequences and written from them.
 */
public class BMGJsonHelper {
    private static final Gson GSON = new Gson();

    /** The sequences in the file at jsonPath; null if it can't be read. */
    public static TrackerSequence[] convertJsonPathToTrackerSequence(String jsonPath) {
        try (Reader reader = Files.newBufferedReader(Paths.get(jsonPath), StandardCharsets.UTF_8)) {
            TrackerSequence[] sequences = GSON.fromJson(reader, TrackerSequence[].class);
            for (TrackerSequence sequence : sequences != null ? sequences : new TrackerSequence[0]) {
                if (sequence.positionOrientations == null) sequence.positionOrientations = new PositionOrientation[0];
            }
            return sequences;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes the sequences to jsonPath; whether it was written. */
    public static boolean convertTrackerSequenceTojson(String jsonPath, TrackerSequence[] trackerSequences) {
        try (Writer writer = Files.newBufferedWriter(Paths.get(jsonPath), StandardCharsets.UTF_8)) {
            GSON.toJson(trackerSequences, writer);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
