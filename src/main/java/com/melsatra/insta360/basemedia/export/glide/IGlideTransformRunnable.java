/*
 * A step run with an item's media parameters and image export parameters; IGlideExportable holds a
 * list of these.
 */
package com.melsatra.insta360.basemedia.export.glide;

import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;

public interface IGlideTransformRunnable {
    public void run(IMediaParams mediaParams, IExportImageParams exportImageParams);
}
