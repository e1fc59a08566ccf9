/*
 * Checks that CropViewRectDelegate.getViewRect turns a crop into a pixel ViewRect for a given
 * frame time and screen size. The crop is stored as fractions of the screen over a time span. The
 * params adapter holds the crop list so that a test can swap it between calls.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICropViewRectParams;
import com.melsatra.insta360.basemedia.ui.player.params.CropViewRect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CropViewRectDelegateTest {

    /**
     * In this adapter, the setter replaces the list that the getter returns.
     */
    private static ICropViewRectParams params(List<CropViewRect> list) {
        return new ICropViewRectParams() {
            private List<CropViewRect> mList = list;

            @Override
            public List<CropViewRect> getCropViewRectList() {
                return mList;
            }

            @Override
            public void setCropViewRectList(List<CropViewRect> list) {
                mList = list;
            }
        };
    }

    @Test
    public void theCropAtAFrameTimeIsInPixelsWithItsSizeOnMultiplesOfEight() {
        CropViewRect crop = new CropViewRect();
        crop.setStartTime(1000);
        crop.setEndTime(2000);
        crop.setCropX(0.25f);
        crop.setCropY(0.1f);
        crop.setCropWidth(0.5f);
        crop.setCropHeight(0.5f);
        List<CropViewRect> list = new ArrayList<>();
        list.add(crop);
        CropViewRectDelegate delegate = new CropViewRectDelegate();
        delegate.setCropViewRectParams(params(list));

        // At 2000, the span's end, the crop still applies. x is 0.25 × 1000 = 250 and y is 0.1 ×
        // 600 = 60. The width, 0.5 × 1000 = 500, rounds down to 496, and the height, 0.5 × 600 =
        // 300, rounds down to 296.
        ViewRect inside = delegate.getViewRect(2000, new int[] {1000, 600});
        assertEquals(250, inside.cropX);
        assertEquals(60, inside.cropY);
        assertEquals(496, inside.cropWidth);
        assertEquals(296, inside.cropHeight);

        // Outside every crop the whole screen shows; with no crops there is no rect.
        ViewRect outside = delegate.getViewRect(2500, new int[] {1000, 600});
        // At 2500, past the span, the rect starts at x 0 and covers the full 1000 by 600.
        assertEquals(0, outside.cropX);
        assertEquals(1000, outside.cropWidth);
        assertEquals(600, outside.cropHeight);
        // With an empty list, even 1500, a time the old crop covered, gives null.
        delegate.setCropViewRectParams(params(new ArrayList<>()));
        assertNull(delegate.getViewRect(1500, new int[] {1000, 600}));
    }
}
