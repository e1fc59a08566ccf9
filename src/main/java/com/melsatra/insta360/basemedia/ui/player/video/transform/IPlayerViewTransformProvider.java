/*
 * Supplies a render Transform for a display mode at curTime, within the span from startTime to
 * endTime.
 */
package com.melsatra.insta360.basemedia.ui.player.video.transform;

import com.melsatra.graphicpath.render.engine.Transform;

public interface IPlayerViewTransformProvider {

    Transform getTransform(int displayMode, double startTime, double endTime, double curTime);
}
