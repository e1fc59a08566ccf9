package com.melsatra.insta360.basemedia.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Window;

import com.melsatra.insta360.basemedia.log.MediaLogger;

/**
 * HDR color mode utility class for OPPO devices
 */
public class HdrDisplayUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(HdrDisplayUtils.class);

    private static final String MANUFACTURER_OPPO = "OPPO";

    /**
     * Static-only utility; it cannot be instantiated.
     */
    private HdrDisplayUtils() {
    }

    /**
     * Check if HDR color mode adaptation is required for current device
     *
     * @return true if the device is OPPO
     */
    public static boolean isHdrColorModeRequired() {
        // Case-insensitive match against Build.MANUFACTURER, so any casing of the name qualifies.
        return MANUFACTURER_OPPO.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Set color mode for the activity window
     *
     * @param activity The activity to set color mode
     * @param enable   true to enable HDR mode, false to restore default mode
     */
    public static void setHdrColorMode(Activity activity, boolean enable) {
        // No-op for a null or finishing activity, for other manufacturers, or when there is no
        // window. The color mode is only changed after all three checks pass.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!isHdrColorModeRequired()) {
            sLogger.d("HDR color mode not required for manufacturer: " + Build.MANUFACTURER);
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // enable HDR mode using COLOR_MODE_HDR (value: 2)
        // restore default mode using COLOR_MODE_DEFAULT (value: 0)
        window.setColorMode(enable ? ActivityInfo.COLOR_MODE_HDR : ActivityInfo.COLOR_MODE_DEFAULT);
        sLogger.i("HDR color mode changed to: " + (enable ? "HDR" : "DEFAULT"));
    }
}
