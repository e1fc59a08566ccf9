package com.melsatra.graphicpath.render.source;

import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.graphicpath.render.Stabilization;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to a native media asset (an image or a video the engine has opened).
 */
public class Asset extends NativeObjectRef {
    static {
        RenderLibsLoader.load();
    }

    public Asset(long nativePtr) {
        super(nativePtr, "Asset");
    }

    public native boolean hasMetadata(String tag);

    /** Reads the parts of the asset the flags name (such as its metadata or its extra info). */
    public native ExtraError parse(int flags);

    public ExtraError parse() {
        return parse(0);
    }

    /** Writes the metadata changed since parsing back to the file. */
    public native void save();

    public native void appendNewExtraInfo(int type);

    public native int writeFrame(int track, int frameCount, NativeBuffer buffer);

    /** Fills info with what the engine read of the asset. */
    public native void getAssetInfo(AssetInfo info);

    public native boolean isVideo();

    public native String getOffset();

    public native boolean isInsFormat();

    public native boolean isPanoramaFormat();

    public native boolean isFisheye3D();

    public native boolean isBulletTimeVideo();

    public native boolean isRawGyro();

    public native int getWidth();

    public native int getHeight();

    public native String getPath();

    public native int getAccRange();

    public native int getGyroRange();

    public native int getOffsetState();

    public native int batteryType();

    public native int caputurLensVersion();

    public native boolean hasSecondaryGyroData();

    public native boolean hasSecondaryExporsure();

    public native long getExtraInfoPos();

    public native long getExtraInfoSize();

    public native double getFirstFrameTimeOffsetMs();

    public native MetadataValue getExtraMetadata(String key);

    public native void setExtraMetadata(String key, MetadataValue value);

    public native NativeBuffer copyTimelapseRawDataInTimestampRange(TimeRange range);

    public native Stabilization.QuaternionData CopyQuaternionDataItems();

    public native int getExtraFrameSize(int frameType);

    public native NativeBuffer copyExtraFrame(int frameType);

    /** Size in bytes of one 3A item. */
    public static native int getAAAItemSize();

    /** Size in bytes of one raw exposure item. */
    public static native int getRawExposureItemSize();

    // Sizes in bytes of the asset's data sections.
    public native long getGyroDataSize();

    public native long getExposureDataSize();

    public native long getThreeADataSize();

    public native long getEditorDataSize();

    public native long getThumbnailDataSize();

    public native long getThumbnailExtDataSize();

    public native long getTimelapseDataSize();

    public native long getGpsDataSize();

    public native long getStarNumDataSize();

    public native long getAnchorsDataSize();

    public native long getThreeASimulationDataSize();

    public native long getSecondaryExposureDataSize();

    public native long getSecondaryGyroDataSize();

    public native long getSpeedDataSize();

    public native long getTBoxDataSize();

    public native long getForwardDirectionDataSize();

    public native long getUpviewDataSize();

    public native long getShellRecognitionDataSize();

    public native long getTimeMapDataSize();

    public native long getQuaternionDataSize();

    public native long getAPEIDataSize();

    public native long getBeispDynamicDataSize();

    public native long getBeispStaticDataSize();

    // Copies of the asset's data sections (null where the asset has none).
    public native NativeBuffer copyThumbnailData();

    public native NativeBuffer copyThumbnailExtData();

    public native NativeBuffer copyGpsData();

    public native NativeBuffer copyStarNumData();

    public native NativeBuffer copyAAAData();

    public native NativeBuffer copyEditorData();

    public native NativeBuffer copyAnchorsData();

    public native NativeBuffer copyRawExposureData();

    public native NativeBuffer copySecondaryRawExposureData();

    public native NativeBuffer copyRawGyroData();

    public native NativeBuffer copySecondaryRawGyroData();

    public native NativeBuffer copyAAASimulationData();

    public native NativeBuffer copyTimeMapData();

    public native NativeBuffer copyTBoxData();

    public native NativeBuffer copyForwardDirectionData();

    public native NativeBuffer copyUpviewData();

    public native NativeBuffer copyShellRecognitionData();

    public native NativeBuffer copyAPEIData();

    public native NativeBuffer copyBeispDynamicData();

    public native NativeBuffer copyBeispStaticData();
}
