/*
 * Checks that AnchorDataUtilsV2.loadHighLight turns a highlight anchor into a time range when the
 * work has no auto-clip parameters. The work is a fake built from a map of its method names to the
 * values they return.
 */
package com.melsatra.insta360.basemedia.model.anchor;

import static org.junit.Assert.assertEquals;

import android.util.Range;

import com.melsatra.inskmp.FakeHostKt;
import com.melsatra.insta360.basemedia.model.highlight.HighLight;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnchorDataUtilsV2Test {

    @Test
    public void aMarkedHighlightIsKeptWhenTheWorkHasNoAutoClipParams() {
        ByteBuffer anchors = ByteBuffer.allocate(5 + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The one highlight sits at 3000; with a time factor of 1.0 it lands at 3000 ms. The
        // expected range runs 1000 ms either side of it, from 2000 to 4000.
        anchors.put((byte) AnchorData.HIGH_LIGHT_POINT).putInt(1).putLong(3000);
        Map<String, Object> work = new HashMap<>();
        work.put("isExtraDataLoaded", true);
        work.put("loadAnchor", anchors.array());
        work.put("getExtraDataTimeFactor", 1.0);
        work.put("getDurationInMs", 10000L);
        work.put("getVideoTimeScale", 1.0);
        work.put("getAutoClipParam", null);

        HighLight highLight = AnchorDataUtilsV2.loadHighLight(FakeHostKt.fakeWork(work));

        assertEquals(List.of(new Range<>(2000.0, 4000.0)), highLight.getRanges());
    }
}
