package com.melsatra.sdk.media.api.listener

import android.view.MotionEvent

/**
 * Touch events of a player view; only the fact of a scroll is reported, not its distances.
 */
interface PlayerGestureListener {
    fun onDown(e: MotionEvent): Boolean = false
    fun onTap(e: MotionEvent): Boolean = false
    fun onUp() {}
    fun onLongPress(e: MotionEvent) {}
    fun onZoom() {}
    fun onZoomAnimation() {}
    fun onZoomAnimationEnd() {}
    fun onScroll() {}
    fun onFlingAnimation() {}
    fun onFlingAnimationEnd() {}
}
