/*
 * Mutable holder that adds a track target list, an integer cache type and an image cache path to
 * the inherited SimpleExportVideoParams settings. Each setter stores the given reference, so later
 * edits to the caller's list show through the getter.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.video;

import com.melsatra.arvbmg.shandowclone.TrackTarget;

import java.util.List;

public class MultiFrameDelayExportParams extends SimpleExportVideoParams {
    private List<TrackTarget> mTrackTargetList;

    /**
     * Reads as 0 until setCacheType is called, and the image cache path reads as null until set.
     */
    private int mCacheType;
    private String mImageCachePath;

    public List<TrackTarget> getTrackTargetList() {
        return mTrackTargetList;
    }

    public void setTrackTargetList(List<TrackTarget> trackTargetList) {
        this.mTrackTargetList = trackTargetList;
    }

    public int getCacheType() {
        return mCacheType;
    }

    public void setCacheType(int cacheType) {
        this.mCacheType = cacheType;
    }

    public String getImageCachePath() {
        return mImageCachePath;
    }

    public void setImageCachePath(String imageCachePath) {
        this.mImageCachePath = imageCachePath;
    }

}
