package com.melsatra.arvbmg.amobile2;

/**
 * How the phone camera preview is set up: the color range and space, the preview size (and the
 * camera's real one), the pixel format preferred, the preview mode and the multi-view size, the
 * largest image size, the camera's frame rate, the two rotations, and the previewer's scene.
 */
public class ACameraPreviewOptions2 {
    public int colorRange;
    public int colorSpace;
    public int previewWidth;
    public int previewHeight;
    public int realPreviewWidth;
    public int realPreviewHeight;
    public int preferFormat;
    public int previewMode;
    public int multiviewWidth;
    public int multiviewHeight;
    public int maxImageSize;
    public double cameraFrameFps;
    public int rotate;
    public int rotate2;
    public int cameraPreviewerScene;
}
