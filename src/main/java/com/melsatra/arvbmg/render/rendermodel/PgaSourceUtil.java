/*
 * Loads the library set through ARVBMGLibsLoader when the class initializes, then passes sample
 * groups to a PgaSource's putRefIncSample. A null argument on either side makes the call do
 * nothing.
 */
package com.melsatra.arvbmg.render.rendermodel;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;
import com.melsatra.graphicpath.render.source.PgaSource;

public class PgaSourceUtil {

    static {
        ARVBMGLibsLoader.load();
    }

    public static void putRefIncSample(PgaSource pgaSource, VideoSampleGroup videoSampleGroup) {
        if (pgaSource != null && videoSampleGroup != null) {
            pgaSource.putRefIncSample(videoSampleGroup);
        }
    }
}
