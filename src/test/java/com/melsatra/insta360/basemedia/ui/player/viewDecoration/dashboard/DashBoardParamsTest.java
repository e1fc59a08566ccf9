/*
 * Builds two DashBoardParams apart with the same speed flag and start time and checks that a
 * HashSet keeps only one, which needs equals to find them equal and hashCode to agree.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration.dashboard;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DashBoardParamsTest {

    @Test
    public void equalParamsAreOneEntryInASet() {
        DashBoardParams first = new DashBoardParams();
        first.setDashBoardSpeedOn(true);
        first.setDashBoardStartTime(2.5);
        DashBoardParams second = new DashBoardParams();
        second.setDashBoardSpeedOn(true);
        second.setDashBoardStartTime(2.5);
        Set<DashBoardParams> set = new HashSet<>();
        set.add(first);
        set.add(second);
        assertEquals(1, set.size());
    }
}
