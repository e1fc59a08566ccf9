package com.melsatra.arvbmg.exporter2;

/**
 * Performance data of a whole export, reported by the engine.
 */
public class INSTotalExportVideoData {
}
