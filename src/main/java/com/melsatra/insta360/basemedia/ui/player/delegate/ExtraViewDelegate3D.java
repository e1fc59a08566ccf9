/*
 * Renders the overlay views of the configured decorations off-screen for export and hands out
 * their pixel data by source timestamp. init builds view controllers, and prepareExtraViewData
 * starts a chain of tasks on a single draw thread that, for each export timestamp, lays the
 * controllers out side by side, draws them into one bitmap and crops a slice per slot on a crop
 * pool into DashBoardImage entries appended to mCache. getExtraViewData waits, within a time
 * limit, for the first batch, then polls mCache for the entry at or after the requested time,
 * pruning older ones, and resumes the chain. A small LRU keyed by controller snapshots, plus
 * latches for crops still in flight, lets unchanged content skip drawing and cropping.
 * setExtraViewParams and setDestExportTimeStampList must come before init and
 * prepareExtraViewData, and deinit comes last.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IExtraViewParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IViewDecorationListener;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewController;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import com.melsatra.insta360.basemedia.util.BinarySearchUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * mCache is guarded by this instance's monitor and mLruCache by its own monitor. The hit-rate
 * counters are written only inside prepareData, which runs on the draw executor.
 */
public class ExtraViewDelegate3D implements IExtraViewDelegate {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ExtraViewDelegate3D.class);
    /**
     * Holds the decoration list and screen ratio. While it is null, init builds no controllers and
     * most methods do nothing.
     */
    private IExtraViewParams mExtraViewParams;

    /**
     * Upper bound for getExtraViewData's wait on mViewInited, measured in wall-clock milliseconds.
     */
    private static final int INIT_BLOCK_MAX_TIME_MS = 2000;
    /**
     * Each decoration contributes a consecutive run of controllers, extraViewPreloadCount long
     * when real time and one otherwise. prepareData reads the run as get(i + j), with i stepping
     * by the preload count.
     */
    private final ArrayList<IViewController> mViewControllerList = new ArrayList<>();
    /**
     * This class only clears this list and passes it with the current export list to
     * ExportTaskUtils.toastIfViewControllerToExportChanged after each batch.
     */
    private final ArrayList<IViewController> mViewControllerListLast = new ArrayList<>();
    /**
     * Number of horizontal slots drawn per batch; slot j shows the export timestamp j places after
     * the batch start.
     */
    private int extraViewPreloadCount;
    /**
     * Prefetch threshold: a new batch is prepared only while mCache holds this many entries or
     * fewer.
     */
    private int extraViewPreloadDiffImageCount;
    private FrameLayout mViewContainer;
    /**
     * Source time where the next batch starts; -1 stops the chain. It is volatile because the
     * caller thread writes it and the draw thread reads and advances it.
     */
    private volatile double mNextSrcTimeToPrepare = -1;
    /**
     * A single thread runs prepareData one batch at a time, so container layout, drawing and
     * mCache appends follow timestamp order.
     */
    private final ExecutorService mExecutorServiceToDraw = Executors.newSingleThreadExecutor();
    /**
     * Recreated by every init; it runs controller initialization and the per-slot crops.
     */
    private ExecutorService mExecutorServiceToCrop;

    /**
     * FIFO of (source time, image) in export order. An image's data stays null until its crop task
     * sets it, and readers treat that as not ready yet.
     */
    private final LinkedList<Pair<Double, DashBoardImage>> mCache = new LinkedList<>();
    /**
     * Filled once in prepareData as two thirds of the export size, with integer division first:
     * 1920 gives 640 × 2 = 1280, and 1000 gives 333 × 2 = 666.
     */
    private int mExtraViewWidth; // the expected size of exported View
    private int mExtraViewHeight; // the expected size of exported View

    private static final int LRU_CACHE_SIZE = 3;

    /**
     * The third constructor argument true selects access order, so get moves an entry to the end
     * and eviction drops the least recently used one. Keys are controller snapshots and values are
     * cropped slice pixels. Access is synchronized on the map itself because crop threads put into
     * it.
     */
    private final LinkedHashMap<Object, byte[]> mLruCache =
            new LinkedHashMap<Object, byte[]>(LRU_CACHE_SIZE * 2, 0.75f, true) {

        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, byte[]> eldest) {
            // Checked after each put: a fourth distinct key pushes the size to 4 and evicts the
            // eldest, so at most 3 slices stay cached.
            return size() > LRU_CACHE_SIZE;
        }
    };

    /**
     * How long a slot waits for an in-flight crop of the same snapshot before it falls back to
     * drawing.
     */
    private static final long PENDING_CROP_AWAIT_TIMEOUT_MS = 100;

    // diagnostics, read by logLruStats()
    private long mDispatchTotal = 0;
    private long mDispatchAllHit = 0;
    private long mDispatchPartial = 0;
    private long mDispatchAllMiss = 0;
    private long mSlotTotal = 0;
    private long mSlotHit = 0;
    /**
     * Counts slots that found their bytes only after waiting on a pending crop.
     */
    private long mSlotHitAfterWait = 0;
    private long mSlotMiss = 0;
    /**
     * Adds every wait, including waits that timed out, so the average in logLruStats divides all
     * waiting by only the successful waits.
     */
    private long mTotalWaitTimeMs = 0;
    /**
     * Maps a snapshot to a latch that is counted down once that snapshot's crop has stored its
     * bytes in mLruCache.
     */
    private final java.util.concurrent.ConcurrentHashMap<Object, java.util.concurrent.CountDownLatch>
            mPendingCrops = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Ordered source timestamps to export. Lookups use binary search and the cache scan assumes
     * ascending order. deinit sets it to null, which ends the prefetch chain.
     */
    private List<Double> mDestExportTimeStampList = new ArrayList<>();

    // pre-init of extra-view controllers must complete before getExtraViewData
    // may read mCache; null = not yet started.
    private volatile Boolean mViewInited = null;

    /**
     * Export size recorded by prepareExtraViewData for the draw thread to read.
     */
    private int mExportWidth = 0;
    private int mExportHeight = 0;


    @Override
    public void setExtraViewParams(IExtraViewParams params) {
        // Must be set before init; otherwise init returns before building any controller.
        this.mExtraViewParams = params;
    }

    /**
     * Set on the first successful start and never reset, so every later call to
     * prepareExtraViewData returns at once. The chain then continues through getExtraViewData.
     */
    private boolean mIsStartPrepare = false;

    @Override
    public void init(IMediaParams params, IViewDecorationListener listener, boolean isRealTime) {
        if (isForThumbnail) {
            extraViewPreloadCount = 1;
        } else {
            extraViewPreloadCount = 1;
        }

        // shutdown lets tasks already queued on the old pool finish but rejects new ones; the
        // field then points at a new pool.
        if (this.mExecutorServiceToCrop != null) {
            this.mExecutorServiceToCrop.shutdown();
        }
        // With the preload count of 1, the crop pool gets 2 threads and the prefetch threshold is
        // 3.
        this.mExecutorServiceToCrop = Executors.newFixedThreadPool(extraViewPreloadCount * 2);
        extraViewPreloadDiffImageCount = extraViewPreloadCount * 3;

        // Clearing first makes a repeated init replace the controllers instead of appending a
        // second set. With no params, both lists stay empty.
        mViewControllerList.clear();
        mViewControllerListLast.clear();
        if (mExtraViewParams == null) {
            return;
        }
        for (IViewDecoration viewDecoration : mExtraViewParams.getViewDecorationList()) {
            for (int i = 0; i < (isRealTime ? extraViewPreloadCount : 1); i++) {
                IViewController viewController = viewDecoration.buildViewController();
                viewController.init(params, listener, isRealTime);
                mViewControllerList.add(viewController);
            }
        }
    }

    private boolean isForThumbnail = false;

    public void init(IMediaParams params, IViewDecorationListener listener, boolean isRealTime, boolean isForThumbnail) {
        // The flag is stored before delegating because init reads it, and getExtraViewData reads
        // it later when it times out.
        this.isForThumbnail = isForThumbnail;
        this.init(params, listener, isRealTime);
    }

    public void createView(FrameLayout parent) {
        // The container starts INVISIBLE until showView. Once it exists, prepareData skips
        // building its own off-screen container and only re-measures this one.
        mViewContainer = new FrameLayout(parent.getContext());
        mViewContainer.setVisibility(View.INVISIBLE);
        mViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        parent.addView(mViewContainer);
        if (mExtraViewParams == null) {
            return;
        }
        for (IViewController viewController : mViewControllerList) {
            viewController.createView(mViewContainer);
            // Runs synchronously on the caller's thread here, whereas prepareData runs the same
            // call on the crop pool.
            viewController.initDataAfterViewReady();
        }
    }

    public void showView() {
        // Controllers are attached only when the container changes to VISIBLE, so repeated
        // showView calls do not attach twice.
        if (mViewContainer != null && mViewContainer.getVisibility() != View.VISIBLE) {
            mViewContainer.setVisibility(View.VISIBLE);
            for (IViewController viewController : mViewControllerList) {
                sLogger.d("attachView");
                viewController.attachView(mViewContainer);
            }
        }
    }

    public void hideView() {
        // Detaches only when the container is not already GONE, so repeated hideView calls detach
        // once.
        if (mViewContainer != null && mViewContainer.getVisibility() != View.GONE) {
            mViewContainer.setVisibility(View.GONE);
            for (IViewController viewController : mViewControllerList) {
                sLogger.d("detachView");
                viewController.detachView(mViewContainer);
            }
        }
    }

    public void updateExtraViewSize(FrameLayout.LayoutParams layoutParams) {
        // Passes true so every controller is resized.
        updateExtraViewSize(layoutParams, true);
    }

    /**
     * 更新某些ViewController的大小
     *
     * @param layoutParams
     * @param needUpdateViewSizeVisible true: 更新所有控件的大小；false: 只更新needUpdateViewSizeInvisible()为true的控件大小。
     */
    public void updateExtraViewSize(FrameLayout.LayoutParams layoutParams, boolean needUpdateViewSizeVisible) {
        if (mExtraViewParams != null) {
            // A zero dimension only logs an error. Negative values such as MATCH_PARENT pass this
            // check and reach getExtraViewRatio.
            if (layoutParams.width != 0 && layoutParams.height != 0) {
                // The ratio comes from the params, or from the layout size when none is set, and
                // getExtraViewSize maps it to a fixed pixel size.
                int[] extraViewRatio = getExtraViewRatio(layoutParams.width, layoutParams.height);
                final int[] extraViewSize = getExtraViewSize(extraViewRatio);
                for (IViewController viewController : mViewControllerList) {
                    // Each controller receives its own copy of the caller's layout params.
                    FrameLayout.LayoutParams childLayoutParams = new FrameLayout.LayoutParams(layoutParams);
                    // With needUpdateViewSizeVisible false, only controllers whose
                    // needUpdateViewSizeInvisible returns true are resized.
                    if (!needUpdateViewSizeVisible && !viewController.needUpdateViewSizeInvisible()) {
                        continue;
                    }
                    viewController.updateViewSize(childLayoutParams, extraViewSize);
                }
            } else {
                sLogger.e("updateExtraViewSize, but layoutParams height/width is 0!");
            }
        }
    }

    public void updateExtraView(double srcTimestamp, boolean isMainThreadDelay) {
        // Preview path: forwards the time to every controller directly, with no caching or
        // executor.
        if (mExtraViewParams != null) {
            for (IViewController viewController : mViewControllerList) {
                viewController.updateView(srcTimestamp, isMainThreadDelay);
            }
        }
    }

    public boolean onGraphicTouchEvent(MotionEvent event) {
        // Returns true if any controller consumed the event. Controllers are asked in list order
        // and never after the first one consumes it.
        boolean consumeEvent = false;
        for (IViewController viewController : mViewControllerList) {
            // once consumed, the remaining controllers are not asked
            if (!consumeEvent && !viewController.onGraphicTouchEvent(event)) {
                continue;
            }
            consumeEvent = true;
        }
        return consumeEvent;
    }


    @Override
    public void prepareExtraViewData(double nextSrcTimeToPrepare, int exportWidth, int exportHeight) {
        // Only the first successful call starts the chain.
        if (mIsStartPrepare) {
            return;
        }

        // mIsStartPrepare stays false on this path, so a later call made after the timestamp list
        // is set can still start the chain.
        if (mDestExportTimeStampList == null || mDestExportTimeStampList.isEmpty()) {
            // no data will be produced -> release the getExtraViewData gate.
            mViewInited = true;
            return;
        }

        // A false gate means an earlier call already claimed initialization.
        if (mViewInited != null && !mViewInited) {
            return;
        }

        if (mViewInited == null) {
            mViewInited = false; // init started, still running
        }

        // After deinit the draw executor is shut down and a submit would be rejected, so this
        // returns before marking the chain as started.
        if (mExecutorServiceToDraw.isShutdown() || mExecutorServiceToDraw.isTerminated()) {
            sLogger.w("mExecutorServiceToDraw is close,isShutdown:" + mExecutorServiceToDraw.isShutdown() + ",isTerminated:" + mExecutorServiceToDraw.isTerminated());
            return;
        }
        // These fields are written before the submit in tryPrepareData, and the executor makes
        // writes done before submit visible to the task.
        mIsStartPrepare = true;
        mNextSrcTimeToPrepare = nextSrcTimeToPrepare;
        mExportWidth = exportWidth;
        mExportHeight = exportHeight;
        tryPrepareData();
    }

    private void tryPrepareData() {
        // Each task prepares one batch at mNextSrcTimeToPrepare, advances that time by the preload
        // count and requeues itself until the last index. With a preload count of 1 the chain
        // stops once mCache holds 4 entries: sizes 0, 1, 2 and 3 each pass the size check and the
        // fourth pass sees 4. getExtraViewData's finally restarts it after reads prune the cache.
        mExecutorServiceToDraw.submit(() -> {

            // Read once into a local because the field is overwritten with the next start before
            // this batch is prepared.
            double innerNextSrcTimeToPrepare = mNextSrcTimeToPrepare;
            // The initial -1, the -1 written after the last index and a list nulled by deinit all
            // end the task without work.
            if (innerNextSrcTimeToPrepare < 0 || mDestExportTimeStampList == null) {
                return;
            }
            // 预缓存的数量够的情况下，不要预取了
            int nextIndex = BinarySearchUtils.binarySearchMostEquals(mDestExportTimeStampList, innerNextSrcTimeToPrepare);

            if (mCache.size() <= extraViewPreloadDiffImageCount) {
                // Clamped to the list bounds: with 10 timestamps, nextIndex 9 and a count of 1,
                // min(10, 9) keeps index 9, and the check below then ends the chain.
                int prefetchIndex = Math.max(0, Math.min(nextIndex + extraViewPreloadCount, mDestExportTimeStampList.size() - 1));
                mNextSrcTimeToPrepare = mDestExportTimeStampList.get(prefetchIndex);
                long threadBefore = SystemClock.uptimeMillis();
                sLogger.d("prepareData innerNextSrcTimeToPrepare prefetchStartIndex:" + nextIndex + ",mNextSrcTimeToPrepare:" + innerNextSrcTimeToPrepare);
                final List<IViewController> viewControllersToExport = prepareData(nextIndex, mExportWidth, mExportHeight);
                sLogger.d("prepareData at " + innerNextSrcTimeToPrepare + "ms, cost: " + (SystemClock.uptimeMillis() - threadBefore) + "ms");
                // Set even when prepareData returned an empty list, so getExtraViewData stops
                // waiting after the first batch either way.
                mViewInited = true; // first real data produced -> gate released
                ExportTaskUtils.toastIfViewControllerToExportChanged(mViewControllerListLast, viewControllersToExport);
                // The task queues itself on the same single thread, so the next batch starts after
                // this one returns instead of recursing on the stack.
                if (nextIndex < mDestExportTimeStampList.size() - 1) {
                    tryPrepareData();
                } else {
                    // A later tryPrepareData from getExtraViewData sees -1 and returns
                    // immediately.
                    mNextSrcTimeToPrepare = -1; // completed, done
                }
            } else {
                // Nothing is requeued here; the next getExtraViewData call restarts the chain.
                sLogger.d("prepareData skip cur innerNextSrcTimeToPrepare nextIndex:" + nextIndex + ",mNextSrcTimeToPrepare:" + innerNextSrcTimeToPrepare);
                // do nothing and finish current task
            }
        });
    }


    /**
     * 如果返回空的，说明当前时间戳没有任何View有内容
     *
     * @param curIndex
     * @return
     */
    private List<IViewController> prepareData(int curIndex, int exportWidth, int exportHeight) {
        // Runs on the draw thread. The first call sets up the off-screen container and initializes
        // the controllers. Every call updates them to the batch's timestamps, then either reuses
        // cached slices or draws and crops, appending one mCache entry per slot. The early returns
        // append nothing.
        if (mExtraViewParams == null || mExtraViewParams.getViewDecorationList().isEmpty()) {
            return new ArrayList<>();
        }

        // Computed only once. For example, an export of 3840x1920 gives 2560x1280.
        if (mExtraViewWidth <= 0 || mExtraViewHeight <= 0) {
            mExtraViewWidth = exportWidth / 3 * 2;
            mExtraViewHeight = exportHeight / 3 * 2;
            sLogger.d("export extra view width: " + mExtraViewWidth + ", height: " + mExtraViewHeight);
        }

        // Reached when createView was not called. It builds a container on the application context
        // that is wide enough for all slots side by side.
        if (mViewContainer == null) {
            mViewContainer = new FrameLayout(MediaModule.getApplication());
            mViewContainer.setLayoutParams(new FrameLayout.LayoutParams(mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight));

            for (int i = 0; i < mViewControllerList.size(); i += extraViewPreloadCount) {
                for (int j = 0; j < extraViewPreloadCount; j++) {
                    IViewController viewController = mViewControllerList.get(i + j);
                    viewController.createView(mViewContainer);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mExtraViewWidth, mExtraViewHeight);
                    layoutParams.gravity = Gravity.LEFT;
                    // Slot j occupies x from width·j to width·(j+1), the same band the crop step
                    // later cuts out.
                    layoutParams.leftMargin = mExtraViewWidth * j;
                    viewController.updateViewSize(layoutParams, new int[]{mExtraViewWidth, mExtraViewHeight});
                }
            }
            // The container is never attached to a window, so it has to be measured and laid out
            // by hand before it can draw.
            mViewContainer.measure(View.MeasureSpec.makeMeasureSpec(mExtraViewWidth * extraViewPreloadCount, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mExtraViewHeight, View.MeasureSpec.EXACTLY));
            mViewContainer.layout(0, 0, mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight);
            // Every controller is initialized on the crop pool while the draw thread blocks on
            // this latch until all of them count down.
            final CountDownLatch threadCountDown = new CountDownLatch(mViewControllerList.size());
            boolean allSubmitted = true;
            for (IViewController viewController : mViewControllerList) {
                if (!mExecutorServiceToCrop.isShutdown() && !mExecutorServiceToCrop.isTerminated()) {
                    mExecutorServiceToCrop.submit(() -> {
                        viewController.initDataAfterViewReady();
                        threadCountDown.countDown();
                    });
                } else {
                    sLogger.w("mExecutorServiceToCrop is close,isShutdown:" + mExecutorServiceToCrop.isShutdown() + ",isTerminated:" + mExecutorServiceToCrop.isTerminated());
                    allSubmitted = false;
                    break;
                }
            }
            // skip waiting when not every init task could be submitted
            if (allSubmitted) {
                try {
                    threadCountDown.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 由于图层有变化，这里需要重新测量一下
            mViewContainer.measure(View.MeasureSpec.makeMeasureSpec(mExtraViewWidth * extraViewPreloadCount, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mExtraViewHeight, View.MeasureSpec.EXACTLY));
            mViewContainer.layout(0, 0, mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight);
        }

        // Also covers a createView container when no controllers were built.
        if (mViewContainer.getChildCount() == 0) {
            sLogger.d("ExtraViewContainer has no child! return null!");
            return new ArrayList<>();
        }
        boolean hasData = false;
        StringBuilder viewClassList = new StringBuilder();
        final List<IViewController> viewControllersToExport = new ArrayList<>();
        // First pass: each slot gets its own timestamp through prepareUpdate. A decoration is
        // exported when any of its slots has data, and its first controller represents it in the
        // returned list.
        for (int i = 0; i < mViewControllerList.size(); i += extraViewPreloadCount) {
            boolean subViewHasData = false;
            for (int j = 0; j < extraViewPreloadCount; j++) {
                IViewController viewController = mViewControllerList.get(i + j);
                // Slot j shows index curIndex + j clamped to the list, so near the end the last
                // timestamp repeats in the later slots.
                final int destIndex = Math.max(0, Math.min(curIndex + j, mDestExportTimeStampList.size() - 1));
                final double srcTime = mDestExportTimeStampList.get(destIndex);
                boolean curViewHasData = viewController.prepareUpdate(srcTime, false);
                sLogger.d("prepareUpdate-srcTime: "+ srcTime +",destIndex:"+destIndex + ",curIndex:" + curIndex);
                if (!subViewHasData && curViewHasData) {
                    subViewHasData = true;
                }
            }

            if (subViewHasData) {
                final IViewController viewController = mViewControllerList.get(i);
                viewControllersToExport.add(viewController);
                viewClassList.append("[").append(viewController.getClass().getSimpleName()).append("]");
            }

            if (!hasData && subViewHasData) {
                hasData = true;
            }
        }
        // Returning here adds no mCache entries for these timestamps; getExtraViewData sees
        // hasData false for them and returns null.
        if (!hasData) {
            sLogger.d("there isn't any view has data! return null!");
            return new ArrayList<>();
        }
        sLogger.d(viewClassList + " has data!");

        // Measured and laid out again because prepareUpdate may have changed view content.
        mViewContainer.measure(View.MeasureSpec.makeMeasureSpec(mExtraViewWidth * extraViewPreloadCount, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mExtraViewHeight, View.MeasureSpec.EXACTLY));
        mViewContainer.layout(0, 0, mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight);

        // reuse a still-valid LRU slot, skipping commit/await.
        final Object[] slotSnapshots = new Object[extraViewPreloadCount];
        final byte[][] prefilledData = new byte[extraViewPreloadCount][];
        final boolean[] slotReused = new boolean[extraViewPreloadCount];
        int sliceReuseCount = 0;
        long sliceWaitMs = 0;
        int sliceHitAfterWait = 0;
        for (int j = 0; j < extraViewPreloadCount; j++) {
            // A null snapshot is never looked up or keyed, so that slot always goes through
            // commit, await and crop.
            // A cached slice holds every decoration, so one decoration's snapshot identifies it
            // only when there is a single decoration.
            final Object snapshot = mViewControllerList.size() == extraViewPreloadCount
                    ? mViewControllerList.get(j).getLastSnapshot() : null;
            slotSnapshots[j] = snapshot;
            if (snapshot == null) {
                continue; // nothing to compare
            }
            byte[] reused;
            // Locked because crop threads put into the map concurrently, and in access-order mode
            // even get reorders entries.
            synchronized (mLruCache) {
                reused = mLruCache.get(snapshot);
            }
            if (reused == null) {
                // miss: probe whether this snapshot has an in-flight crop we could
                // bounded-wait for; measure wait vs hit-after-wait.
                final java.util.concurrent.CountDownLatch latch = mPendingCrops.get(snapshot);
                // A latch means a crop for this snapshot was submitted earlier and has not
                // finished. A timeout or interrupt falls through, and the re-read below decides
                // hit or miss.
                if (latch != null) {
                    final long waitStart = SystemClock.uptimeMillis();
                    try {
                        if (!latch.await(PENDING_CROP_AWAIT_TIMEOUT_MS,
                                java.util.concurrent.TimeUnit.MILLISECONDS)) {
                            sLogger.w("pending crop wait timeout for snapshot=" + snapshot);
                        }
                    } catch (InterruptedException ie) {
                        // await throws after clearing the interrupt status, so the flag is
                        // restored for code further up.
                        Thread.currentThread().interrupt();
                    }
                    // The wait time is counted whether or not the wait ended in a hit.
                    sliceWaitMs += SystemClock.uptimeMillis() - waitStart;
                    synchronized (mLruCache) {
                        reused = mLruCache.get(snapshot);
                    }
                    if (reused != null) {
                        sliceHitAfterWait++;
                    }
                }
            }
            prefilledData[j] = reused; // null when unusable -> fall back to commit/update/await
            if (reused != null) {
                slotReused[j] = true;
                sliceReuseCount++;
            }
        }
        mSlotHitAfterWait += sliceHitAfterWait;
        mTotalWaitTimeMs += sliceWaitMs;

        // Also marks the start of the draw bitmap cost log, so that figure includes commit and
        // await time.
        long startCommitAwait = SystemClock.uptimeMillis();
        for (int i = 0; i < mViewControllerList.size(); i += extraViewPreloadCount) {
            // Snapshots are taken only when there is a single decoration group, so only group 0
            // can carry reused slots.
            final boolean allowReuse = (i == 0);
            for (int j = 0; j < extraViewPreloadCount; j++) {
                IViewController viewController = mViewControllerList.get(i + j);
                final int destIndex = Math.max(0, Math.min(curIndex + j, mDestExportTimeStampList.size() - 1));
                final double srcTime = mDestExportTimeStampList.get(destIndex);
                // Reused slots cancel the pending push. All other slots commit and block until
                // their controller has handled srcTime.
                if (allowReuse && slotReused[j]) {
                    // slot already carries valid static content: cancel the pending push
                    // and skip waiting
                    viewController.cancelPush();
                } else {
                    viewController.commitPush();
                    viewController.awaitUpdateFinish(srcTime);
                }
            }
        }

        // slice hit-rate diagnostics
        mDispatchTotal++;
        // Per-batch counts: with one slot, a hit adds to mDispatchAllHit and a miss to
        // mDispatchAllMiss. Partial batches need two or more slots.
        mSlotTotal += extraViewPreloadCount;
        mSlotHit += sliceReuseCount;
        mSlotMiss += extraViewPreloadCount - sliceReuseCount;
        if (sliceReuseCount == extraViewPreloadCount) {
            mDispatchAllHit++;
        } else if (sliceReuseCount == 0) {
            mDispatchAllMiss++;
        } else {
            mDispatchPartial++;
        }

        if (mDestExportTimeStampList != null && curIndex != -1) {
            // When every slot is reused, entries get their LRU bytes immediately and no bitmap is
            // drawn or cropped.
            if (sliceReuseCount == extraViewPreloadCount) {
                // full reuse: skip draw/crop, feed straight from the cached one
                for (int j = 0; j < extraViewPreloadCount; j++) {
                    final int destIndex = Math.max(0, Math.min(curIndex + j, mDestExportTimeStampList.size() - 1));
                    final double srcTime = mDestExportTimeStampList.get(destIndex);
                    final DashBoardImage dashBoardImage = new DashBoardImage();
                    dashBoardImage.setWidth(mExtraViewWidth);
                    dashBoardImage.setHeight(mExtraViewHeight);
                    final byte[] reusedPixels = prefilledData[j];
                    dashBoardImage.setData(reusedPixels);
                    synchronized (this) {
                        mCache.add(new Pair<>(srcTime, dashBoardImage));
                    }
                }
                return viewControllersToExport;
            }
            // One ARGB_8888 bitmap at 4 bytes per pixel spans all slots; a 1280x720 slot needs
            // 3,686,400 bytes.
            Bitmap bitmap = Bitmap.createBitmap(mExtraViewWidth * extraViewPreloadCount, mExtraViewHeight, Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(bitmap);
                mViewContainer.draw(canvas);
            } catch (Throwable throwable) {
                // When drawing fails, the bitmap is freed and no entries are added for these
                // timestamps.
                sLogger.t(throwable);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return viewControllersToExport;
            }
            long endDraw = SystemClock.uptimeMillis();
            sLogger.d("draw bitmap cost: " + (endDraw - startCommitAwait) + "ms");
            // Shared by the crop threads; whichever slot brings the count to extraViewPreloadCount
            // recycles the bitmap, so it is freed only after every slot is done with it.
            final AtomicInteger bitmapHitCount = new AtomicInteger(0);
            for (int j = 0; j < extraViewPreloadCount; j++) {
                final int destIndex = Math.max(0, Math.min(curIndex + j, mDestExportTimeStampList.size() - 1));
                final double srcTime = mDestExportTimeStampList.get(destIndex);
                final DashBoardImage dashBoardImage = new DashBoardImage();
                dashBoardImage.setWidth(mExtraViewWidth);
                dashBoardImage.setHeight(mExtraViewHeight);
                synchronized (this) {
                    // The entry is appended before its data exists so mCache keeps timestamp
                    // order. Readers stop at it until the crop sets its data.
                    mCache.add(new Pair<>(srcTime, dashBoardImage));
                    sLogger.d("add bitmap at " + srcTime + " @ " + dashBoardImage);
                }
                final byte[] reusedData = prefilledData[j];
                // A reused slot takes its LRU bytes and counts toward the recycle total without
                // cropping.
                if (reusedData != null) {
                    dashBoardImage.setData(reusedData);
                    int count = bitmapHitCount.incrementAndGet();
                    if (count == extraViewPreloadCount) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    continue;
                }
                if (!mExecutorServiceToCrop.isShutdown() && !mExecutorServiceToCrop.isTerminated()) {
                    final int index = j;
                    final Object cacheKey = slotSnapshots[j];
                    // publish a pending latch so the next dispatcher tick can
                    // bounded-wait for this crop before scheduling a redundant one.
                    java.util.concurrent.CountDownLatch pendingLatch = null;
                    // Only slots with a snapshot register a latch. putIfAbsent keeps an existing
                    // latch, so crops for the same key share one, and the later remove(key, pl)
                    // drops only a mapping that still points at that latch.
                    if (cacheKey != null) {
                        pendingLatch = new java.util.concurrent.CountDownLatch(1);
                        final java.util.concurrent.CountDownLatch prev =
                                mPendingCrops.putIfAbsent(cacheKey, pendingLatch);
                        if (prev != null) {
                            pendingLatch = prev;
                        }
                    }

                    final java.util.concurrent.CountDownLatch pl = pendingLatch;
                    mExecutorServiceToCrop.submit(() -> {
                        long startCrop = SystemClock.uptimeMillis();
                        // Cuts out this slot's band, starting at x = width·index.
                        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, mExtraViewWidth * index, 0, mExtraViewWidth, mExtraViewHeight);
                        // Sized from the byte count, which is width·height·4 for ARGB_8888;
                        // array() returns the heap buffer's backing array.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(tempBitmap.getByteCount());
                        tempBitmap.copyPixelsToBuffer(byteBuffer);
                        byte[] capturedBytes = byteBuffer.array();
                        dashBoardImage.setData(capturedBytes);
                        // Bytes go into the LRU before the latch is released, so a waiter that
                        // re-reads after await finds them.
                        if (cacheKey != null) {
                            synchronized (mLruCache) {
                                mLruCache.put(cacheKey, capturedBytes);
                            }
                            // release the waiters
                            mPendingCrops.remove(cacheKey, pl);
                            pl.countDown();
                        }
                        long endCrop = SystemClock.uptimeMillis();
                        sLogger.d("crop bitmap cost: " + (endCrop - startCrop) + "ms");
                        sLogger.d("put bitmap at " + srcTime + " @ " + dashBoardImage);
                        if (!tempBitmap.isRecycled()) {
                            tempBitmap.recycle();
                        }

                        int count = bitmapHitCount.incrementAndGet();
                        if (count == extraViewPreloadCount) {
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    });
                } else {
                    sLogger.w("mExecutorServiceToCrop is close,isShutdown:" + mExecutorServiceToCrop.isShutdown() + ",isTerminated:" + mExecutorServiceToCrop.isTerminated());
                }
            }
        }
        // Crop tasks may still be running; each entry's data appears when its crop finishes.
        return viewControllersToExport;
    }


    /**
     * Tolerance for treating two source times as equal.
     */
    private static final double PRE_EXPORT_TIME_ERROR_RANGE = 1e-05;
    /**
     * Maximum time getExtraViewData polls for a ready entry.
     */
    private static final int TRY_GET_RESULT_TIME_OUT_IN_MS = 8000;


    @Override
    public DashBoardImage getExtraViewData(double srcTimestamp) {
        // Returns the image of the first ready entry at or after srcTimestamp. It returns null
        // when no controller has data at that time, and on timeout it returns null or a 1x1 image
        // for thumbnails.
        if (mExtraViewParams == null || mExtraViewParams.getViewDecorationList().isEmpty()) {
            return null;
        }
        long startMs = System.currentTimeMillis();
        // wait (bounded) until the controllers' pre-init is done before reading mCache
        while ((mViewInited == null || !mViewInited) && System.currentTimeMillis() - startMs <= INIT_BLOCK_MAX_TIME_MS) {
            // Polls every 2 ms up to INIT_BLOCK_MAX_TIME_MS; an interrupt skips the continue and
            // leaves the loop through the break.
            try {
                Thread.sleep(2);
                continue;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            break;
        }
        // Covers the case where no controllers were ever created in the container.
        if (mViewContainer == null || mViewContainer.getChildCount() == 0) {
            return null;
        }
        try {
            boolean hasData = false;
            if (mExtraViewParams != null) {
                for (IViewController viewController : mViewControllerList) {
                    // The non-short-circuit | calls hasData on every controller even after one
                    // returns true.
                    hasData = hasData | viewController.hasData(srcTimestamp);
                }
            }
            // No controller has data at this time. Prune entries older than the query, stopping at
            // one whose crop has not filled data yet, and keep the final export timestamp.
            if (!hasData) {
                // Uses the same monitor as tryGetResult and the appends in prepareData.
                synchronized (ExtraViewDelegate3D.this) {
                    Iterator<Pair<Double, DashBoardImage>> iterator = mCache.iterator();
                    while (iterator.hasNext()) {
                        Pair<Double, DashBoardImage> next = iterator.next();
                        if (null == next
                                || null == next.second
                                || null == next.second.getData()) {
                            break;
                        } else {
                            if (next.first >= srcTimestamp
                                    || Math.abs(next.first - srcTimestamp) <= PRE_EXPORT_TIME_ERROR_RANGE) {
                                break;
                            }
                            // the last export timestamp is kept
                            if (!isLastExportTimeForPreTimeStampList(next.first)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // null tells the caller there is no overlay for this time.
                return null;
            }
            long getResultStartMs = System.currentTimeMillis();
            int spinCount = 0;
            // Example: with mCache holding 0 (ready) and 33 (not cropped yet), a query for 33
            // removes the entry at 0, stops at 33 and returns null. A retry 2 ms later returns
            // 33's image once its crop has set the data.
            DashBoardImage result = tryGetResult(srcTimestamp);
            while (result == null) {
                spinCount++;
                try {
                    // Wall-clock timeout. An interrupt is only printed, and the loop goes on until
                    // the time runs out or a result appears.
                    if (System.currentTimeMillis() - getResultStartMs >= TRY_GET_RESULT_TIME_OUT_IN_MS) {
                        break;
                    }
                    Thread.sleep(2);
                    result = tryGetResult(srcTimestamp);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (result == null) {
                // timed out waiting for data
                for (IViewController viewController : mViewControllerList) {
                    viewController.interruptAwait();
                }
                sLogger.e("cause by dashBoardWebView no updated call");
                // For thumbnails, a 1x1 image whose 4-byte buffer comes from a new ARGB_8888
                // bitmap is returned instead of null.
                if (isForThumbnail) {
                    DashBoardImage dashBoardImage = new DashBoardImage();
                    dashBoardImage.setWidth(1);
                    dashBoardImage.setHeight(1);
                    Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
                    bitmap.copyPixelsToBuffer(byteBuffer);
                    dashBoardImage.setData(byteBuffer.array());
                    return dashBoardImage;
                } else {
                    return null;
                }
            } else {
                if (spinCount > 0) {
                    sLogger.d("cache hit (" + spinCount + ")!, cache size: " + mCache.size());
                }
                return result;
            }
        } finally {
            // Runs after every path inside the try, including the no-data return, so each read can
            // resume a paused prefetch chain. The early returns before the try do not reach it.
            tryPrepareData();
        }
    }


    /**
     * 判断是否是导出列表时间戳中的最后一个时间
     *
     * @param timestamp
     * @return
     */
    private boolean isLastExportTimeForPreTimeStampList(double timestamp) {

        // Entry times are copied from this same list, so exact == matches the final timestamp. An
        // empty list gives false.
        if (mDestExportTimeStampList.isEmpty()) {
            return false;
        }

        Double endTimestamp = mDestExportTimeStampList.get(mDestExportTimeStampList.size() - 1);

        if (endTimestamp != null) {
            return timestamp == endTimestamp;
        }
        return false;
    }


    /**
     * Scans mCache from the oldest entry under this monitor. Ready entries older than the query
     * are removed, except the final export timestamp. The scan stops at the first ready match or
     * at a pending entry, and a pending entry yields null.
     */
    private DashBoardImage tryGetResult(double srcTimestamp) {

        long startMs = SystemClock.uptimeMillis();

        Pair<Double, DashBoardImage> result = null;
        synchronized (this) {

            Iterator<Pair<Double, DashBoardImage>> iterator = mCache.iterator();
            while (iterator.hasNext()) {
                // the loop deletes older history data; the last entry it keeps is the result
                Pair<Double, DashBoardImage> next = iterator.next();
                // The last entry visited and kept is the result. An entry with no data yet ends the
                // search with null so the caller retries. Because the final export timestamp is never
                // removed, a query past the end still gets that last image.
                result = next;
                if (null == next
                        || null == next.second
                        || null == next.second.getData()) {
                    result = null;
                    break;
                } else {
                    if (next.first >= srcTimestamp
                            || Math.abs(next.first - srcTimestamp) <= PRE_EXPORT_TIME_ERROR_RANGE) {
                        // at or after the query time (within PRE_EXPORT_TIME_ERROR_RANGE): this is the match
                        break;
                    } else {
                        if (!isLastExportTimeForPreTimeStampList(next.first)) {
                            iterator.remove();
                            // Clearing result ensures a removed entry is never returned if the
                            // scan then runs off the end.
                            result = null;
                            sLogger.d("search srcTimestamp:" + srcTimestamp + "，delete data timestamp:" + next.first);
                        }
                    }
                }
            }
        }
        long endMs = SystemClock.uptimeMillis();
        sLogger.d("tryGetResult cost: " + (endMs - startMs) + "ms, srcTimestamp:" + srcTimestamp + ",mCache:" + mCache.size());

        if (result != null) {
            return result.second;
        }
        return null;
    }


    public void destroyView() {
        // Controllers are destroyed only when params are set. The container is removed and nulled
        // only if it has a parent, so an off-screen one built by prepareData stays referenced.
        if (mExtraViewParams != null) {
            for (IViewController viewController : mViewControllerList) {
                viewController.destroyView();
            }
        }

        if (mViewContainer != null && mViewContainer.getParent() != null) {
            ((ViewGroup) mViewContainer.getParent()).removeView(mViewContainer);
            mViewContainer = null;
        }
    }

    private void logLruStats(String phase) {
        // Returns without logging before any batch. Percentages are shares of their totals: 3 slot
        // hits out of 4 slots prints 75.0%.
        final long d = mDispatchTotal;
        final long s = mSlotTotal;
        if (d == 0 || s == 0) {
            return;
        }
        final double allHitPct = 100.0 * mDispatchAllHit / d;
        final double slotHitPct = 100.0 * mSlotHit / s;
        final int cacheSize;
        synchronized (mLruCache) {
            cacheSize = mLruCache.size();
        }
        double avgWaitMs = 0;
        // The average is all wait time divided by hits after wait, and 0 when there were none.
        if (mSlotHitAfterWait > 0) {
            avgWaitMs = (double) mTotalWaitTimeMs / mSlotHitAfterWait;
        }
        sLogger.d("[LRU-stats " + phase + "] dispatch total=" + d
                + " allHit=" + mDispatchAllHit + "(" + String.format(Locale.ENGLISH,"%.1f", allHitPct) + "%)"
                + " partial=" + mDispatchPartial
                + " allMiss=" + mDispatchAllMiss
                + " | slot total=" + s
                + " hit=" + mSlotHit + "(" + String.format(Locale.ENGLISH,"%.1f", slotHitPct) + "%)"
                + " miss=" + mSlotMiss
                + " | hitAfterWait=" + mSlotHitAfterWait
                + "(avg " + String.format(Locale.ENGLISH,"%.1f", avgWaitMs) + "ms, total " + mTotalWaitTimeMs + "ms)"
                + " | lruSize=" + cacheSize + "/" + LRU_CACHE_SIZE
                + " | pendingCrops=" + mPendingCrops.size());
    }

    @Override
    public void deinit() {
        // Logs stats, destroys views, clears both caches, releases waiters, ends the chain and
        // shuts down both executors, in that order.
        logLruStats("final");
        destroyView();
        synchronized (this) {
            mCache.clear();
        }
        synchronized (mLruCache) {
            mLruCache.clear();
        }
        // release any latch still pending at teardown so threads blocked in
        // prepareData do not wait for the await timeout.
        for (java.util.concurrent.CountDownLatch latch : mPendingCrops.values()) {
            latch.countDown();
        }
        mPendingCrops.clear();
        // A queued tryPrepareData task then sees the null list and returns without work.
        mDestExportTimeStampList = null;
        mExecutorServiceToDraw.shutdown();
        mExecutorServiceToCrop.shutdown();
    }

    @Override
    public boolean containsDataForExport() {
        // True at the first controller that reports export data; false when none does or the list
        // is empty.
        for (IViewController viewController : mViewControllerList) {
            if (viewController.containsDataForExport()) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<IViewController> getViewControllerList() {
        // Returns the field itself, so changes made through it affect this delegate.
        return mViewControllerList;
    }

    /**
     * @return 一个包含宽高比的数组，格式为：width:3, height:4 --->数组{width=3,height=4}
     */
    private int[] getExtraViewRatio(int screenWidth, int screenHeight) {
        // Passes the params' screen ratio and the isRotated2 flag to switchValueIfNeeded. A
        // non-positive component falls back to the layout size, so a 1080x1920 layout later
        // matches the 9:16 branch.
        final int[] ratio = GeneralParamsUtils.switchValueIfNeeded(mExtraViewParams.getScreenRatio(),
                GeneralParamsInnerUtils.isRotated2(mExtraViewParams));
        if (ratio[0] <= 0 || ratio[1] <= 0) {
            // do not set a ratio in params
            return new int[]{screenWidth, screenHeight};
        } else {
            return ratio;
        }
    }

    /**
     * @param ratio 长宽比数组，格式为{width:3, height:4}
     * @return 当前数据在各个长宽比下的大小，格式为：数组{width=640, height=480 )
     */
    private int[] getExtraViewSize(int[] ratio) {
        // The checks run in order, with the tall 2.35 case first. A null or short array gives {0,
        // 0}, and a zero component gives 1080x1080.
        int width = 0;
        int height = 0;
        if (ratio == null || ratio.length < 2) {
            return new int[]{width, height};
        }
        if (ratio[0] == 0 || ratio[1] == 0) {
            return new int[]{1080, 1080};
        }
        if (Math.abs((float) ratio[1] / ratio[0] - 2.35f) < 0.001f) {
            // support one mode for 2.35:1 ration, which is 544 * 1280
            width = 544;
            height = 1280;
        } else if (ratio[0] * 16 == ratio[1] * 9) {
            width = 1080;
            height = 1920;
        } else if (ratio[0] * 4 == ratio[1] * 3) {
            width = 1080;
            height = 1440;
        } else if (ratio[0] == ratio[1]) {
            width = 1080;
            height = 1080;
        } else if (ratio[0] * 3 == ratio[1] * 4) {
            width = 1440;
            height = 1080;
        } else if (ratio[0] * 9 == ratio[1] * 16) {
            width = 1920;
            height = 1080;
        } else if (Math.abs((float) ratio[0] / ratio[1] - 2.35f) < 0.001f) {
            // support one mode for 2.35:1 ration, which is 1280 * 544
            width = 1280;
            height = 544;
        } else {
            // Fallback: height 1080 and width scaled to the ratio, then rounded down to a multiple
            // of 8. For {5, 4}, 1080·5/4 = 1350 becomes 1344.
            sLogger.w("don't support this screen ratio!!! ratio = " + ratio[0] + " : " + ratio[1]);
            height = 1080;
            width = 1080 * ratio[0] / ratio[1];
            width = width / 8 * 8;
        }
        return new int[]{width, height};
    }

    @Override
    public void setDestExportTimeStampList(List<Double> destExportTimeStampList) {
        // Stores the caller's list itself. It must be set before prepareExtraViewData, or that
        // call takes the empty-list path.
        this.mDestExportTimeStampList = destExportTimeStampList;
    }

}
