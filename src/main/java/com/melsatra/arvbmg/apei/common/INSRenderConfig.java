package com.melsatra.arvbmg.apei.common;

/**
 * Render options of an Apei analysis, read by the engine.
 */
public class INSRenderConfig {
}
