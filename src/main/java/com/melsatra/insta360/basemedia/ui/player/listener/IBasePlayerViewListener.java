package com.melsatra.insta360.basemedia.ui.player.listener;

import android.content.Context;

/**
 * Deprecated. Every callback but onFail has an empty default, so an implementation only has to
 * provide onFail.
 */
@Deprecated
public interface IBasePlayerViewListener {

    /**
     * 播放失败。
     *
     * @param exceptionType 异常类型
     * @param customMessage 一些附加信息
     * @param exMessage     异常信息的message
     */
    void onFail(int exceptionType, String customMessage, String exMessage);

    /**
     * 视频解码后首次渲染回调
     */
    default void onFirstFrameRender() {
    }

    /**
     * 缓冲状态发生变化
     */
    default void onLoadingStatusChanged() {
    }

    /**
     * 缓冲结束
     */
    default void onLoadingFinish() {
    }

    /**
     * 视频播放需要自动replay时的回调
     */
    default void onAutoReplay() {
    }

    /**
     * 销毁一些依附于播放资源的变量，防止泄露。
     *
     * @param type 类型
     */
    default void onDestroyResource(int type) {
    }

    /**
     * 额外的调试信息
     *
     * @return 调试文本
     */
    default String getExtraDebugText() {
        return "";
    }

    /**
     * 设置回调，回调中可以获取一些其他信息以及类本身
     *
     * @param callback
     */
    default void setCallback(IBasePlayerViewListenerCallback callback) {
    }

    /**
     * Handed over through setCallback. It lets the listener reach back to the player's context,
     * view, params and id, and ask for a replay.
     */
    interface IBasePlayerViewListenerCallback {
        /**
         * 获取context
         *
         * @return
         */
        Context getContext();

        /**
         * 获取PlayerView本身
         *
         * @return
         */
        Object getPlayerView();

        /**
         * 重新播放
         *
         * @param isAutoReplay 是否为自动replay
         */
        void replay(boolean isAutoReplay);

        /**
         * 获取参数
         *
         * @return Object
         */
        Object getParams();

        /**
         * 获取播放器id
         *
         * @return id
         */
        int getPlayId();
    }
}
