/*
 * Chooses the surface pixel format: RGBA_1010102, with 10-bit color channels, when
 * HardwareBufferUtil reports EGL HDR support, and 8-bit RGBX_8888 otherwise.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;

import com.melsatra.arvbmg.amobile2.HardwareBufferUtil;

public final class GraphicViewSurfaceFormatUtil {
    private GraphicViewSurfaceFormatUtil(){

    }
    public static int getSurfaceFormat() {
        if (HardwareBufferUtil.IsEGLSupportHDR()) {
            return HardwareBuffer.RGBA_1010102;
        } else {
            return PixelFormat.RGBX_8888;
        }
    }
}
