package com.melsatra.graphicpath.render.util;

/**
 * The horizon correction of a flat video, handed to the engine.
 */
public class HorizontalCorrector {
}
