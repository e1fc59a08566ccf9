/*
 * Checks that ProjectTrackListProjectWrapper maps a project time into the right clip when one
 * image appears twice with different durations. The clips and the project are fakes built from
 * maps of method names; the source lists the same two images in the same order.
 */
package com.melsatra.insta360.basemedia.ui.player;

import static org.junit.Assert.assertEquals;

import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource;
import com.melsatra.inskmp.FakeHostKt;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectTrackListProjectWrapperTest {

    /**
     * Only the name and duration are given to the fake clip.
     */
    private static IVideoParams image(String name, double durationMs) {
        return FakeHostKt.fake(IVideoParams.class, Map.of("getName", name, "getDurationInMs", durationMs), null);
    }

    @Test
    public void aPhotoUsedTwiceIsClampedToEachOwnDuration() {
        List<IVideoParams> clips = List.of(image("a.jpg", 2000), image("a.jpg", 5000));
        IProjectParams project = FakeHostKt.fake(IProjectParams.class, Map.of("getVideoParamsList", clips), null);
        PreviewerSource source = new PreviewerSource();
        source.addImage("a.jpg", 2000, 0, 30, 0, 1);
        source.addImage("a.jpg", 5000, 0, 30, 0, 1);
        ProjectTrackListProjectWrapper trackList = new ProjectTrackListProjectWrapper(project, false);
        trackList.setSource(source);

        // 1000 ms lies inside the first clip, which is 2000 ms long, so it maps to 1000.
        assertEquals(1000, trackList.mapMediaTimeToSrcTime(1000).clipSrcTimeMs, 1e-6);
        // 6000 ms is past the first clip's 2000, so it maps to 6000 - 2000 = 4000 in the second
        // clip, which stays inside that clip's own 5000.
        assertEquals(4000, trackList.mapMediaTimeToSrcTime(6000).clipSrcTimeMs, 1e-6);
    }
}
