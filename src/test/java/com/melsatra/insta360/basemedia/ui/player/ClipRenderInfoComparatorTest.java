/*
 * Runs ClipRenderInfoComparator.compare on pairs of clips built by clip(), which can differ only
 * in model type and the colour-adjust exposure. The result's isOnlyFilterChanged and
 * adjustColorFilterChangeMap tell whether the new values can be pushed into the existing render.
 */
package com.melsatra.insta360.basemedia.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player updates a clip's render in place only when nothing but colour-adjust values changed. */
@RunWith(RobolectricTestRunner.class)
public class ClipRenderInfoComparatorTest {

    /**
     * Each clip carries a background blur filter with empty params and a colour-adjust filter
     * holding only the exposure, in that order. Any two clips therefore match in every filter
     * except that one value.
     */
    private static ClipRenderInfo clip(int modelType, int exposure) {
        ClipRenderInfo.FilterInfo blur = new ClipRenderInfo.FilterInfo();
        blur.setFilterName("background_blur");
        blur.setFilterParams(new HashMap<>());
        ClipRenderInfo.FilterInfo colorAdjust = new ClipRenderInfo.FilterInfo();
        colorAdjust.setFilterName("color_adjust_filter");
        Map<String, Object> params = new HashMap<>();
        params.put(ClipRenderInfo.Filters.ColorAdjustParam.EXPOSURE, exposure);
        colorAdjust.setFilterParams(params);
        ClipRenderInfo info = new ClipRenderInfo();
        info.setModelType(modelType);
        info.setFilterInfos(new ClipRenderInfo.FilterInfo[]{blur, colorAdjust});
        return info;
    }

    @Test
    public void aColourValueChangeIsAnInPlaceUpdateOfThatValue() {
        // The exposure goes from 10 to 20 on the same model type.
        ClipRenderInfoComparator.CompareResult result = new ClipRenderInfoComparator().compare(clip(2, 10), clip(2, 20));
        assertTrue(result.isOnlyFilterChanged);
        // The colour mode (unset: -1) goes with every value update.
        assertEquals(Map.of(ClipRenderInfo.Filters.ColorAdjustParam.EXPOSURE, 20,
                ClipRenderInfo.Filters.ColorAdjustParam.CA_MODE, -1), result.adjustColorFilterChangeMap);
    }

    @Test
    public void switchingAValueOnOrChangingTheModelNeedsARebuild() {
        // A change from 0 to 20 still counts as filter-only, but the map is null, so there are no
        // values to apply in place.
        ClipRenderInfoComparator.CompareResult switchedOn = new ClipRenderInfoComparator().compare(clip(2, 0), clip(2, 20));
        assertTrue(switchedOn.isOnlyFilterChanged);
        assertNull(switchedOn.adjustColorFilterChangeMap);

        // A model type change, and a missing old clip, both fail the filter-only test.
        assertFalse(new ClipRenderInfoComparator().compare(clip(2, 10), clip(3, 20)).isOnlyFilterChanged);
        assertFalse(new ClipRenderInfoComparator().compare(null, clip(2, 20)).isOnlyFilterChanged);
    }
}
