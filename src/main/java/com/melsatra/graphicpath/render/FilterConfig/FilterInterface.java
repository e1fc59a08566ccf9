package com.melsatra.graphicpath.render.FilterConfig;

/**
 * What the renderer asks of a filter or a filter config.
 */
public interface FilterInterface {
    /** 0 for a filter config, 1 for a filter object. */
    int getInterfType();

    String getName();

    boolean isSupportsBitDepth(int bitDepth);
}
