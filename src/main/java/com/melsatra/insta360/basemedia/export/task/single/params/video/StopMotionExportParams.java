/*
 * Adds stop-motion inputs to the simple export video params: a cache path, nested lists of track
 * targets, a list of skeleton cache paths and two model paths. Setters store the given references
 * as they are, with no checks.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.video;

import com.melsatra.arvbmg.shandowclone.TrackTarget;

import java.util.List;

public class StopMotionExportParams extends SimpleExportVideoParams {

    private String mStopMotionCachePath;
    private List<List<TrackTarget>> mTrackTargetLists;
    private List<String> mSkeletonCachePathList;

    public void setStopMotionCachePath(String stopMotionCachePath) {
        this.mStopMotionCachePath = stopMotionCachePath;
    }

    public String getStopMotionCachePath() {
        return mStopMotionCachePath;
    }

    public void setTrackTargetLists(List<List<TrackTarget>> trackTargetLists) {
        this.mTrackTargetLists = trackTargetLists;
    }

    public List<List<TrackTarget>> getTrackTargetLists() {
        return mTrackTargetLists;
    }

    /**
     * Public fields with no accessors, read and written directly.
     */
    public String personDetectModelPath;
    public String headDetectModelPath;

    public void setSkeletonCachePathList(List<String> skeletonCachePathList) {
        this.mSkeletonCachePathList = skeletonCachePathList;
    }

    public List<String> getSkeletonCachePathList() {
        return mSkeletonCachePathList;
    }

}
