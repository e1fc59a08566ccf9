package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.util.Stabilizer;

/**
 * The engine's exporter of an image sequence: for each frame of each clip it asks the render
 * model, the stabilizer, and renders the frame to the path the callback names.
 */
public class BMGSequenceExport {

    /** What the exporter asks while it renders. */
    public interface SequenceExportCallback {
        ClipRenderInfo onGetFrameRenderModel(int clipIndex);

        Stabilizer onGetStabilizer(int clipIndex, int frameIndex);

        String onFrameRender(int clipIndex, int frameIndex);
    }
}
