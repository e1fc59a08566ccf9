/*
 * Extends SimpleExportVideoParams with settings for the trail-style shadow export: a stay time,
 * the tracked targets, a flag for a normal or multi-resource project, and that project's cache
 * path. Fields are plain getter and setter pairs with no validation. Unset ints read as 0 and
 * unset references as null, so a default instance selects the normal project.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.video;

import com.melsatra.arvbmg.shandowclone.TrackTarget;

import java.util.List;

public class Shadow2ExportVideoParams extends SimpleExportVideoParams {
    /**
     *  随轨拖影stayTime参数
     */
    private int mStayTime;

    /**
     *  追踪个体列表
     */
    private List<TrackTarget> mTrackTargetList;

    /**
     * 0-导随轨拖影正常工程，1-导随轨拖影多资源工程
     */
    private int mMultiExport;

    /**
     * 视频拖影多资源工程路径
     */
    private String mShadowCachePath;

    /**
     * Keeps the caller's list itself, not a copy, so edits made to it afterwards change what
     * getTrackTargetList returns.
     */
    public void setTrackTargetList(List<TrackTarget> trackTargetList) {
        this.mTrackTargetList = trackTargetList;
    }

    public List<TrackTarget> getTrackTargetList() {
        return mTrackTargetList;
    }

    public void setStayTime(int stayTime) {
        this.mStayTime = stayTime;
    }

    public int getStayTime() {
        return mStayTime;
    }

    /**
     * Any int is stored. Nothing here limits it to the 0 and 1 described on the field.
     */
    public void setMultiExport(int multiExport) {
        this.mMultiExport = multiExport;
    }

    public int getMultiExport() {
        return mMultiExport;
    }

    public void setShadowCachePath(String shadowCachePath) {
        this.mShadowCachePath = shadowCachePath;
    }

    public String getShadowCachePath() {
        return mShadowCachePath;
    }

}
