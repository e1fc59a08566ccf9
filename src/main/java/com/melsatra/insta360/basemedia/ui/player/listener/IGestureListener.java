/*
 * Declares the touch callbacks a player view can send to one listener, and the animation callbacks
 * that follow a fling or a zoom. Every method has an empty default, so an implementer overrides
 * only the events it needs.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

import android.view.MotionEvent;

/**
 * 播放器手势回调：按下、点击、滑动、缩放与惯性动画。
 */
public interface IGestureListener {

    /**
     * Called before the player handles a down event.
     */
    default void beforeOnDown(MotionEvent e) {
    }

    /**
     * Of the event callbacks, only onDown, onTap and onDoubleTap hand a boolean back to the
     * caller, and each default returns false.
     */
    default boolean onDown(MotionEvent e) {
        return false;
    }

    default boolean onTap(MotionEvent e) {
        return false;
    }

    default boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    default void onUp() {
    }

    default void onLongPress(MotionEvent e) {
    }

    default void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    default void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    }

    default void onFlingAnimation() {
    }

    default void onFlingAnimationEnd() {
    }

    default void onZoom() {
    }

    default void onZoomAnimation() {
    }

    default void onZoomAnimationEnd() {
    }

    /**
     * True keeps the view where the touch began instead of zooming.
     */
    default boolean needInterceptZoom() {
        return false;
    }

    default void onActionFinish() {
    }
}
