/*
 * Stores the image export settings in plain fields, with quality HIGH, render model 1 and an empty
 * timestamp list as defaults. getIdenticalKey joins the settings that affect the output into one
 * string. getExportTimestamp returns the first timestamp. clone gives the copy its own EXIF and
 * XMP maps.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.image;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.export.task.single.params.IExportParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plain holder of the image export params; every value is kept as set.
 */
public class SimpleExportImageParams implements IExportImageParams {
    private String mPath;
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private int mFps;
    private String mCachePath;
    /**
     * The default keeps getPlaybackParamByType supplied with a type when none is set.
     */
    private WorkUrlQualityType mWorkUrlQualityType = WorkUrlQualityType.HIGH;
    private int mRenderModelType = 1;
    private boolean mUseSoftwareDecoder;
    /**
     * The getters return these maps directly, so entries added to a returned map change this
     * object.
     */
    private HashMap<String, String> mExifInfo = new HashMap<>();
    private HashMap<String, String> mXmpInfo = new HashMap<>();
    private boolean mApplyWatermark;
    private boolean mApplyStabilizer;
    private boolean mDenoise;
    private boolean mUseTransform;
    private Transform mTransform;
    private boolean mNeedWriteExtra;
    private int[] mPreScaleSize;
    private List<String> mNeedCopyExifList;
    /**
     * setExportTimestampList can replace this with null. getExportTimestamp then returns 0, and
     * getIdenticalKey appends "null".
     */
    private List<Double> mExportTimestampList = new ArrayList<>();

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public int getBitrate() {
        return mBitrate;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    @Override
    public int getFps() {
        return mFps;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    @Override
    public String getCachePath() {
        return mCachePath;
    }

    public void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }

    @Override
    public WorkUrlQualityType getWorkUrlQualityType() {
        return mWorkUrlQualityType;
    }

    public void setWorkUrlQualityType(WorkUrlQualityType workUrlQualityType) {
        mWorkUrlQualityType = workUrlQualityType;
    }

    @Override
    public int getRenderModelType() {
        return mRenderModelType;
    }

    @Override
    public void setRenderModelType(int renderModelType) {
        mRenderModelType = renderModelType;
    }

    @Override
    public boolean isUseSoftwareDecoder() {
        return mUseSoftwareDecoder;
    }

    public void setUseSoftwareDecoder(boolean useSoftwareDecoder) {
        mUseSoftwareDecoder = useSoftwareDecoder;
    }

    @Override
    public boolean isApplyWatermark() {
        return mApplyWatermark;
    }

    public void setApplyWatermark(boolean applyWatermark) {
        mApplyWatermark = applyWatermark;
    }

    @Override
    public boolean isApplyStabilizer() {
        return mApplyStabilizer;
    }

    public void setApplyStabilizer(boolean applyStabilizer) {
        mApplyStabilizer = applyStabilizer;
    }

    @Override
    public boolean isDenoise() {
        return mDenoise;
    }

    public void setDenoise(boolean denoise) {
        mDenoise = denoise;
    }

    @Override
    public boolean isUseTransform() {
        return mUseTransform;
    }

    public void setUseTransform(boolean useTransform) {
        mUseTransform = useTransform;
    }

    @Override
    public Transform getTransform() {
        return mTransform;
    }

    public void setTransform(Transform transform) {
        mTransform = transform;
    }

    @Override
    public boolean isNeedWriteExtra() {
        return mNeedWriteExtra;
    }

    @Override
    public void setNeedWriteExtra(boolean needWriteExtra) {
        mNeedWriteExtra = needWriteExtra;
    }

    @Override
    public int[] getPreScaleSize() {
        return mPreScaleSize;
    }

    @Override
    public void setPreScaleSize(int[] preScaleSize) {
        mPreScaleSize = preScaleSize;
    }

    @Override
    public List<String> getNeedCopyExifList() {
        return mNeedCopyExifList;
    }

    @Override
    public void setNeedCopyExifList(List<String> needCopyExifList) {
        mNeedCopyExifList = needCopyExifList;
    }

    @Override
    public List<Double> getExportTimestampList() {
        return mExportTimestampList;
    }

    public void setExportTimestampList(List<Double> exportTimestampList) {
        mExportTimestampList = exportTimestampList;
    }

    @Override
    public String getIdenticalKey() {
        // For example, 1920, 960, model 1, no watermark, stabilizer or denoise, and timestamps
        // [0.0] give "1920_960_1_" + quality + "_false_false_false_[0.0]". Path, bitrate, fps,
        // decoder and metadata are left out, so params that differ only in those share a key.
        StringBuilder builder = new StringBuilder()
                .append(mWidth).append('_').append(mHeight)
                .append('_').append(mRenderModelType)
                .append('_').append(mWorkUrlQualityType)
                .append('_').append(mApplyWatermark)
                .append('_').append(mApplyStabilizer)
                .append('_').append(mDenoise)
                .append('_').append(mExportTimestampList);
        // Transform values count only when it is both enabled and set, which matches when
        // VideoToImageTask applies it.
        if (mUseTransform && mTransform != null) {
            builder.append('_').append(mTransform.getFov())
                    .append('_').append(mTransform.getDistance())
                    .append('_').append(mTransform.getYaw())
                    .append('_').append(mTransform.getPitch());
        }
        return builder.toString();
    }

    @Override
    public double getExportTimestamp() {
        // For example, [1500.0, 3000.0] gives 1500.0, and a null or empty list gives 0.
        return mExportTimestampList == null || mExportTimestampList.isEmpty() ? 0 : mExportTimestampList.get(0);
    }

    @Override
    public void addExifInfo(String key, String value) {
        // HashMap.put replaces the value of a key that is already present.
        mExifInfo.put(key, value);
    }

    @Override
    public HashMap<String, String> getExifInfo() {
        return mExifInfo;
    }

    @Override
    public void addXmpInfo(String key, String value) {
        mXmpInfo.put(key, value);
    }

    @Override
    public HashMap<String, String> getXmpInfo() {
        return mXmpInfo;
    }

    /**
     * The EXIF and XMP maps are copied, so entries added to the copy stay out of the original.
     */
    @Override
    public SimpleExportImageParams clone() {
        try {
            // super.clone is shallow: the transform, the pre-scale array, the copy-EXIF list and
            // the timestamp list stay shared with the original.
            SimpleExportImageParams copy = (SimpleExportImageParams) super.clone();
            copy.mExifInfo = new HashMap<>(mExifInfo);
            copy.mXmpInfo = new HashMap<>(mXmpInfo);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable through its interface, so Object.clone does not throw
            // and this branch is not reached.
            throw new AssertionError(e);
        }
    }
}
