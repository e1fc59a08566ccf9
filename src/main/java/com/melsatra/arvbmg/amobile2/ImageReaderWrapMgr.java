/*
 * Creates one or two ImageReaders whose callbacks all run on a single HandlerThread, so the
 * per-reader timestamps and counters are touched only on that thread. Each image first passes its
 * sync info's wait check, then the preview-interval check, and is then wrapped in an ImageInfo and
 * handed on. Callers set the interval, the debug flag and the log count from other threads, which
 * is why those fields are volatile. close stops delivery at once, then frees the readers on the
 * handler thread.
 */
package com.melsatra.arvbmg.amobile2;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

/**
 * The camera preview's image readers: one (or a main and a sub one, for two streams) on their own
 * thread. Each image is handed to the listener wrapped in an ImageInfo, with the sync info that
 * tracks it, unless that sync info is full (the image then waits in its reader until there is
 * room) or it came sooner
 * than the preview interval after the last one handed on (it is then dropped).
 */
public class ImageReaderWrapMgr {
    private static final String TAG = "arvbmg";
    /**
     * Delay between retries while the sync info reports that it must wait.
     */
    private static final long WAIT_RETRY_MS = 5;

    public interface OnImageInfoListener1 {
        void onGetImageInfo1(ImageReaderBridgeWrap.ImageInfo info, int readFormat,
                             ImageReaderBridgeWrap.ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId);
    }

    /**
     * In dual mode, images from reader 0 arrive through onGetImageInfo1 and images from reader 1
     * through onGetImageInfo2.
     */
    public interface OnImageInfoListener2 extends OnImageInfoListener1 {
        void onGetImageInfo2(ImageReaderBridgeWrap.ImageInfo info, int readFormat,
                             ImageReaderBridgeWrap.ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId);
    }

    /**
     * Never locked in this class; it is only handed out through getDualImageSync.
     */
    private final Object mDualImageSync = new Object();
    private final int mImageFormat;
    private final HandlerThread mThread = new HandlerThread("ImageReaderWrapMgr");
    private final Handler mHandler;
    private final ImageReader mReader1;
    private final ImageReader mReader2;
    private final ImageReaderBridgeWrap.ImageReaderImageSyncInfo mSyncInfo1;
    private final ImageReaderBridgeWrap.ImageReaderImageSyncInfo mSyncInfo2;
    /**
     * A value of -1 means nothing has been handed on yet, so the first image of each reader is
     * never dropped by the interval check.
     */
    private final long[] mLastTimestampNs = {-1, -1};
    private final int[] mFrameCount = new int[2];
    /**
     * Zero by default, so no image is dropped unless a timestamp goes backwards.
     */
    private volatile long mPreviewIntervalNs;
    private volatile int mLogCnt;
    private volatile boolean mDebug;
    private volatile boolean mClosed;

    public ImageReaderWrapMgr(int width, int height, int maxImages, int imageFormat, int discardImageSize, int timeoutMs,
                              OnImageInfoListener1 listener) {
        this(width, height, 0, 0, maxImages, imageFormat, discardImageSize, timeoutMs, listener, null);
    }

    public ImageReaderWrapMgr(int width, int height, int subWidth, int subHeight, int maxImages, int imageFormat,
                              int discardImageSize, int timeoutMs, OnImageInfoListener2 listener) {
        // The same listener serves both roles, and the reader index picks which of its methods
        // gets called.
        this(width, height, subWidth, subHeight, maxImages, imageFormat, discardImageSize, timeoutMs, listener, listener);
    }

    private ImageReaderWrapMgr(int width, int height, int subWidth, int subHeight, int maxImages, int imageFormat,
                               int discardImageSize, int timeoutMs, OnImageInfoListener1 listener1, OnImageInfoListener2 listener2) {
        mImageFormat = imageFormat;
        // The thread must be started first, because getLooper gives no looper for a thread that
        // has not started.
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mReader1 = newReader(width, height, maxImages);
        mSyncInfo1 = new ImageReaderBridgeWrap.ImageReaderImageSyncInfo(maxImages, discardImageSize, timeoutMs, "reader1");
        mReader1.setOnImageAvailableListener(reader -> onImageAvailable(reader, 0, mSyncInfo1, listener1, null), mHandler);
        if (listener2 != null) {
            mReader2 = newReader(subWidth, subHeight, maxImages);
            mSyncInfo2 = new ImageReaderBridgeWrap.ImageReaderImageSyncInfo(maxImages, discardImageSize, timeoutMs, "reader2");
            mReader2.setOnImageAvailableListener(reader -> onImageAvailable(reader, 1, mSyncInfo2, null, listener2), mHandler);
        } else {
            mReader2 = null;
            mSyncInfo2 = null;
        }
    }

    private ImageReader newReader(int width, int height, int maxImages) {
        // PRIVATE-format images carry no CPU-readable planes, so their buffers are requested for
        // GPU sampling.
        if (mImageFormat == ImageFormat.PRIVATE) {
            return ImageReader.newInstance(width, height, mImageFormat, maxImages, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
        }
        return ImageReader.newInstance(width, height, mImageFormat, maxImages);
    }

    private void onImageAvailable(ImageReader reader, int index, ImageReaderBridgeWrap.ImageReaderImageSyncInfo syncInfo,
                                  OnImageInfoListener1 listener1, OnImageInfoListener2 listener2) {
        // Also ends the chain of delayed retries that a waiting image sets off.
        if (mClosed) {
            return;
        }
        if (syncInfo.isImageReaderWait(index)) {
            // The image stays queued in its reader; look again once the consumers had time to
            // release some.
            mHandler.postDelayed(() -> onImageAvailable(reader, index, syncInfo, listener1, listener2), WAIT_RETRY_MS);
            return;
        }
        Image image = reader.acquireNextImage();
        // acquireNextImage returns null when no new image is queued.
        if (image == null) {
            return;
        }
        long timestampNs = image.getTimestamp();
        if (mLastTimestampNs[index] >= 0 && timestampNs - mLastTimestampNs[index] < mPreviewIntervalNs) {
            // Dropped images are closed right away so the reader, capped at maxImages, gets the
            // buffer back.
            image.close();
            return;
        }
        // Only images that are handed on move the reference point. With a 33 ms interval and
        // images at 0, 20 and 40 ms, the one at 20 is dropped (20 < 33) and the one at 40 is kept
        // (40 ≥ 33).
        mLastTimestampNs[index] = timestampNs;
        mFrameCount[index]++;
        // The mLogCnt > 0 test keeps the modulo from dividing by zero.
        if (mDebug && mLogCnt > 0 && mFrameCount[index] % mLogCnt == 0) {
            Log.i(TAG, "image reader " + index + " frame " + mFrameCount[index] + " pts " + timestampNs);
        }
        // From here the image is no longer closed by this method; it travels with the info to the
        // listener.
        ImageReaderBridgeWrap.ImageInfo info = new ImageReaderBridgeWrap.ImageInfo();
        info.setImage(image);
        info.setWidth(image.getWidth());
        info.setHeight(image.getHeight());
        if (listener2 != null) {
            listener2.onGetImageInfo2(info, mImageFormat, syncInfo, index);
        } else {
            listener1.onGetImageInfo1(info, mImageFormat, syncInfo, index);
        }
    }

    public Object getDualImageSync() {
        return mDualImageSync;
    }

    public ImageReaderBridgeWrap.ImageReaderImageSyncInfo getImageSyncInfo1() {
        return mSyncInfo1;
    }

    /** Null with a single reader. */
    public ImageReaderBridgeWrap.ImageReaderImageSyncInfo getImageSyncInfo2() {
        return mSyncInfo2;
    }

    /**
     * One surface per reader, main first, so the array holds one or two entries.
     */
    public Surface[] getSurface() {
        return mReader2 == null ? new Surface[]{mReader1.getSurface()}
                : new Surface[]{mReader1.getSurface(), mReader2.getSurface()};
    }

    public void enableDebug() {
        mDebug = true;
    }

    /** Images closer together than this (by their timestamps) are dropped. */
    public void setPreviewIntervalMs(double previewIntervalMs) {
        // For example, 33.3 ms becomes 33,300,000 ns; the cast drops any fraction of a nanosecond.
        mPreviewIntervalNs = (long) (previewIntervalMs * 1_000_000);
    }

    /** With debug on, every logCnt-th image of each reader is logged. */
    public void setLogCnt(int logCnt) {
        mLogCnt = logCnt;
    }

    /** Stops delivery, closes the tracked images and the readers, and ends the thread. */
    public void close() {
        // Set first, so callbacks that are already queued return without touching the readers.
        mClosed = true;
        mReader1.setOnImageAvailableListener(null, null);
        if (mReader2 != null) {
            mReader2.setOnImageAvailableListener(null, null);
        }
        // Posted so that the readers close on the thread that uses them, after any callback
        // already running there. quitSafely still runs messages already due, but drops delayed
        // retries that are not yet due. close returns before this has run.
        mHandler.post(() -> {
            mSyncInfo1.close();
            mReader1.close();
            if (mReader2 != null) {
                mSyncInfo2.close();
                mReader2.close();
            }
            mThread.quitSafely();
        });
    }
}
