package com.melsatra.insta360.basemedia.export.task.batch.thumb;

import android.os.Handler;

import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;

import java.util.Objects;

/**
 * Mutable holder that implements the batch thumbnail parameter contract as plain fields, with
 * defaults filled in by the constructor. Callers replace the defaults through the setters before
 * handing the object to an export. Value equality, hashing and the string form cover the plain
 * settings only: the Handler and the work-url quality type are left out of all three.
 */
public class SimpleExportBatchThumbParams implements IExportBatchThumbParams {

    private String mFolder;
    private int mWidth;
    private int mHeight;
    private long mStartTime;
    private long mEndTime;
    private int mFrameType;
    private long mTimeInterval;
    private int mFrameInterval;
    private int mRenderModelType;
    private boolean mUseLrvUrlsIfAvailable;
    private boolean mUseSoftwareDecoder;
    private boolean mUseOriginalOutput;
    /**
     * Marked transient, so serializers that honour the modifier skip the Handler. It is also left
     * out of equals, hashCode and toString.
     */
    private transient Handler mHandler;
    private WorkUrlQualityType mWorkUrlType;

    /**
     * Defaults are a 640x640 frame, start and end time -1, frame type 1, time interval 1, frame
     * interval 0 and render model 0. The work-url quality is MIDDLE, LRV urls are used when
     * available, and hardware decoding and the non-original output are selected. The folder stays
     * null until it is set.
     */
    public SimpleExportBatchThumbParams() {
        mWidth = 640;
        mHeight = 640;
        mStartTime = -1;
        mEndTime = -1;
        mFrameType = 1;
        mTimeInterval = 1L;
        mFrameInterval = 0;
        mRenderModelType = 0;
        mWorkUrlType = WorkUrlQualityType.MIDDLE;
        mUseLrvUrlsIfAvailable = true;
        mUseSoftwareDecoder = false;
        mUseOriginalOutput = false;
    }

    public String getFolder() {
        return mFolder;
    }

    public void setFolder(String folder) {
        mFolder = folder;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public int getFrameType() {
        return mFrameType;
    }

    public void setFrameType(int frameType) {
        this.mFrameType = frameType;
    }

    public long getTimeInterval() {
        return mTimeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        mTimeInterval = timeInterval;
    }

    public int getFrameInterval() {
        return mFrameInterval;
    }

    public void setFrameInterval(int intervalIndex) {
        mFrameInterval = intervalIndex;
    }

    public int getRenderModelType() {
        return mRenderModelType;
    }

    public void setRenderModelType(int renderModelType) {
        this.mRenderModelType = renderModelType;
    }

    public boolean isUseLrvUrlsIfAvailable() {
        return mUseLrvUrlsIfAvailable;
    }

    public void setUseLrvUrlsIfAvailable(boolean useLrvUrlsIfAvailable) {
        this.mUseLrvUrlsIfAvailable = useLrvUrlsIfAvailable;
    }

    public boolean isUseSoftwareDecoder() {
        return mUseSoftwareDecoder;
    }

    @Override
    public void setUseSoftwareDecoder(boolean isUseSoftwareDecoder) {
        mUseSoftwareDecoder = isUseSoftwareDecoder;
    }

    @Override
    public void setUseOriginalOutput(boolean useOriginalOutput) {
        mUseOriginalOutput = useOriginalOutput;
    }

    @Override
    public boolean useOriginalOutput() {
        return mUseOriginalOutput;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public WorkUrlQualityType getWorkUrlQualityType() {
        return mWorkUrlType;
    }

    @Override
    public void setWorkUrlQualityType(WorkUrlQualityType workUrlQualityType) {
        mWorkUrlType = workUrlQualityType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // instance, even when all fields match.
        if (o == null || getClass() != o.getClass())
            return false;
        SimpleExportBatchThumbParams that = (SimpleExportBatchThumbParams) o;
        return mWidth == that.mWidth &&
                mHeight == that.mHeight &&
                mStartTime == that.mStartTime &&
                mEndTime == that.mEndTime &&
                mFrameType == that.mFrameType &&
                mTimeInterval == that.mTimeInterval &&
                mFrameInterval == that.mFrameInterval &&
                mRenderModelType == that.mRenderModelType &&
                mUseLrvUrlsIfAvailable == that.mUseLrvUrlsIfAvailable &&
                mUseSoftwareDecoder == that.mUseSoftwareDecoder &&
                mUseOriginalOutput == that.mUseOriginalOutput &&
                Objects.equals(mFolder, that.mFolder);
    }

    @Override
    public int hashCode() {
        // Hashes only a subset of the fields that equals compares. Objects that are equal
        // therefore always hash the same, although objects that differ only in the frame interval
        // or the LRV or original-output flags also collide.
        return Objects.hash(mFolder, mWidth, mHeight, mStartTime, mEndTime, mFrameType, mTimeInterval, mRenderModelType, mUseSoftwareDecoder);
    }

    @Override
    public String toString() {
        // Lists the same fields that equals compares. The Handler and the work-url quality are not
        // included.
        return "SimpleExportBatchThumbParams{" +
                "mFolder='" + mFolder + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mFrameType=" + mFrameType +
                ", mTimeInterval=" + mTimeInterval +
                ", mFrameInterval=" + mFrameInterval +
                ", mRenderModelType=" + mRenderModelType +
                ", mUseLrvUrlsIfAvailable=" + mUseLrvUrlsIfAvailable +
                ", mUseSoftwareDecoder=" + mUseSoftwareDecoder +
                ", mUseOriginalOutput=" + mUseOriginalOutput +
                '}';
    }

}
