/*
 * Contract for a frame source: getFrame returns one FrameExporterSample from the video and export
 * parameters and the last frame timestamp, and release frees the source.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.video;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

public interface IFrameInput {
     long FRAME_TIME_ANY = -2;
     long FRAME_TIME_KEY = -1;
     FrameExporterSample getFrame(IVideoParams videoParams, IExportVideoParams exportParams, long lastFrameTimeStamp);
     void release();
}
