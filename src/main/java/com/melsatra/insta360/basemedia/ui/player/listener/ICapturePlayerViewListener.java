package com.melsatra.insta360.basemedia.ui.player.listener;

import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack;

/**
 * Only onFirstFrameRender, onFpsNotify and onReBuffer have defaults. Every other callback,
 * including destroyResources and isPanoLive, must be implemented.
 */
public interface ICapturePlayerViewListener {

    /**
     * 首次渲染
     */
    default void onFirstFrameRender() {
    }

    /**
     * 开始渲染
     */
    void onFrameRenderStarted();

    /**
     * 记录帧率
     */
    default void onFpsNotify(double aFps) {
    }

    /**
     * 某一帧渲染结束
     */
    void onFrameRendered();

    /**
     * 某一帧渲染完成
     *
     * @param currentPosition 当前帧时间
     */
    void onFrameRender(double currentPosition);

    /**
     * 跳过一些非关键帧
     */
    void onSkipNotKeyFrame();

    /**
     * 重新缓冲
     *
     * @param timeout
     * @param count
     */
    default void onReBuffer(int timeout, int count) {
    }

    /**
     * 更新直方图
     *
     * @param data
     */
    void onUpdateHistogram(int[] data);

    /**
     * 同步目标图标旋转角度
     *
     * @param rotate         旋转角度
     * @param isNeedCompatic
     */
    void onUpdateRotateDegree(int rotate, boolean isNeedCompatic);

    /**
     * 释放渲染相关
     */
    void onReleaseCameraPipeline();

    /**
     * 释放某些对象
     *
     * @param track
     */
    void destroyResources(PlayerFrameTrack track);

    /**
     * 是否为直播
     *
     * @return
     */
    boolean isPanoLive();
}
