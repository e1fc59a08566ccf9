/*
 * Gives static entry points that render a camera preview frame through native code into a hybrid
 * renderer. The three variants differ in renderer type and options: nativeRender3 takes an
 * AHybridRender and has no rotate flag, and nativeRender4 also takes a float array of preview
 * data.
 */
package com.melsatra.arvbmg.camerapreview;

import com.melsatra.arvbmg.amobile3.AHybridRender;
import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.graphicpath.render.HybridRender;

public class CameraPreviewFrameRender {

    static {
        // Runs once when the class is initialised, so the libraries are loaded before any native
        // method here is first called.
        ARVBMGLibsLoader.load();
    }

    @SuppressWarnings("JniMissingFunction")
    public static native int nativeRender2(HybridRender render, int previewWidth, int previewHeight, String frame,
                                           int deviceOrientation, boolean rotatePreview, boolean flipPreviewH);

    @SuppressWarnings("JniMissingFunction")
    public static native int nativeRender3(AHybridRender render, int previewWidth, int previewHeight, String frame,
                                           int deviceOrientation, boolean flipPreviewH);

    @SuppressWarnings("JniMissingFunction")
    public static native int nativeRender4(HybridRender render, int previewWidth, int previewHeight,
                                           float[] previewData, String frame, int deviceOrientation,
                                           boolean rotatePreview, boolean flipPreviewH);

}
