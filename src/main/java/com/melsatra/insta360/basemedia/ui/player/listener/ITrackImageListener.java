/*
 * Receives tracking lifecycle events: start, stop, errors, loss, recovery and per-frame results.
 * Most default methods pass through onTrackStatusNotify, so an implementer can override that one
 * method to see every state update. Loss events send the state-error code with placeholder values.
 * Recovery and result events unpack a DeepTrackTargetResult into its arguments.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

import com.melsatra.algorithm.deeptrack.DeepTrackAbstract;
import com.melsatra.insta360.basemedia.ui.player.video.VideoPlayerView;

public interface ITrackImageListener {

    /**
     * 开始跟踪后回调
     * @param bucket
     * @param isRaw
     */
    void onTrackStart(String bucket, boolean isRaw);

    /**
     * 停止跟踪
     *
     * @param trackId 数据的key
     */
    default void onStopTrack(long trackId) {
    }

    /**
     * 停止跟踪
     *
     * @param trackId 数据的key
     * @param reason  停止的原因
     */
    default void onStopTrack(long trackId, VideoPlayerView.StopTrackReason reason) {
        // The default forwards to the one-argument form and drops the reason, so implementations
        // that override only onStopTrack(long) are still notified.
        onStopTrack(trackId);
    }

    /**
     * 跟踪错误
     */
    default void onDeepTrackError() {
    }

    /**
     * 跟踪状态参数回调
     * @param trackState 跟踪状态
     * @param outFrameIndex 帧数索引
     * @param fov fov角度
     * @param normalizeCenterLatitudeAndLongitude 追踪目标中心点
     * @param positions 点集
     * @param timestamps 时间戳
     * @param smoothCenterLatitudeAndLongitude 追踪目标平滑点。
     */
    default void onTrackStatusNotify(int trackState, long outFrameIndex, float fov,
                                     float[] normalizeCenterLatitudeAndLongitude,
                                     float[] positions,

                                     float[] smoothCenterLatitudeAndLongitude, double timestamps, float[] mainClothPosition) {
    }

    /**
     * 跟踪丢失
     */
    default void onDeepTrackLost() {
        // Sends the state-error code with frame index 0, fov -1, time -1 and null arrays, so
        // onTrackStatusNotify implementations must accept null arrays.
        onTrackStatusNotify(DeepTrackAbstract.DeepTrackerErrorCode.DEEP_TRACKER_ERROR_CODE_STATE_ERROR.getErrorCode(), 0, -1, null, null, null, -1, null);
    }

    /**
     * 初次跟踪丢失
     */
    default void onDeepTrackStartLost() {
        // Sends the same error-state placeholders as onDeepTrackLost.
        onTrackStatusNotify(DeepTrackAbstract.DeepTrackerErrorCode.DEEP_TRACKER_ERROR_CODE_STATE_ERROR.getErrorCode(), 0, -1, null, null, null, -1, null);
        onTrackStatusNotify(DeepTrackAbstract.DeepTrackerErrorCode.DEEP_TRACKER_ERROR_CODE_STATE_ERROR.getErrorCode(), 0, -1, null, null, null, -1, null);
    }

    /**
     * 跟踪恢复中
     * @param result
     */
    default void onDeepTrackRecovering(DeepTrackTargetResult result) {
        // Arguments map by position: type, frame count, fov, rotate, unsmoothed rotate, rect,
        // time, unsmoothed bottom-middle position. The other recovery and result defaults use the
        // same mapping.
        onTrackStatusNotify(result.getType(), result.getFrameCount(), result.getFov(), result.getRotate(), result.getUnsmoothRotate(), result.getRect(), result.getTime(),result.getUnsmoothBottomMiddlePosition());
    }

    /**
     * 跟踪恢复中
     * @param result
     */
    default void onDeepTrackRecoveringOneSecond(DeepTrackTargetResult result) {
        onTrackStatusNotify(result.getType(), result.getFrameCount(), result.getFov(), result.getRotate(), result.getUnsmoothRotate(), result.getRect(), result.getTime(),result.getUnsmoothBottomMiddlePosition());
    }

    /**
     * The default does not pass hasTimeout on, so onTrackStatusNotify cannot tell a timed-out
     * recovery from any other.
     */
    default void onDeepTrackRecoveringSuccess(DeepTrackTargetResult result, boolean hasTimeout) {
        onTrackStatusNotify(result.getType(), result.getFrameCount(), result.getFov(), result.getRotate(), result.getUnsmoothRotate(), result.getRect(), result.getTime(),result.getUnsmoothBottomMiddlePosition());
    }

    /**
     * 跟踪成功
     * @param result 跟踪结果
     */
    default void onDeepTrackResult(DeepTrackTargetResult result) {
        onTrackStatusNotify(result.getType(), result.getFrameCount(), result.getFov(), result.getRotate(), result.getUnsmoothRotate(), result.getRect(), result.getTime(),result.getUnsmoothBottomMiddlePosition());
    }

}
