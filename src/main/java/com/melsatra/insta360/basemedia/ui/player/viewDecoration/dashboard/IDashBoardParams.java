/*
 * Common contract for dashboard settings: whether data is present, a cache key, a clone, and start
 * and end times that default to -1.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration.dashboard;

public interface IDashBoardParams {
    boolean containsDashBoardData();

    default double getDashBoardStartTime() {
        return -1;
    }

    default double getDashBoardEndTime() {
        return -1;
    }

    String identifyKey();

    IDashBoardParams clone();
}
