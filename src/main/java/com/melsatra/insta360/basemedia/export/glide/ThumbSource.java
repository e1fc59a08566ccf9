/*
 * Six constants naming thumbnail sources; the enum has no fields or behavior.
 */
package com.melsatra.insta360.basemedia.export.glide;

public enum ThumbSource {
    APEI, ORIGIN, THUMB, CLOUD, CLOUD_APEI, NONE;
}
