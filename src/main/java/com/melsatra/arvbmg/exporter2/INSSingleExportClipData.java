package com.melsatra.arvbmg.exporter2;

/**
 * Performance data of one exported clip, reported by the engine.
 */
public class INSSingleExportClipData {
}
