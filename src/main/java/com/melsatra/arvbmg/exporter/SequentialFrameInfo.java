package com.melsatra.arvbmg.exporter;

/**
 * What the sequential exporter renders next: a decoded frame sample with its state (0: a frame;
 * otherwise a state with no sample, such as the end of the sequence).
 */
public class SequentialFrameInfo {
    public final FrameExporterSample sample;
    public final int state;

    public SequentialFrameInfo(FrameExporterSample sample, int state) {
        this.sample = sample;
        this.state = state;
    }
}
