/*
 * Fans out player lifecycle, layout, playback and touch events to a list of decoration
 * controllers, one built from each decoration. init creates the controllers, createView places a
 * full-size centred container in the parent for them to draw into, the update methods forward
 * time, size and transform changes, and destroyView tears the views down and detaches the
 * container. Controllers are called in list order in every loop.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.VideoPlayerView;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IPlayerDecoration;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IPlayerDecorationController;

import java.util.ArrayList;
import java.util.List;

public class PlayerExtraViewDelegate {
    private List<IPlayerDecorationController> mDecorationControllerList = new ArrayList<>();
    private IProjectParams mProjectParams;
    private FrameLayout mViewContainer;
    private VideoPlayerView mVideoPlayerView;

    /**
     * Appends to the existing list, so calling init twice keeps the earlier controllers and adds a
     * second set.
     */
    public void init(IProjectParams projectParams, VideoPlayerView videoPlayerView, List<IPlayerDecoration> decorationList){
        for (IPlayerDecoration decoration : decorationList) {
            IPlayerDecorationController decorationController = decoration.buildController();

            decorationController.init(projectParams, videoPlayerView);
            mDecorationControllerList.add(decorationController);
        }
    }

    /**
     * Must follow init, since only controllers already in the list get their views created in the
     * container.
     */
    public void createView(FrameLayout parent) {
        mViewContainer = new FrameLayout(parent.getContext());
        mViewContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        parent.addView(mViewContainer);

        for (IPlayerDecorationController decorationController : mDecorationControllerList) {
            decorationController.createView(mViewContainer);
        }
    }

    public void updateExtraViewSize(FrameLayout.LayoutParams fl, List<int[]> pannableViewPort) {
        for (IPlayerDecorationController decorationController : mDecorationControllerList) {
            // Each controller receives its own copy of the layout params, so one controller
            // changing them cannot affect the next.
            decorationController.updateViewSize(new FrameLayout.LayoutParams(fl), pannableViewPort);
        }
    }

    public void updateView(double timestamp, boolean isDragging) {
        for (IPlayerDecorationController decorationController : mDecorationControllerList) {
            decorationController.updateView(timestamp, isDragging);
        }
    }

    public void updateViewIfNeedBeforeOnRenderBefore(Transform transform) {
        for (IPlayerDecorationController decorationController : mDecorationControllerList) {
            decorationController.updateViewIfNeedBeforeOnRenderBefore(transform);
        }
    }

    public boolean onGraphicTouchEvent(MotionEvent event){
        boolean result = false;
        // Once a controller has consumed the event, the remaining ones are not asked
        for (IPlayerDecorationController decorationController : mDecorationControllerList) {
            // Any controller returning true makes the whole call report the event as handled.
            if (result || decorationController.onGraphicTouchEvent(event) ){
                result = true;
            }
        }
        return result;
    }

    /**
     * Controllers are told to destroy their views on every call, but the container is detached and
     * cleared only once; later calls skip the removal.
     */
    public void destroyView() {
        for (IPlayerDecorationController decorationController : mDecorationControllerList) {
            decorationController.destroyView();
        }

        if (mViewContainer != null) {
            ViewGroup vg = (ViewGroup) mViewContainer.getParent();
            vg.removeView(mViewContainer);

            mViewContainer = null;
        }
    }

    /**
     * Returns the live internal list, so changes made through it affect later dispatches.
     */
    public List<IPlayerDecorationController> getDecorationControllerList(){
        return mDecorationControllerList;
    }
}
