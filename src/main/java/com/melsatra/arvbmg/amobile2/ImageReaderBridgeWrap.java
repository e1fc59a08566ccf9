/*
 * Receives image frames from an ImageReaderWrapMgr, hands them to a preview listener and an
 * optional record listener, and closes each frame once every consumer it expects has released it.
 * The constructor picks the wiring by preview mode: modes 0 and 8 forward each frame alone, mode 7
 * forwards the frames of two readers separately, mode 5 creates no reader and keeps only a size
 * for createOutputSurface, and any other mode queues the frames of two readers and pairs them by
 * timestamp. Each forwarded ImageInfo gets an upload time and is appended to its reader's
 * ImageReaderImageSyncInfo using list. Consumers later call closeFirstUsingImageList or
 * closeRecordUsingImageList with a time, which marks the matching frames as consumed and frees the
 * leading frames whose consumer masks are complete. The record listener lock, the shared dual lock
 * and the closed flag guard this bookkeeping against concurrent callers.
 */
package com.melsatra.arvbmg.amobile2;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.melsatra.arvbmg.util.SystemClockUtil;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageReaderBridgeWrap {
    private static final String TAG = "arvbmg";
    /**
     * Consumer bits for the ImageInfo masks: preview is 1 and record is 2, so a frame that expects
     * both has mask 3.
     */
    private static final int IMAGE_CONSUMER_PREVIEW = 1;
    private static final int IMAGE_CONSUMER_RECORD = 1 << 1;
    /**
     * Created in the constructor for every mode except 5, so it stays null in high fps mode.
     */
    private ImageReaderWrapMgr mReaderMgr;
    /**
     * Assigned only in mode 5, so in every other mode these stay 0 and getMainWidth, getMainHeight
     * and createOutputSurface see 0.
     */
    private int mWidth;
    private int mHeight;
    private OnImageAvailableListener mOnImageAvailableListener;
    /**
     * Optional second consumer. It is read and written only under mRecordListenerSync, so an
     * upload sees one value while it decides whether frames expect the record consumer.
     */
    private OnImageAvailableListener mOnImageRecordAvailableListener;
    private int mPreviewMode;
    private boolean mHighFpsMode;
    private AOutputSurface mAOutputSurface;
    private ImageReaderWrapMgr mRecordReaderMgr;
    private final Object mRecordListenerSync = new Object();

    /**
     * Largest allowed pts2 minus pts1, in nanoseconds, for two frames to be paired; set only in
     * the pts-matching mode.
     */
    private long mDualMatchIntervalNs;

    /**
     * Lock taken from the reader manager. It is held while frames are queued and paired, and in
     * the pts-matching mode also while used frames are released.
     */
    private Object mDualImageSync;
    /**
     * Bookkeeping for the first and second reader, copied from the reader manager; both stay null
     * in mode 5, where no manager exists.
     */
    private ImageReaderImageSyncInfo mImageReaderImageSyncInfo;
    private ImageReaderImageSyncInfo mImageReaderImageSyncInfo2;

    /**
     * maxImages, discardImageSize, imageFormat and timeoutMs go to the reader manager; subWidth
     * and subHeight are passed only to the two-reader managers.
     */
    public ImageReaderBridgeWrap(
            int width,
            int height,
            int maxImages,
            int discardImageSize,
            int subWidth,
            int subHeight,
            int previewMode,
            int imageFormat,
            long dualMatchIntervalNs,
            int timeoutMs,
            OnImageAvailableListener listener,
            Handler handler) {
        Log.d(TAG, " image reader bridge : width " + width + ", height " + height
                + ", maxImages " + maxImages + ", discardImageSize " + discardImageSize
                + ", multiviewWidth " + subWidth
                + ", multiviewHeight " + subHeight
                + ", previewMode " + previewMode
                + ", preferFormat " + imageFormat
                + ", dualMatchIntervalNs " + dualMatchIntervalNs
                + ", timeoutMs " + timeoutMs);


        // preview modes 0 and 8: single image reader
        if (previewMode == 0 || previewMode == 8) {
            // Both single-reader modes deliver through the same path, and dataSourceId reaches the
            // listeners unchanged.
            mReaderMgr = new ImageReaderWrapMgr(width, height, maxImages, imageFormat, discardImageSize, timeoutMs, new ImageReaderWrapMgr.OnImageInfoListener1() {
                @Override
                public void onGetImageInfo1(ImageInfo info, int readFormat, ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId) {
                    uploadSingleImageInfo(info, readFormat, imageReaderImageSyncInfo, dataSourceId);
                }
            });
        } else if (previewMode == 7) {
            // dual surface: each reader uploads its images on its own
            mReaderMgr = new ImageReaderWrapMgr(width,
                    height,
                    subWidth,
                    subHeight,
                    maxImages,
                    imageFormat,
                    discardImageSize,
                    timeoutMs,
                    new ImageReaderWrapMgr.OnImageInfoListener2() {
                        @Override
                        public void onGetImageInfo1(ImageInfo info, int readFormat, ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId) {
                            uploadSingleImageInfo(info, readFormat, imageReaderImageSyncInfo, dataSourceId);
                        }

                        @Override
                        public void onGetImageInfo2(ImageInfo info, int readFormat, ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId) {
                            uploadSingleImageInfo(info, readFormat, imageReaderImageSyncInfo, dataSourceId);
                        }
                    });
        } else if (previewMode == 5) {
            // high fps mode
            mHighFpsMode = true;
            mWidth = width;
            mHeight = height;
        } else {
            // dual readers whose images are matched by pts
            mDualMatchIntervalNs = dualMatchIntervalNs;
            // Both readers' callbacks land in uploadDualImageInfo, which tells the readers apart
            // by comparing the sync info it receives with mImageReaderImageSyncInfo.
            mReaderMgr = new ImageReaderWrapMgr(width,
                    height,
                    subWidth,
                    subHeight,
                    maxImages,
                    imageFormat,
                    discardImageSize,
                    timeoutMs,
                    new ImageReaderWrapMgr.OnImageInfoListener2() {
                        @Override
                        public void onGetImageInfo1(ImageInfo info, int readFormat, ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId) {
                            uploadDualImageInfo(info, readFormat, imageReaderImageSyncInfo, dataSourceId);
                        }

                        @Override
                        public void onGetImageInfo2(ImageInfo info, int readFormat, ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId) {
                            uploadDualImageInfo(info, readFormat, imageReaderImageSyncInfo, dataSourceId);
                        }
                    });
        }

        // Every upload path calls this listener without a null check.
        mOnImageAvailableListener = listener;
        mPreviewMode = previewMode;

        // Copies the manager's shared lock and per-reader sync infos so upload and release code
        // can use them directly; in mode 5 they stay null.
        if (mReaderMgr != null) {
            mDualImageSync = mReaderMgr.getDualImageSync();
            mImageReaderImageSyncInfo = mReaderMgr.getImageSyncInfo1();
            mImageReaderImageSyncInfo2 = mReaderMgr.getImageSyncInfo2();
        }
    }

    public Surface[] getRecordSurface(){
        if (mRecordReaderMgr != null){
            throw new IllegalArgumentException("getRecordSurface null but mRecordReaderMgr not null");
        }
        return null;
    }


    /**
     * Swapping the listener under mRecordListenerSync keeps it from changing between an upload
     * reading it and stamping the frames' expected masks. Removing a listener that was set clears
     * the record bit from every frame still in use, so frames that waited only on a record release
     * are freed at once.
     */
    public void setOnImageRecordAvailableListener(OnImageAvailableListener listener) {
        synchronized (mRecordListenerSync) {
            final OnImageAvailableListener oldListener = mOnImageRecordAvailableListener;
            mOnImageRecordAvailableListener = listener;
            if (listener == null && oldListener != null) {
                clearRecordConsumerExpected();
            }
        }
    }

    private void clearRecordConsumerExpected() {
        if (mImageReaderImageSyncInfo != null) {
            mImageReaderImageSyncInfo.clearRecordConsumerExpected();
        }
        if (mImageReaderImageSyncInfo2 != null) {
            mImageReaderImageSyncInfo2.clearRecordConsumerExpected();
        }
    }

    /**
     * Set once by close and never cleared; uploadSingleImageInfo and closeUsingImageList check it
     * and return early.
     */
    private AtomicBoolean mClosed = new AtomicBoolean(false);

    private boolean mEnableDebug;

    /**
     * Turns on extra logging here, in the reader manager and in each sync info that exists.
     */
    public void enableDebug() {
        mEnableDebug = true;
        mReaderMgr.enableDebug();

        if (mImageReaderImageSyncInfo != null) {
            mImageReaderImageSyncInfo.enableDebug();
        }
        if (mImageReaderImageSyncInfo2 != null) {
            mImageReaderImageSyncInfo2.enableDebug();
        }
    }

    public boolean isHighFpsMode() {
        return mHighFpsMode;
    }

    public int getMainWidth() {
        return mWidth;
    }

    public int getMainHeight() {
        return mHeight;
    }

    /**
     * Passed straight to the reader manager; this class does not interpret the value.
     */
    public void setPreviewIntervalMs(double previewIntervalMs) {
        mReaderMgr.setPreviewIntervalMs(previewIntervalMs);
    }

    public void setLogCnt(int logCnt) {
        mReaderMgr.setLogCnt(logCnt);
    }

    /**
     * Setting the flag first makes later single uploads and releases return early. Then the reader
     * manager is closed and the output surface, if one was created, is released.
     */
    public void close() {
        Log.i(TAG, "[ImageReaderBridgeWrap] image reader wrap close ");
        mClosed.set(true);
        // High fps mode (5) has no reader manager.
        if (mReaderMgr != null) {
            mReaderMgr.close();
        }
        if (mAOutputSurface != null) {
            mAOutputSurface.release();
        }
    }

    /**
     * Loops while both pending queues hold frames and compares only their heads. With
     * mDualMatchIntervalNs 5,000,000, pts1 100,000,000 and pts2 112,000,000 give a delta of
     * 12,000,000, so the first head is closed; a next first head of 110,000,000 gives 2,000,000
     * and the pair is sent. A negative delta closes the second head instead. Each pass removes at
     * least one head, so the loop ends.
     */
    private void popDualImageInfo(boolean isFirst, int readFormat) {
        // pair pending images of both readers by pts
        while (true) {
            if(mImageReaderImageSyncInfo2.isPendingEmpty() || mImageReaderImageSyncInfo.isPendingEmpty()){
                break;
            }
            final ImageInfo bigImage = mImageReaderImageSyncInfo.getFirst();
            final ImageInfo smallImage2 = mImageReaderImageSyncInfo2.getFirst();

            final long pts2 = smallImage2.image.getTimestamp();
            final long pts1 = bigImage.image.getTimestamp();

            // Positive when the second reader's frame is newer; a pair needs a delta from 0 to
            // mDualMatchIntervalNs inclusive.
            final long deltaTs = pts2 - pts1;

            if(deltaTs > mDualMatchIntervalNs){
                // first image is too old to match, drop it
                Log.e(TAG, "remove first bigger image2 pts " + pts2 + " > " + pts1 + " but interval excced " + deltaTs + " > " + mDualMatchIntervalNs
                        + " mImageReaderImageSyncInfo size " + mImageReaderImageSyncInfo.pendingSize()
                        + " mImageReaderImageSyncInfo2 size " + mImageReaderImageSyncInfo2.pendingSize()
                );
                mImageReaderImageSyncInfo.closePendingFirst();
                continue;
            }
            if(deltaTs < 0){
                final long deltaTime = deltaTs / 1000000;
                // second image is older than the first one, drop it
                Log.w(TAG, "remove sec less image2 pts " + pts2 + " < " + pts1 + " interval " + deltaTime + " ms"
                        + " mImageReaderImageSyncInfo size " + mImageReaderImageSyncInfo.pendingSize()
                        + " mImageReaderImageSyncInfo2 size " + mImageReaderImageSyncInfo2.pendingSize()
                );
                mImageReaderImageSyncInfo2.closePendingFirst();
                continue;
            }
            if(mEnableDebug) {
                Log.i(TAG, " render dual intervalNs " + deltaTs);
            }
            // Heads leave the pending lists only after a match, so both frames move together into
            // the using lists in uploadImageInfo.
            mImageReaderImageSyncInfo.removeFirst();
            mImageReaderImageSyncInfo2.removeFirst();
            uploadImageInfo(new ImageInfo[] {bigImage, smallImage2}, readFormat);
            // isFirst says which reader's arrival led to this call; the log fires when that reader
            // still has frames pending after a pair was sent.
            if (isFirst) {
                if (!mImageReaderImageSyncInfo.isPendingEmpty()) {
                    Log.e(TAG, " firstImage " + isFirst
                            + " mImageReaderImageSyncInfo2 size " + mImageReaderImageSyncInfo2.pendingSize() + " get in use " + mImageReaderImageSyncInfo2.usingSize()
                            + " not empty "
                            + " mImageReaderImageSyncInfo size " + mImageReaderImageSyncInfo.pendingSize() + " get in use " + mImageReaderImageSyncInfo.usingSize()
                    );
                }
            } else {
                if (!mImageReaderImageSyncInfo2.isPendingEmpty()) {
                    Log.e(TAG, " firstImage " + isFirst
                            + " mImageReaderImageSyncInfo2 size " + mImageReaderImageSyncInfo2.pendingSize() + " get in use " + mImageReaderImageSyncInfo2.usingSize()
                            + " not empty "
                            + " mImageReaderImageSyncInfo size " + mImageReaderImageSyncInfo.pendingSize() + " get in use " + mImageReaderImageSyncInfo.usingSize()
                    );
                }
            }
        }
    }

    /**
     * Forwards an array of frames with the first frame's timestamp and dataSourceId -1. For
     * PRIVATE frames each element gets its hardware buffer, which closeFirstUsingImage later
     * closes; any format other than PRIVATE or YUV_420_888 throws.
     */
    private void uploadImageInfo(ImageInfo[] imageInfos, int imageReaderFormat) {
        final long timestamp = imageInfos[0].image.getTimestamp();
        final int format;
        if (imageReaderFormat == ImageFormat.PRIVATE) {
            format = ImageReaderImageFormat.FORMAT_PRIVATE;
            for (ImageInfo i : imageInfos) {
                i.setHardwareBuffer(i.getImage().getHardwareBuffer());
            }
        } else if (imageReaderFormat == ImageFormat.YUV_420_888) {
            format = ImageReaderImageFormat.FORMAT_YUV_420_888;
        } else {
            throw new IllegalArgumentException(" error image reader format " + imageReaderFormat);
        }

        final OnImageAvailableListener recordListener;
        final boolean recordConsumerExpected;
        // Reading the listener, stamping the masks and joining the using lists happen as one step
        // under mRecordListenerSync, so clearRecordConsumerExpected cannot run between them and
        // miss a frame.
        synchronized (mRecordListenerSync) {
            recordListener = mOnImageRecordAvailableListener;
            // the record consumer only takes single images
            recordConsumerExpected = recordListener != null && imageInfos.length == 1;
            // With two elements the flag is false, so each frame of a pair waits only for the
            // preview release, mask 1.
            for (ImageInfo i : imageInfos) {
                i.setUploadTimeNs(SystemClockUtil.elapsedRealtimeNanos());
                i.setRecordConsumerExpected(recordConsumerExpected);
            }
            // Element 0 joins the first reader's list and element 1 the second's, matching
            // closeUsingImageList, where bufferIdx 0 releases the first and any other value the
            // second.
            mImageReaderImageSyncInfo.addUsingImageList(imageInfos[0]);
            if (imageInfos.length == 2) {
                final long ptsInfo1 = imageInfos[0].image.getTimestamp();
                final long ptsInfo2 = imageInfos[1].image.getTimestamp();
                if (mEnableDebug) {
                    Log.i(TAG, " pts " + ptsInfo1 + " pts2 " + ptsInfo2 + " delta " + (ptsInfo1 - ptsInfo2) / 1000000);
                }
                mImageReaderImageSyncInfo2.addUsingImageList(imageInfos[1]);
            }
        }

        // Listeners run outside the lock. The record listener gets the array only when it was
        // expected, so its releases match the mask.
        mOnImageAvailableListener.onImageAvailable(timestamp, format, imageInfos, -1);
        if (recordConsumerExpected) {
            recordListener.onImageAvailable(timestamp, format, imageInfos, -1);
        }
    }

    /**
     * Forwards one frame in modes 0, 8 and 7. The upload time is stamped before the frame joins
     * its reader's using list, because closeFirstUsingImageList compares release times against it.
     * dataSourceId is passed on so a mode 7 consumer can release the right reader.
     */
    private void uploadSingleImageInfo(ImageInfo imageInfo, int imageReaderFormat, ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId) {
        if (isClosed()) {
            Log.e(TAG, "[ImageReaderBridgeWrap] isClosed but still uploadSingleImageInfo");
            return;
        }
        final long timestamp = imageInfo.image.getTimestamp();
        final int format;
        if (imageReaderFormat == ImageFormat.PRIVATE) {
            format = ImageReaderImageFormat.FORMAT_PRIVATE;
            imageInfo.setHardwareBuffer(imageInfo.getImage().getHardwareBuffer());
        } else if (imageReaderFormat == ImageFormat.YUV_420_888) {
            format = ImageReaderImageFormat.FORMAT_YUV_420_888;
        } else {
            throw new IllegalArgumentException(" error image reader format " + imageReaderFormat);
        }

        final OnImageAvailableListener recordListener;
        imageInfo.setUploadTimeNs(SystemClockUtil.elapsedRealtimeNanos());
        synchronized (mRecordListenerSync) {
            recordListener = mOnImageRecordAvailableListener;
            // Unlike uploadImageInfo, any record listener that is set is expected here, giving
            // mask 3.
            final boolean recordConsumerExpected = recordListener != null;
            imageInfo.setRecordConsumerExpected(recordConsumerExpected);
            // With a null sync info the frame joins no using list, so no release call will close
            // it.
            if (imageReaderImageSyncInfo != null) {
                imageReaderImageSyncInfo.addUsingImageList(imageInfo);
            }
        }

        final ImageInfo[] imageInfos = {imageInfo};

        // A frame already closed, for example by ImageReaderImageSyncInfo.close, is not given to
        // the listeners.
        if (imageInfo != null && imageInfo.getClosed()) {
            Log.e(TAG, " image has closed but still use ");
            return;
        }
        mOnImageAvailableListener.onImageAvailable(timestamp, format, imageInfos, dataSourceId);
        if (recordListener != null) {
            recordListener.onImageAvailable(timestamp, format, imageInfos, dataSourceId);
        }
    }

    private void uploadRecordImageInfo(ImageInfo imageInfo, int imageReaderFormat, ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId) {
        final long timestamp = imageInfo.image.getTimestamp();
        final int format;
        if (imageReaderFormat == ImageFormat.PRIVATE) {
            format = ImageReaderImageFormat.FORMAT_PRIVATE;
            imageInfo.setHardwareBuffer(imageInfo.getImage().getHardwareBuffer());
        } else if (imageReaderFormat == ImageFormat.YUV_420_888) {
            format = ImageReaderImageFormat.FORMAT_YUV_420_888;
        } else {
            throw new IllegalArgumentException(" error image reader format " + imageReaderFormat);
        }

        imageInfo.setUploadTimeNs(SystemClockUtil.elapsedRealtimeNanos());
        if (imageReaderImageSyncInfo != null) {
            imageReaderImageSyncInfo.addUsingImageList(imageInfo);
        }

        final ImageInfo[] imageInfos = {imageInfo};
        mOnImageRecordAvailableListener.onImageAvailable(timestamp, format, imageInfos, dataSourceId);
    }

    /**
     * Queues the frame on the pending list of the reader it came from and tries to pair at once.
     * Holding mDualImageSync keeps the two readers' callbacks from pairing at the same time.
     */
    private void uploadDualImageInfo(ImageInfo imageInfo, int imageReaderFormat, ImageReaderImageSyncInfo imageReaderImageSyncInfo, int dataSourceId) {
        // Readers are told apart by reference; any sync info other than the first counts as the
        // second.
        if (imageReaderImageSyncInfo == mImageReaderImageSyncInfo) {
            synchronized (mDualImageSync) {
                mImageReaderImageSyncInfo.addImage(imageInfo);
                popDualImageInfo(true, imageReaderFormat);
            }
        } else {
            synchronized (mDualImageSync) {
                mImageReaderImageSyncInfo2.addImage(imageInfo);
                popDualImageInfo(false, imageReaderFormat);
            }
        }
    }

    /**
     * Returns the reader manager's surfaces; mode 5 has no manager.
     */
    public Surface[] getSurface() {
        final Surface[] surface = mReaderMgr.getSurface();
        return surface;
    }

    /**
     * timeNs is compared with upload times: every tracked frame uploaded at or before it counts as
     * consumed by preview.
     */
    public void closeFirstUsingImageList(int bufferIdx, int dataSourceId, long timeNs) {
        closeUsingImageList(bufferIdx, dataSourceId, timeNs, IMAGE_CONSUMER_PREVIEW);
    }

    public void closeRecordUsingImageList(int bufferIdx, int dataSourceId, long timeNs) {
        closeUsingImageList(bufferIdx, dataSourceId, timeNs, IMAGE_CONSUMER_RECORD);
    }

    /**
     * Chooses whose using list to release. Modes 0 and 8 always use the first reader, and mode 7
     * uses dataSourceId 0 or 1. Every other mode, 5 included, uses bufferIdx 0 for the first
     * reader and any other value for the second, under mDualImageSync so releases cannot
     * interleave with pairing.
     */
    private void closeUsingImageList(int bufferIdx, int dataSourceId, long timeNs, int consumer) {
        if(isClosed()) {
            Log.w(TAG, " closeFirstUsingImageList after close idx " + bufferIdx);
            return;
        }
        boolean isDualSurface = mPreviewMode == 7;
        boolean isNonDualSurface = mPreviewMode == 0;
        boolean isCommonPreview = isNonDualSurface || mPreviewMode == 8;

        // A bufferIdx other than 0 is only logged, and the first reader is still released.
        if (isCommonPreview) {
            if (bufferIdx != 0) {
                Log.e(TAG, " non-dual but close idx " + bufferIdx);
            }
            if (mImageReaderImageSyncInfo != null) {
                mImageReaderImageSyncInfo.closeFirstUsingImageList(timeNs, consumer);
            }
        } else if (isDualSurface) {
            if (dataSourceId == 0) {
                if (mImageReaderImageSyncInfo != null) {
                    mImageReaderImageSyncInfo.closeFirstUsingImageList(timeNs, consumer);
                }
            } else if (dataSourceId == 1) {
                if (mImageReaderImageSyncInfo2 != null) {
                    mImageReaderImageSyncInfo2.closeFirstUsingImageList(timeNs, consumer);
                }
            } else {
                Log.e(TAG, "dual surface mode,  but close dataSourceId " + dataSourceId);
            }
        } else {
          // In mode 5 both sync infos are null, so this branch only logs.
          if (mImageReaderImageSyncInfo2 != null) {
            synchronized (mDualImageSync) {
              if (bufferIdx == 0) {
                if (mImageReaderImageSyncInfo != null) {
                  mImageReaderImageSyncInfo.closeFirstUsingImageList(timeNs, consumer);
                }
              } else {
                if (mImageReaderImageSyncInfo2 != null) {
                  mImageReaderImageSyncInfo2.closeFirstUsingImageList(timeNs, consumer);
                }
              }
            }
          } else {
            Log.e(TAG, " mImageReaderImageSyncInfo2 ? is null ");
          }
        }
    }

    public boolean isClosed(){
        return mClosed.get();
    }

    /**
     * One frame and its release bookkeeping. The expected mask starts as preview only, the
     * consumed mask gathers bits as consumers release the frame, and the frame may be closed once
     * consumed covers expected. cantBeClosed keeps the Image open at release, though its hardware
     * buffer is still closed.
     */
    public static final class ImageInfo {
        private Image image;
        private HardwareBuffer mHardwareBuffer;
        /**
         * Set when the Image is closed by the sync info code, so listeners are not handed a closed
         * frame.
         */
        private boolean closed = false;
        private int width;
        private int height;
        /**
         * Elapsed-realtime nanoseconds at upload; release times are compared against it.
         */
        private long uploadTimeNs;
        private boolean cantBeClosed;

        private int expectedConsumerMask = IMAGE_CONSUMER_PREVIEW;
        private int consumedConsumerMask = 0;

        public Image getImage() {
            return image;
        }

        public boolean getClosed() {
            return closed;
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public HardwareBuffer getHardwareBuffer() {
            return mHardwareBuffer;
        }

        public void setHardwareBuffer(HardwareBuffer hardwareBuffer) {
            mHardwareBuffer = hardwareBuffer;
        }

        public long getUploadTimeNs() {
            return uploadTimeNs;
        }

        public void setUploadTimeNs(long uploadTimeNs) {
            this.uploadTimeNs = uploadTimeNs;
        }

        public void setCantBeClosed(boolean cantBeClosed) {
            this.cantBeClosed = cantBeClosed;
        }

        public boolean getCantBeClosed() {
            return cantBeClosed;
        }

        /**
         * Only the record bit changes: 1 becomes 3 when set and 3 becomes 1 when cleared, while
         * the preview bit stays.
         */
        public void setRecordConsumerExpected(boolean recordConsumerExpected) {
            if (recordConsumerExpected) {
                expectedConsumerMask |= IMAGE_CONSUMER_RECORD;
            } else {
                expectedConsumerMask &= ~IMAGE_CONSUMER_RECORD;
            }
        }

        /**
         * Bits are ORed, so a repeated release by the same consumer changes nothing.
         */
        public void markConsumerConsumed(int consumer) {
            consumedConsumerMask |= consumer;
        }

        /**
         * Expected 3 and consumed 1 give 1, not 3, so the frame waits; after the record release
         * consumed is 3 and it can close. Consumed bits beyond the expected ones are ignored.
         */
        public boolean canClose() {
            return (consumedConsumerMask & expectedConsumerMask) == expectedConsumerMask;
        }
    }

    /**
     * Gets the timestamp, an ImageReaderImageFormat code, one or two frames, and the source id,
     * which is -1 for matched pairs.
     */
    public interface OnImageAvailableListener {
        void onImageAvailable(long timestampNs, int imageFormat, ImageInfo[] imageInfos, int dataSourceId);
    }

    /**
     * Builds the output surface from mWidth and mHeight, which only mode 5 sets. getOutputSurface,
     * drawImage, awaitNewImage, getOutputTexture and getTransformMatrix all need this to have run
     * first.
     */
    public void createOutputSurface() {
        mAOutputSurface = new AOutputSurface(mWidth, mHeight);
    }

    public Surface[] getOutputSurface() {
        return new Surface[] {
                mAOutputSurface.getSurface()
        };
    }

    /**
     * A timestamp of -1 from awaitNewImage means no new frame, and nothing is drawn.
     */
    public void drawImage() {
        final long ts = awaitNewImage();
        if (ts != -1L) {
            mAOutputSurface.drawImage();
        }
    }

    public long awaitNewImage() {
        return mAOutputSurface.awaitNewImage();
    }

    public int getOutputTexture() {
        return mAOutputSurface.getTextureId();
    }

    public void getTransformMatrix(float[] mtx) {
        mAOutputSurface.getTransformMatrix(mtx);
    }

    /**
     * Per-reader queues: pending holds frames waiting to be paired, and using holds frames given
     * to listeners and waiting for release. Each list has its own lock. mLastRemoveUploadTime
     * keeps the upload time of the last frame released and filters stale release calls.
     */
    public static final class ImageReaderImageSyncInfo {
        private boolean mDebug;
        private Object mSync = new Object();
        private Object mUsingImageSync = new Object();
        private Object mPendingImageSync = new Object();
        private LinkedList<ImageReaderBridgeWrap.ImageInfo> pendingImageList;
        private LinkedList<ImageReaderBridgeWrap.ImageInfo> usingImageList;
        private int mMaxImageSize;
        /**
         * Starts at -1, and close resets it there, so any release time of 0 or more passes the
         * check in closeFirstUsingImageList.
         */
        private long mLastRemoveUploadTime = -1;
        private String mName;
        private int mDiscardImageSize;
        private int mTimeoutMs;

        public ImageReaderImageSyncInfo(int maxImageSize, int discardImageSize, int timeoutMs, String name){
            mMaxImageSize = maxImageSize;
            mDiscardImageSize = discardImageSize;
            mTimeoutMs = timeoutMs;
            pendingImageList = new LinkedList<>();
            usingImageList = new LinkedList<>();
            mName = name;
            // Discard sizes out of range fall back to 2: with a max of 4, a value of -1 or 6
            // becomes 2.
            if (mDiscardImageSize < 0) {
                Log.e(TAG, " error negative mDiscardImageSize " + mDiscardImageSize + " force to 2");
                mDiscardImageSize = 2;
            }
            if (mDiscardImageSize > mMaxImageSize) {
                Log.e(TAG, " error large mDiscardImageSize " + mDiscardImageSize + " force to 2");
                mDiscardImageSize = 2;
            }
            Log.i(TAG, name + " mMaxImageSize " + mMaxImageSize + " mDiscardImageSize " + mDiscardImageSize + " mTimeoutMs " + mTimeoutMs);
        }

        public void enableDebug() {
            mDebug = true;
        }

        public boolean isPendingEmpty() {
            synchronized (mPendingImageSync) {
                return pendingImageList.isEmpty();
            }
        }

        public int pendingSize() {
            synchronized (mPendingImageSync) {
                return pendingImageList.size();
            }
        }

        public boolean isUsingEmpty() {
            synchronized (mUsingImageSync){
                return usingImageList.isEmpty();
            }
        }

        public int usingSize() {
            synchronized (mUsingImageSync) {
                return usingImageList.size();
            }
        }

        public void addUsingImageList(ImageInfo imageInfo) {
            synchronized (mUsingImageSync) {
                usingImageList.add(imageInfo);
            }
        }

        /**
         * Release on behalf of the preview consumer.
         */
        public void closeFirstUsingImageList(long timeNs) {
            closeFirstUsingImageList(timeNs, IMAGE_CONSUMER_PREVIEW);
        }

        /**
         * Works in two passes. First every frame uploaded at or before timeNs gets the consumer's
         * bit, stopping at the first later frame. Then frames close from the head while their
         * masks are complete, so a frame still waiting holds back every frame behind it. Example:
         * A at 10 with mask 3 and B at 20 with mask 1; a preview release at 20 marks both, but A
         * still needs record, so nothing closes; a record release at 10 then frees A and B.
         */
        public void closeFirstUsingImageList(long timeNs, int consumer) {
            // Release times at or before the last closed frame's upload time are ignored as
            // already handled.
            if (timeNs <= mLastRemoveUploadTime) {
                return;
            }
            synchronized (mUsingImageSync) {
                if (!usingImageList.isEmpty()) {
                    boolean hasMarkedConsumed = false;
                    for (ImageInfo i : usingImageList) {
                        final long itemUploadTimeNs = i.getUploadTimeNs();
                        if (timeNs < itemUploadTimeNs) {
                            Log.e(TAG, " error mismatch upload time " + timeNs + " > " + mLastRemoveUploadTime + " and first upload time " + itemUploadTimeNs);
                            break;
                        }
                        i.markConsumerConsumed(consumer);
                        hasMarkedConsumed = true;
                    }
                    while (!usingImageList.isEmpty()) {
                        final ImageInfo first = usingImageList.getFirst();
                        if (!first.canClose()) {
                            break;
                        }
                        closeFirstUsingImage();
                    }
                    // Logs when no frame qualified, meaning timeNs was older than the head.
                    if (!hasMarkedConsumed) {
                        Log.e(TAG, " error mismatch upload time " + timeNs + " > " + mLastRemoveUploadTime);
                    }
                } else {
                    Log.e(TAG, mName + " closed?? closeFirstUsingImageList but  usingImageList empty");
                }
            }
        }

        /**
         * Clears the record bit on every frame in use, then frees the head chain, since frames
         * that waited only on record may now be complete.
         */
        public void clearRecordConsumerExpected() {
            synchronized (mUsingImageSync) {
                for (ImageInfo i : usingImageList) {
                    i.setRecordConsumerExpected(false);
                }
                while (!usingImageList.isEmpty()) {
                    final ImageInfo first = usingImageList.getFirst();
                    if (!first.canClose()) {
                        break;
                    }
                    closeFirstUsingImage();
                }
            }
        }

        /**
         * The caller must hold mUsingImageSync and must have checked that the list has frames. The
         * hardware buffer is closed even when cantBeClosed keeps the Image open, and storing this
         * frame's upload time advances the stale-release filter.
         */
        private void closeFirstUsingImage() {
            final ImageInfo imageInfo = usingImageList.removeFirst();
            final long timeNs = imageInfo.getUploadTimeNs();
            if (imageInfo.mHardwareBuffer != null) {
                imageInfo.mHardwareBuffer.close();
            }
            if (imageInfo.image != null) {
                if (mDebug) {
                    final long nowTimeNs = SystemClockUtil.elapsedRealtimeNanos();
                    Log.i(TAG, "image timestamp " + imageInfo.getImage().getTimestamp()
                            + " ns and consume cost " + (nowTimeNs - timeNs) / 1000000 + "ms");
                }
                if (!imageInfo.getCantBeClosed()) {
                    imageInfo.image.close();
                    imageInfo.setClosed(true);
                }
            }
            mLastRemoveUploadTime = timeNs;
        }

        public void addImage(ImageInfo imageInfo){
            synchronized (mPendingImageSync) {
                pendingImageList.add(imageInfo);
            }
        }

        /**
         * LinkedList.getFirst throws on an empty list, so callers check isPendingEmpty first, as
         * popDualImageInfo does.
         */
        public ImageInfo getFirst(){
            synchronized (mPendingImageSync){
                return pendingImageList.getFirst();
            }
        }

        /**
         * Returns null instead of throwing when the list is empty.
         */
        public ImageInfo removeFirst(){
            synchronized (mPendingImageSync){
                if (!pendingImageList.isEmpty()){
                    return pendingImageList.removeFirst();
                }
                return null;
            }
        }

        /**
         * Drops the oldest pending frame without giving it to listeners; on an empty list it does
         * nothing.
         */
        public void closePendingFirst() {
            synchronized (mPendingImageSync){
                if (!pendingImageList.isEmpty()){
                    final ImageInfo i = pendingImageList.removeFirst();
                    if (!i.getCantBeClosed()) {
                        i.image.close();
                        i.setClosed(true);
                    }
                }
            }
        }

        /**
         * Full when held frames reach one less than the maximum: with a max of 5, four frames
         * across both lists is full.
         */
        private boolean isFull() {
            return usingSize() + pendingSize() >= mMaxImageSize - 1;
        }

        /**
         * Returns isFull and logs the counts when this reader is full.
         */
        public boolean isImageReaderWait(int dataSourceId) {
            final boolean fullWait = isFull();
            if (isFull()) {
                Log.e(TAG, mName + " org fullWait pending size " + pendingSize() + " using size " + usingSize() + " mMaxImageSize " + mMaxImageSize + " fullWait " + fullWait);
            }
            return fullWait;
        }

        /**
         * Empties pending first, then closes every frame in use whatever its consumer masks, and
         * resets the stale-release filter to -1.
         */
        public void close() {
            if (mDebug) {
                Log.i(TAG, mName + " close pendingImageList size " + pendingSize());
            }
            while (!isPendingEmpty()) {
                closePendingFirst();
            }

            //force
            synchronized (mUsingImageSync) {
                while (!usingImageList.isEmpty()) {
                    final ImageInfo imageInfo = usingImageList.removeFirst();
                    final long timeNs = imageInfo.getUploadTimeNs();
                    if (imageInfo.mHardwareBuffer != null) {
                        imageInfo.mHardwareBuffer.close();
                    }
                    if (imageInfo.image != null && !imageInfo.getCantBeClosed()) {
                        imageInfo.image.close();
                        imageInfo.setClosed(true);
                    }
                }
                mLastRemoveUploadTime = -1;
            }
            if (mDebug) {
                Log.i(TAG, mName + " close pendingImageList size over " + pendingSize());
            }
        }
    }

    /**
     * Format codes given to listeners instead of the ImageFormat values: YUV_420_888 maps to 0 and
     * PRIVATE to 10.
     */
    public static final class ImageReaderImageFormat {
        public static final int FORMAT_YUV_420_888 = 0;
        public static final int FORMAT_PRIVATE = 10;
    }
}
