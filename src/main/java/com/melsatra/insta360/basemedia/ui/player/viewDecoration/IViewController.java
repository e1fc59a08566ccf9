/*
 * Controller contract for one view decoration. It is initialised with media params, a listener and
 * an export flag, then creates, resizes with a single cropping array, updates by play time and
 * destroys its view. Most other hooks default to no-ops or fixed answers, so an implementation
 * overrides only what it needs.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IViewDecorationListener;

public interface IViewController {

    void init(IMediaParams params, IViewDecorationListener listener, boolean forExport);

    void createView(FrameLayout parentView);

    void updateViewSize(FrameLayout.LayoutParams layoutParams, int[] cropping);

    boolean updateView(double playTimeS, boolean last);

    void destroyView();

    /**
     * By default no touch event is consumed.
     */
    default boolean onGraphicTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    default void initDataAfterViewReady() {
    }

    default void awaitUpdateFinish(double playTimeS) {
    }

    default void interruptAwait() {
    }

    /**
     * By default the controller reports no data for export and no need to resize while invisible.
     */
    default boolean containsDataForExport() {
        return false;
    }

    default boolean needUpdateViewSizeInvisible() {
        return false;
    }

    /**
     * By default, preparing is just an immediate updateView with the same arguments. With that
     * default, cancelPush and commitPush have nothing staged to act on and do nothing.
     */
    default boolean prepareUpdate(double playTimeS, boolean last) {
        return updateView(playTimeS, last);
    }

    default void cancelPush() {
    }

    default void commitPush() {
    }

    /**
     * Null by default, meaning no snapshot is held.
     */
    default Object getLastSnapshot() {
        return null;
    }

    /**
     * Defaults to true, so a controller that does not override this counts as having data for any
     * audio start time.
     */
    default boolean hasData(double audioStartTimeS) {
        return true;
    }

    default void attachView(FrameLayout parentView) {
    }

    default void detachView(FrameLayout parentView) {
    }
}
