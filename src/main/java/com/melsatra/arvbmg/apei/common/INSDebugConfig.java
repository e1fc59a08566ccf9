package com.melsatra.arvbmg.apei.common;

/**
 * Debug options of an Apei analysis, read by the engine.
 */
public class INSDebugConfig {
}
