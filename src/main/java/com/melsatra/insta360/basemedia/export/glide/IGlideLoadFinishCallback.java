/*
 * Notified when a Glide load finishes, with the thumbnail source, timing and a hit flag.
 */
package com.melsatra.insta360.basemedia.export.glide;

public interface IGlideLoadFinishCallback {
    public void onFinish(ThumbSource thumbSource, long postCost, int duration, boolean isHit);
}
