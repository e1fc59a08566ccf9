/*
 * Single-method hook that runs on an export image's parameters and returns an int.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;

public interface IImagePostExecuteRunnable {

    int run(IExportImageParams srcExportImageParam);

}
