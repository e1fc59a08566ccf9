package com.melsatra.arvbmg.exporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's exported-video time picker (the native decoder is not rebuilt): the
 * source time of each frame of the export, one frame every FRAME_INTERVAL_MS of output time, mapped
 * back through the time scales (factor = output ms per source ms) from startTrim to stopTrim.
 */
public class VideoTimePicker {

    static final double FRAME_INTERVAL_MS = 1000.0 / 30;

    public static double[] calculateVideoTime(String destFilePath, double startTrim, double stopTrim,
                                              ExporterClip.ExporterTimeScale[] timeScales) {
        if (destFilePath == null || stopTrim <= startTrim) {
            return null;
        }
        List<Double> times = new ArrayList<>();
        double src = startTrim;
        while (src < stopTrim) {
            times.add(src);
            double factor = 1.0;
            if (timeScales != null) {
                for (ExporterClip.ExporterTimeScale scale : timeScales) {
                    if (src >= scale.startTimeMs && src < scale.endTimeMs && scale.factor > 0) {
                        factor = scale.factor;
                        break;
                    }
                }
            }
            src += FRAME_INTERVAL_MS / factor;
        }
        double[] result = new double[times.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = times.get(i);
        }
        return result;
    }
}
