/*
 * Snapshot of player and render state that a detection runner takes before and after detection;
 * every field except transform is final. The runner compares playId, transform and
 * isPlayerPrepared between its two snapshots. It reads the render size and subRectInfo to
 * normalise and filter boxes, and frees videoSampleGroup once a result arrives.
 */
package com.melsatra.insta360.basemedia.ui.player.video.detector;

import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;
import com.melsatra.insta360.basemedia.ui.player.video.TimeInfo;

public class DetectContext {

    final int playId;// 播放 id
    final int renderWidth;// render 的 width
    final int renderHeight;// render 的 height
    /**
     * Passed to RoiDetect.detect as 1 when true and 0 when false.
     */
    final boolean isNewDetect;
    final boolean isMultiView;// 是否全景
    final boolean isPlayerPrepared;// 播放器是否已准备
    final double currentFrameTime;// 当前帧时间
    final TimeInfo timeInfo;
    /**
     * Not final, so setTransForm can replace it after construction.
     */
    Transform transform;// 当前的transform
    final RectInfo subRectInfo;// 当前视窗范围
    /**
     * The runner frees these samples after a failed start check or a non-null result, so they must
     * not be used once detection has completed.
     */
    public final VideoSampleGroup videoSampleGroup;// 画面
    /**
     * Must be non-null for detection to start; the flat runner starts its detection on it.
     */
    final BMGPreviewerSessionRender render;

    /**
     * Stores every argument as given with no null checks; checkInitialContext and
     * checkFinalizeContext validate the fields later.
     */
    public DetectContext(int playId, int renderWidth, int renderHeight, boolean isNewDetect, boolean isMultiView, boolean isPlayerPrepared, double currentFrameTime, TimeInfo timeInfo, Transform transform, RectInfo subRectInfo, VideoSampleGroup videoSampleGroup, BMGPreviewerSessionRender render) {
        this.playId = playId;
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
        this.isNewDetect = isNewDetect;
        this.isMultiView = isMultiView;
        this.isPlayerPrepared = isPlayerPrepared;
        this.currentFrameTime = currentFrameTime;
        this.timeInfo = timeInfo;
        this.transform = transform;
        this.subRectInfo = subRectInfo;
        this.videoSampleGroup = videoSampleGroup;
        this.render = render;
    }

    @Override
    public String toString() {
        // Printed in full by run when the initial context check fails.
        return "DetectContext{" +
                "playId=" + playId +
                ", renderWidth=" + renderWidth +
                ", renderHeight=" + renderHeight +
                ", isNewDetect=" + isNewDetect +
                ", isMultiView=" + isMultiView +
                ", isPlayerPrepared=" + isPlayerPrepared +
                ", currentFrameTime=" + currentFrameTime +
                ", timeInfo=" + timeInfo +
                ", transform=" + transform +
                ", subRectInfo=" + subRectInfo +
                ", videoSampleGroup=" + videoSampleGroup +
                ", render=" + render +
                '}';
    }

    // ===================================== Public Method ==============================================================

    public void setTransForm(Transform transform) {
        this.transform = transform;
    }

    public int getRenderWidth() {
        // Used as a divisor when normalising boxes, so a zero width gives infinite or NaN
        // coordinates.
        return renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }
}
