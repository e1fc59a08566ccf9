package com.melsatra.arvbmg.exporter;

/**
 * The settings of a video export, handed to the engine.
 */
public class BMGExportInfo {
}
