package com.melsatra.arvbmg.imageMeta;

/**
 * Stand-in for the engine's XMP key table (the native image metadata library is not rebuilt): the
 * GPano keys a panorama's XMP holds, each with its "Xmp.GPano.Name" description.
 */
public enum XmpKey {
    kXmpGPanoProjectionType("ProjectionType"),
    kXmpGPanoCroppedAreaImageWidthPixels("CroppedAreaImageWidthPixels"),
    kXmpGPanoCroppedAreaImageHeightPixels("CroppedAreaImageHeightPixels"),
    kXmpGPanoFullPanoWidthPixels("FullPanoWidthPixels"),
    kXmpGPanoFullPanoHeightPixels("FullPanoHeightPixels"),
    kXmpGPanoCroppedAreaLeftPixels("CroppedAreaLeftPixels"),
    kXmpGPanoCroppedAreaTopPixels("CroppedAreaTopPixels"),
    kXmpGPanoInitialViewVerticalFOVDegrees("InitialViewVerticalFOVDegrees"),
    kXmpGPanoInitialHorizontalFOVDegrees("InitialHorizontalFOVDegrees"),
    kXmpGPanoPoseHeadingDegrees("PoseHeadingDegrees"),
    kXmpGPanoPosePitchDegrees("PosePitchDegrees"),
    kXmpGPanoPoseRollDegrees("PoseRollDegrees"),
    kXmpGPanoUsePanoramaViewer("UsePanoramaViewer"),
    kXmpGPanoCaptureSoftware("CaptureSoftware"),
    kXmpGPanoStitchingSoftware("StitchingSoftware"),
    kXmpGPanoSourceImageCreateTime("SourceImageCreateTime"),
    kXmpGPanoLogoLocation("LogoLocation"),
    kXmpGPanoGyroData("GyroData"),
    kXmpGPanoFocusLocation("FocusLocation");

    private final String mName;

    XmpKey(String name) {
        mName = name;
    }

    public String getKeyDes() {
        return "Xmp.GPano." + mName;
    }
}
