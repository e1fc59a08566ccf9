package com.melsatra.arvbmg.exporter2;

/**
 * The sequence denoise settings of a clip, as the engine takes them.
 */
public class ClipSequenceDenoiseData2 {
    public final boolean forceCPU;
    public final double denoiseLevel;

    public ClipSequenceDenoiseData2(boolean forceCPU, double denoiseLevel) {
        this.forceCPU = forceCPU;
        this.denoiseLevel = denoiseLevel;
    }
}
