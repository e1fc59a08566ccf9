package com.melsatra.graphicpath.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.melsatra.graphicpath.render.HybridRender;

/**
 * Stand-in for the engine's render view (the native renderer is not rebuilt): a frame holding the
 * surface a render session draws on, a TextureView or a SurfaceView as asked, with the asked
 * pixel format for the SurfaceView, and the render that draws on it; destroy drops the surface
 * and the render.
 */
public class GraphicView extends FrameLayout {
    private HybridRender mRender;

    public GraphicView(Context context, boolean useTextureView, int surfaceFormat) {
        super(context);
        View surface;
        if (useTextureView) {
            surface = new TextureView(context);
        } else {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().setFormat(surfaceFormat);
            surface = surfaceView;
        }
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRender(HybridRender render) {
        mRender = render;
    }

    public void destroy() {
        mRender = null;
        removeAllViews();
    }
}
