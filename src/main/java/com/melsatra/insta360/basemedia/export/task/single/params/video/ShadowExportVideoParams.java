/*
 * Extends SimpleExportVideoParams with inputs for the video shadow or miniature export: tracked
 * targets, an array of model ID paths, an anchor file path, the multi-resource cache path, a
 * thickness threshold and a mode selector. Each setter assigns its argument directly and each
 * getter returns it unchanged, with no checks or copies. A new instance therefore has null
 * references, a 0.0f threshold and mode 0.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.video;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.arvbmg.shandowclone.TrackTarget;

import java.util.List;

public class ShadowExportVideoParams extends SimpleExportVideoParams {

    /**
     * 追踪个体列表
     */
    private List<TrackTarget> mTrackTargetList;

    /**
     * 模型内容和路径配置信息
     */
    private ModelIDPath[] mModelPath;

    /**
     * anchor文件路径
     */
    private String mAnchorFilePath;

    /**
     * 视频拖影/缩影多资源工程路径
     */
    private String mShadowCachePath;

    /**
     * 厚薄拖影参数设置
     */
    private float mThickThr;

    /**
     * 视频拖影0，视频缩影1
     */
    private int mShadowFunMode;

    public void setTrackTargetList(List<TrackTarget> trackTargetList) {
        this.mTrackTargetList = trackTargetList;
    }

    public List<TrackTarget> getTrackTargetList() {
        return mTrackTargetList;
    }

    /**
     * The array reference is stored as passed, so later writes into the caller's array are visible
     * through getModelPath.
     */
    public void setModelPath(ModelIDPath[] modelPath) {
        this.mModelPath = modelPath;
    }

    public ModelIDPath[] getModelPath() {
        return mModelPath;
    }

    public void setAnchorFilePath(String anchorFilePath) {
        this.mAnchorFilePath = anchorFilePath;
    }

    public String getAnchorFilePath() {
        return mAnchorFilePath;
    }

    public void setShadowCachePath(String shadowCachePath) {
        this.mShadowCachePath = shadowCachePath;
    }

    public String getShadowCachePath() {
        return mShadowCachePath;
    }

    /**
     * No range is enforced, and until this is called the threshold is 0.0f.
     */
    public void setThickThr(float thickThr) {
        this.mThickThr = thickThr;
    }

    public float getThickThr() {
        return mThickThr;
    }

    /**
     * Accepts any int, not only the 0 and 1 listed on the field. The default of 0 is the first of
     * those two modes.
     */
    public void setShadowFunMode(int shadowFunMode) {
        this.mShadowFunMode = shadowFunMode;
    }

    public int getShadowFunMode() {
        return mShadowFunMode;
    }

}
