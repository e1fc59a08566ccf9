/*
 * Contract for a decoration overlay on a VideoPlayerView. It is initialised with project params,
 * builds its view inside a parent FrameLayout, and is resized with layout params plus a list of
 * cropping arrays. It is refreshed by play time, can take graphic touch events, and tears its view
 * down in destroyView.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.VideoPlayerView;

import java.util.List;

public interface IPlayerDecorationController {

    void init(IProjectParams params, VideoPlayerView videoPlayerView);

    void createView(FrameLayout parentView);

    void updateViewSize(FrameLayout.LayoutParams layoutParams, List<int[]> croppingList);

    boolean updateView(double playTimeS, boolean last);

    /**
     * Optional hook that receives the render Transform; it does nothing unless an implementation
     * overrides it.
     */
    default void updateViewIfNeedBeforeOnRenderBefore(Transform transform) {
    }

    boolean onGraphicTouchEvent(MotionEvent motionEvent);

    void destroyView();
}
