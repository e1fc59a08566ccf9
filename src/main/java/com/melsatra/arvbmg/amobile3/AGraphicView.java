package com.melsatra.arvbmg.amobile3;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The view the phone camera pipeline draws on: a frame holding the surface it renders to (its
 * first child), on top of the other views or not.
 */
public class AGraphicView extends FrameLayout {
    private final SurfaceView mSurfaceView;

    public AGraphicView(Context context, boolean zOrderOnTop) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.setZOrderOnTop(zOrderOnTop);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Lets go of the surface; the view is not drawn on again. */
    public void destroy() {
        removeView(mSurfaceView);
    }
}
