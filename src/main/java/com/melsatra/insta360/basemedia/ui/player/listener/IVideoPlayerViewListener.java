/*
 * Receives events from a video player: play state and position, seeks, clip and cut-scene
 * switches, buffering and cache progress, decode and stream reports, optimization-step and
 * anti-shake progress, stabilizer updates, fluency results and frame-rate measurements. Every
 * callback has an empty default, so a listener overrides only what it needs. Through setCallback
 * the listener can be given an IVideoPlayerViewListenerCallback. It can keep that callback to pull
 * context, params, tracking data and the frame track when it needs them, because the events do not
 * carry these values.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

import android.content.Context;
import android.util.Pair;

import com.melsatra.arvbmg.previewer.PlayBackTracking;
import com.melsatra.arvbmg.previewer.RenderTracking;
import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack;

/**
 * 视频播放器的事件监听：播放状态、进度、seek、加载与防抖进度等。
 */
public interface IVideoPlayerViewListener extends IBasePlayerViewListener {

    /**
     * Hands the listener what the player exposes: its context, params and tracking data.
     */
    default void setCallback(IVideoPlayerViewListenerCallback callback) {
    }

    /**
     * Read side handed to the listener; getParams is typed Object, so a listener casts it to the
     * params type it expects before using it.
     */
    interface IVideoPlayerViewListenerCallback {
        Context getContext();

        Object getParams();

        /**
         * Render tracking data comes as the pair's first element and playback tracking data as its
         * second.
         */
        Pair<RenderTracking.RenderTrackingData, PlayBackTracking.PlayBackTrackingData> getTrackingData();

        PlayerFrameTrack getPlayerFrameTrack();
    }

    default void onPlayStateChanged(boolean isPlaying) {
    }

    default void onPlayPause() {
    }

    default void onPlayResume() {
    }

    default void onCompletion() {
    }

    /**
     * Both values are doubles; a listener that shows a played fraction divides progress by
     * duration and must guard the case where duration is zero.
     */
    default void onProgressChanged(double progress, double duration) {
    }

    default void onSeekComplete() {
    }

    default void onSeekError(int errorCode) {
    }

    default void onSeekCompleteFrameRenderFinish() {
    }

    default void onPlayClip(int index) {
    }

    default void onPlayCutScene(int prev, int next) {
    }

    default void onPlayerDestroy() {
    }

    default void onReBuffer(int stateI, int state) {
    }

    default void onPrepareCacheProgress(int percent) {
    }

    default void onDecodeReport(int width, int decodeType) {
    }

    default void onDashStreamChanged(int newStreamIndex) {
    }

    default void onFpsNotify(double fps) {
    }

    default void onEncounterBadFrame(double mediaTime, int clipIndex, int playId, boolean isFirstFrame) {
    }

    default void onLoadExtraData(int index, int extraPos) {
    }

    /**
     * Reports progress at two levels, a media index out of videoCount and a step index out of
     * runnableCount, so a listener can tell which step of which media is running.
     */
    default void onOptimizationRunnable(int index, int videoCount, int runnableIndex, int runnableCount) {
    }

    default void onGenerateProxyFileProgress(int index, int count, float progress) {
    }

    default void onCalculateAntiShakeDataProgress(int clipCount, int currentClip, float percent) {
    }

    default void onStabilizerUpdateStart() {
    }

    /**
     * Per-clip completion carries the clip index, while onStabilizerUpdateAllFinish has no
     * argument, so clip-level and overall completion arrive as separate calls.
     */
    default void onStabilizerUpdateFinish(int clipIndex) {
    }

    default void onStabilizerUpdateAllFinish() {
    }

    default void onPlayingFluencyResult(double fluentFactor, double clipSrcTimeMs, int durationMs) {
    }

    default void onRenderFps(double renderFps) {
    }
}
