package com.melsatra.arvbmg.exporter2;

/**
 * The algorithm information of one exported clip, reported by the engine.
 */
public class ExporterClipAlgoInfo {
}
