package com.melsatra.arvbmg.exporter;

import java.util.Arrays;

/**
 * A clip's block denoise input: the ISO of each frame kept (by source time), the firmware frame
 * times, and the ISO-to-denoise-param mappings.
 */
public class BlockDenoiseData {
    public SrcTimeMsISOPair[] srcTimeMsISOPairs;
    public double[] firmwareFramePts;
    public BlockDenoiseParamMapping[] blockDenoiseParamMappings;

    public static class SrcTimeMsISOPair {
        public final double srcTimeMs;
        public final double iso;

        public SrcTimeMsISOPair(double srcTimeMs, double iso) {
            this.srcTimeMs = srcTimeMs;
            this.iso = iso;
        }
    }

    /** From this ISO up: how many reference frames, and the luminance threshold, to denoise with. */
    public static class BlockDenoiseParamMapping {
        public final int iso;
        public final int refCount;
        public final int thresholdLum;

        public BlockDenoiseParamMapping(int iso, int refCount, int thresholdLum) {
            this.iso = iso;
            this.refCount = refCount;
            this.thresholdLum = thresholdLum;
        }

        @Override
        public String toString() {
            return Arrays.toString(new int[]{iso, refCount, thresholdLum});
        }
    }
}
