package com.melsatra.graphicpath.insmedia.previewer2;

/**
 * Which video stream the previewer plays: the DASH stream index (now and at prepare), whether to
 * switch at once, the camera's optional (sub) stream, and whether the seek frame comes from it first.
 */
public class PwVideoStreamOption {
    public int dashStreamIndex = -1;
    public int dashStreamIndexOfPrepare = -1;
    public boolean immediateSwitchDashStream;
    public boolean cameraOptionalStream;
    public boolean outputOptionalSeekFrameFirst;

    public void setDashStreamIndex(int dashStreamIndex) {
        this.dashStreamIndex = dashStreamIndex;
    }

    public void setDashStreamIndexOfPrepare(int dashStreamIndexOfPrepare) {
        this.dashStreamIndexOfPrepare = dashStreamIndexOfPrepare;
    }

    public void setImmediateSwitchDashStream(boolean immediateSwitchDashStream) {
        this.immediateSwitchDashStream = immediateSwitchDashStream;
    }

    public void setCameraOptionalStream(boolean cameraOptionalStream) {
        this.cameraOptionalStream = cameraOptionalStream;
    }

    public void setOutputOptionalSeekFrameFirst(boolean outputOptionalSeekFrameFirst) {
        this.outputOptionalSeekFrameFirst = outputOptionalSeekFrameFirst;
    }
}
