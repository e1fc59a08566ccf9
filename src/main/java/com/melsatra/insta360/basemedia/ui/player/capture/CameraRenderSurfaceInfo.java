package com.melsatra.insta360.basemedia.ui.player.capture;

import android.view.Surface;

/**
 * An extra surface the live preview is rendered to as well, and the size it is rendered at.
 */
public class CameraRenderSurfaceInfo {
    public Surface mSurface;
    public int renderWidth;
    public int renderHeight;
}
