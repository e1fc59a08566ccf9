/*
 * Groups int constants for capture settings into nested holder classes, so each choice has a name.
 */
package com.melsatra.insta360.basemedia.ui.player.capture;

public class CaptureOptions {

    public static class MultiViewMode {
        public static final int OVERLAY = 0;
        public static final int SPLIT = 1;
    }

    public static class FocusSensor {
        public static final int FRONT = 0;
        public static final int REAR = 1;
    }
}
