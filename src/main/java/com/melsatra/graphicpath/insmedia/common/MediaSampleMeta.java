package com.melsatra.graphicpath.insmedia.common;

/**
 * What is known of one media sample (its time, size and flags), passed with the sample data.
 */
public class MediaSampleMeta {
}
