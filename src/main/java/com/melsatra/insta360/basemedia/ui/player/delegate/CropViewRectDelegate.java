/*
 * Turns time-ranged, normalized crop rectangles into a pixel ViewRect for one frame. getViewRect
 * finds the first CropViewRect whose start and end times enclose the frame time and scales its
 * fractions by the render size. setCropViewRectParams must be called first, because every lookup
 * reads the list from the params object.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICropViewRectParams;
import com.melsatra.insta360.basemedia.ui.player.params.CropViewRect;

import java.util.List;

public class CropViewRectDelegate {

    private ICropViewRectParams mCropViewRectParams;

    public void setCropViewRectParams(ICropViewRectParams cropViewRectParams) {
        this.mCropViewRectParams = cropViewRectParams;
    }

    /**
     * Returns null when the list is empty. When the list has entries but none covers frameTimeMs,
     * the whole render area starting at (0,0) is used.
     */
    public ViewRect getViewRect(double frameTimeMs, int[] renderScreenSize) {
        if (containsData()) {
            CropViewRect cropViewRect = getCropViewRect(frameTimeMs);
            if (cropViewRect == null) {
                ViewRect viewRect = new ViewRect();
                viewRect.cropX = 0;
                viewRect.cropY = 0;
                viewRect.cropWidth = renderScreenSize[0];
                viewRect.cropHeight = renderScreenSize[1];
                return viewRect;
            } else {
                ViewRect viewRect = new ViewRect();
                viewRect.cropX = (int) (cropViewRect.getCropX() * renderScreenSize[0]);
                viewRect.cropY = (int) (cropViewRect.getCropY() * renderScreenSize[1]);
                // The size is truncated to a whole pixel and then rounded down to a multiple of 8
                // by integer division, so 0.5 of 1918 is 959, which gives 952. The offsets are
                // only truncated.
                viewRect.cropWidth = (int) (cropViewRect.getCropWidth() * renderScreenSize[0]) / 8 * 8;
                viewRect.cropHeight = (int) (cropViewRect.getCropHeight() * renderScreenSize[1]) / 8 * 8;
                return viewRect;
            }
        }
        return null;

    }

    public boolean containsData() {
        return !mCropViewRectParams.getCropViewRectList().isEmpty();
    }

    private CropViewRect getCropViewRect(double frameTimeMs) {
        List<CropViewRect> list = mCropViewRectParams.getCropViewRectList();
        for (CropViewRect cropViewRect : list) {
            // Both ends of the range are inclusive, and when ranges overlap the first match in
            // list order wins.
            if (cropViewRect.getStartTime() <= frameTimeMs && cropViewRect.getEndTime() >= frameTimeMs) {
                return cropViewRect;
            }
        }
        return null;
    }
}
