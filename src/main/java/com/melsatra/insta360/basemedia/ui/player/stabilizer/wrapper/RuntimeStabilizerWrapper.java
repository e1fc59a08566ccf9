/*
 * Loads and maintains the gyro stabilizer for one work and lets callers adjust it while it is in
 * use. Loading first makes sure a precomputed stabilization result exists on disk, computing and
 * saving it if the cache check fails. It then builds a runtime stabilization trimmed to the
 * requested range, reusing in-memory cache entries where it can. A read/write lock keyed by work
 * name and shared by every instance guards the precompute object and its cache file, while
 * mStabilizerLock guards the stabilizer and the staged parameters. The update methods only stage
 * values, and commitStabilizerChange pushes them into the native stabilization when they differ
 * from the last committed set.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.melsatra.arvbmg.common.BMGIndexTimed;
import com.melsatra.arvbmg.exporter2.RenderExportSource;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.render.NewStabilization.BMGPrecomputeStabilization;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabRes;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource;
import com.melsatra.graphicpath.insmedia.previewer2.VideoTimePicker;
import com.melsatra.graphicpath.render.util.OffsetUtil;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.business.cache.ab.DashboardCacheExperiment;
import com.melsatra.inskmp.business.cache.ab.StabCacheExperiment;
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces;
import com.melsatra.inskmp.business.cache.type.dashboard.DashboardCacheKey;
import com.melsatra.inskmp.business.cache.type.dashboard.RollAngleDashBoardBusinessEntity;
import com.melsatra.inskmp.business.cache.type.dashboard.RollAngleData;
import com.melsatra.inskmp.business.cache.type.stab.res.StabResCacheEntry;
import com.melsatra.inskmp.business.cache.type.stab.res.StabResKey;
import com.melsatra.inskmp.business.cache.type.stab.runtime.StabRuntimeCacheEntry;
import com.melsatra.inskmp.business.cache.type.stab.runtime.StabRuntimeKey;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.inskmp.hybridcache.KMPHybridCache;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.cache.ResourceCacheManager;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.entity.RollAngle;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.helper.StabilizerStreamingNotifier;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.helper.StabilizerStreamingStrategy;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.params.StabilizerResLoadParams;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.params.StabilizerUpdateParams;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.track.StabilizerLoadTrackingSession;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.StabilizerUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.MD5Util;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Instance fields hold the state for one work. The lock map and the save thread pool are static,
 * so every instance shares them.
 */
public class RuntimeStabilizerWrapper {
    /**
     * Loader-type tag put into the DashboardCacheKey that buildRollAngleCacheKey creates for
     * roll-angle entries.
     */
    private static final String KEY_LOADER_TYPE_ROLL_ANGLE = "RollAngle";
    /**
     * Saves write to the cache path plus this suffix and are then renamed, so the path that
     * checkCache inspects only ever receives a fully written file. For example, "/c/stab" is
     * written first as "/c/stab_temp".
     */
    private static final String TEMP_CACHE_SUFFIX_PATH = "_temp";
    private static final MediaLogger sLogger = MediaLogger.getLogger(RuntimeStabilizerWrapper.class);

    /**
     * One read/write lock per work name, shared by all wrappers of works with that name. getLock
     * reads and fills this map only while holding the class monitor.
     */
    private static final HashMap<String, ReentrantReadWriteLock> sLockMap = new HashMap<>();

    /**
     * Pool sizing. With 8 cores, CORE_COUNT is min(4, 8) = 4 and MAXIMUM_POOL_SIZE is 8 * 2 + 1 =
     * 17.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int CORE_COUNT = Math.min(4, CPU_COUNT);

    /**
     * Holds either the BMGRuntimeStabilization built by a load or the stabilizer returned by the
     * single-gyro function. Most methods branch on which of these it is.
     */
    private BMGStabilizer mStabilizer;

    /**
     * Runs only the background saves of whole-mode precompute results. Because the
     * LinkedBlockingQueue is unbounded, ThreadPoolExecutor never starts threads beyond the core
     * count, and extra saves wait in the queue.
     */
    private static final ThreadPoolExecutor mCacheThreadPoolExecutor = new ThreadPoolExecutor(
            CORE_COUNT,
            MAXIMUM_POOL_SIZE,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Guards mStabilizer, the staged and last-committed parameters and the roll-angle data. It is
     * reentrant, so updateRollAngleIfNeed can lock it again while commitStabilizerChange already
     * holds it.
     */
    private final ReentrantLock mStabilizerLock = new ReentrantLock();
    /**
     * Outer lock taken by commitStabilizerChange and by reset. It stays held while the native
     * update runs with mStabilizerLock released, so a reset cannot slip in between the phases of a
     * commit.
     */
    private final ReentrantLock mStabilizationLock = new ReentrantLock();
    private final IWorkV2 mWork;
    /**
     * Created in executePreComputeStabilizerCache. It is freed either by releaseStabilization in
     * segment mode or by releasePrecomputeInstance after the background save.
     * generateRuntimeStabRes trims it directly while holding the shared read lock.
     */
    private BMGPrecomputeStabilization mBMGPrecomputeStabilization;
    /**
     * Parameters of the last load. loadStabilizer compares against them to detect an
     * already-loaded state, and they also supply the trim range and cache path for later calls.
     */
    private StabilizerResLoadParams mStabilizerResLoadParams;
    /**
     * Staged changes that have not yet been committed. A null value means nothing is pending,
     * which is exactly what isDirty reports.
     */
    private StabilizerUpdateParams mStabilizerUpdateParams;
    /**
     * Last committed set, which commitStabilizerChange compares the staged set against. A load
     * that reuses a cached runtime stabilization replaces it with the set stored alongside that
     * cache entry.
     */
    private StabilizerUpdateParams mLastStabilizerUpdateParams = new StabilizerUpdateParams();

    /**
     * Set to true at the end of a load. The precompute progress callback clears it while progress
     * is below the maximum.
     */
    private boolean mIsStabilizerLoaded;
    /**
     * Becomes true once a reset has handed the runtime stabilization over. finalize checks it
     * before deciding whether to log.
     */
    private boolean mIsResetStabilizer;
    /**
     * Suppliers called with null to obtain a fresh precompute object or a single-gyro stabilizer.
     */
    private final Function<Void, BMGPrecomputeStabilization> mPrecomputeStabilizationFunction;
    private final Function<Void, BMGSingleGyroStabilizer> mSingleGyroStabilizerFunction;
    /**
     * Stays -1 until the first commit that actually changes the native config; after that it holds
     * an id from EventIdUtils. Callers can compare ids to detect a new config.
     */
    private int mStabilizerUpdateId = -1;
    /**
     * Null until the first call, so the first updateStabilizerEnableGravityCalib always stages a
     * value.
     */
    private Boolean mEnableGravityCalib = null;
    /**
     * Null means the flag was never set, and in that case commit skips setSpeedUpFlag.
     */
    private Boolean mIsSpeedUpFlagOn = null;
    private boolean mIsNeedRollAngle = false;
    /**
     * Roll angles indexed like the last committed clipSrcTimeMs array. getRollAngle's binary
     * search expects the srcTime values in ascending order.
     */
    private RollAngle[] mRollAngles;
    /**
     * Largest absolute roll angle seen across the computed or cached entries.
     */
    private double mRollAngleMax = 0;
    /**
     * The exception is created at construction so it captures the constructor's call stack.
     * finalize attaches it as the cause, which lets the log show where the wrapper was created.
     */
    private Exception mTaskInfoException;


    public RuntimeStabilizerWrapper(Function<Void, BMGPrecomputeStabilization> precomputeStabilizationFunction, Function<Void, BMGSingleGyroStabilizer> singleGyroStabilizerFunction, IWorkV2 work) {
        this.mPrecomputeStabilizationFunction = precomputeStabilizationFunction;
        this.mSingleGyroStabilizerFunction = singleGyroStabilizerFunction;
        this.mWork = work;
        mTaskInfoException = new Exception();
    }

    /**
     * Lookup and creation both happen under the class lock, so two threads asking for the
     * same name end up with the same lock.
     */
    private ReentrantReadWriteLock getLock() {
        // The lock is keyed by name only, so a background save in one wrapper excludes trims in
        // another wrapper of a work with the same name.
        String name = mWork.getName();
        synchronized (RuntimeStabilizerWrapper.class) {
            ReentrantReadWriteLock lock = sLockMap.get(name);
            if (lock == null) {
                lock = new ReentrantReadWriteLock();
                sLockMap.put(name, lock);
            }
            return lock;
        }
    }


    public BMGStabilizer getBMGStabilizer() {
        return mStabilizer;
    }

    /**
     * Returns null until a load has succeeded. commitStabilizerChange uses this range to stamp
     * trim times into the staged parameters.
     */
    public double[] getCurrentTrimRange() {
        if (!mIsStabilizerLoaded || mStabilizer == null || mStabilizerResLoadParams == null) {
            return null;
        }
        return new double[]{mStabilizerResLoadParams.getTrimStart(), mStabilizerResLoadParams.getTrimEnd()};
    }

    /**
     * Builds a fresh DynamicConfigParam from the last committed set on every call.
     */
    public BMGRuntimeStabilization.DynamicConfigParam getLastDynamicConfigParam() {
        if (mLastStabilizerUpdateParams == null) {
            return null;
        }
        return mLastStabilizerUpdateParams.toDynamicConfigParams();
    }

    public StabilizerUpdateParams getLastStabilizerUpdateParams() {
        return mLastStabilizerUpdateParams;
    }

    public boolean isStabilizerLoaded() {
        return mIsStabilizerLoaded;
    }

    /**
     * Segment mode streams the calculation and writes the result straight to the cache path. Whole
     * mode calculates in memory and leaves saving to the background task. The method returns null
     * only when there is no precompute object, and its caller treats anything other than SUCCESS
     * as a failure.
     */
    private BMGPrecomputeStabilization.LoadResult executePrecomputeStabilizationCalculate(
            StabilizerResLoadParams stabilizerResLoadParams,
            boolean loadBySegment) {
        if (mBMGPrecomputeStabilization == null) {
            sLogger.i("executePrecomputeStabilizationCache:mBMGPrecomputeStabilization is null");
            return null;
        }
        BMGPrecomputeStabilization.LoadResult loadResult;
        long start = SystemClock.uptimeMillis();
        if (loadBySegment) {
            loadResult = mBMGPrecomputeStabilization.StreamCalculateAndSave(stabilizerResLoadParams.getStabilizerCachePath());
            sLogger.i("preCompute-Stream-Calculate-Result:+" + loadResult.name() + " cost time: " + (SystemClock.uptimeMillis() - start) + "ms" + ", calculateResult = " + loadResult.getValue());
        } else {
            loadResult = mBMGPrecomputeStabilization.calculate();
            sLogger.i("preCompute-Calculate-Result:+" + loadResult.name() + " cost time: " + (SystemClock.uptimeMillis() - start) + "ms");
        }
        // Ends the loading state after either kind of calculation. cancelStabilizer calls the same
        // method to interrupt a calculation that is still running.
        mBMGPrecomputeStabilization.quitLoading();
        return loadResult;
    }

    /**
     * Runs on a pool thread while holding the write lock. It returns true when a valid cache
     * already exists or when the rename succeeds. It returns false for a null precompute, a save
     * error or a failed rename.
     */
    private boolean savePrecomputeStabilizationCache(StabilizerResLoadParams stabilizerResLoadParams, BMGPrecomputeStabilization precompute) {
        if (precompute == null) {
            sLogger.w("savePrecomputeStabilizationCache: precompute is null, skip save");
            return false;
        }
        // The check is repeated here because several wrappers of the same work can queue saves to
        // one cache path; once the first save finishes, later ones find a valid cache and stop.
        Boolean cacheValid = BMGRuntimeStabRes.checkCache(stabilizerResLoadParams.getStabilizerCachePath());
        if (cacheValid != null && cacheValid) {
            sLogger.d("cacheValid, skip save cache");
            return true;
        }
        String tempCachePath = stabilizerResLoadParams.getStabilizerCachePath() + TEMP_CACHE_SUFFIX_PATH;
        // Clears any temp file left by an earlier failed attempt before writing.
        deleteTempCache(tempCachePath);
        long start = SystemClock.uptimeMillis();
        BMGPrecomputeStabilization.SaveError saveError = precompute.save(tempCachePath, 0.0);
        sLogger.i("preCompute-Save-Result:+" + saveError.name() + ", workName = " + mWork.getName() + " cost time: " + (SystemClock.uptimeMillis() - start) + "ms");
        if (saveError == BMGPrecomputeStabilization.SaveError.SUCCESS) {
            start = SystemClock.uptimeMillis();
            // The rename is the step that makes the cache visible at its final path. If it fails,
            // the method returns false and the listener is told so.
            boolean result = FileUtils.renameTo(new File(tempCachePath), new File(stabilizerResLoadParams.getStabilizerCachePath()));
            sLogger.i("renameFile-Result:+" + result + " cost time: " + (SystemClock.uptimeMillis() - start) + "ms");
            return result;
        }
        // A failed save removes its partial temp output so that the next attempt starts clean.
        deleteTempCache(tempCachePath);
        return false;
    }

    /**
     * Any Throwable is swallowed and logged, so a failed delete never stops the save path that
     * called it.
     */
    private static void deleteTempCache(String tempCachePath) {
        long start = SystemClock.uptimeMillis();
        try {
            FileUtils.fullDelete(new File(tempCachePath));
        } catch (Throwable t) {
            sLogger.t(t);
        }
        sLogger.i("deleteLastTempCache cost time: " + (SystemClock.uptimeMillis() - start));
    }

    /**
     * Holds mStabilizerLock for the whole load, including precompute, so update and commit calls
     * from other threads wait until it finishes. It returns true when the params match an existing
     * load, when a runtime stabilization is built, or when the single-gyro fallback is non-null;
     * otherwise it returns false.
     */
    public boolean loadStabilizer(StabilizerResLoadParams stabilizerResLoadParams,
                                  ILoadStabilizerListener loadStabilizerListener,
                                  boolean useSingleGyroStabilizer,
                                  boolean loadBySegment) {
        mStabilizerLock.lock();
        long start = SystemClock.uptimeMillis();
        StabilizerLoadTrackingSession session = null;
        try {
            // The tracking session records timings and cache hits for this load attempt.
            session = StabilizerLoadTrackingSession.create(mWork, loadBySegment);
            session.reportLoadStart();
            if (loadBySegment && StabilizerStreamingStrategy.isDynamicThresholdEnabled()) {
                StabilizerStreamingNotifier.notifyLowMemoryStrategyApplied();
            }

            // An unchanged load only commits pending changes, so values staged since the last
            // commit still reach the native stabilization. This relies on
            // StabilizerResLoadParams.equals.
            if (mIsStabilizerLoaded && stabilizerResLoadParams.equals(mStabilizerResLoadParams)) {
                sLogger.i("stabilizer is already loaded");
                if (mStabilizer instanceof BMGRuntimeStabilization) {
                    sLogger.i("loadStabilizer call commitStabilizerChange() when already loaded");
                    commitStabilizerChange();
                }
                session.reportAlreadyLoaded();
                return true;
            }

            // The timer restarts here so the reported cost covers only the precompute and runtime
            // steps.
            start = SystemClock.uptimeMillis();

            // 0.先计算预防抖结果
            int resultCode = executePreComputeStabilizerCache(stabilizerResLoadParams, loadStabilizerListener, loadBySegment, session);

            // 1.执行运行时防抖
            executeRuntimeStabilizer(stabilizerResLoadParams,
                    resultCode,
                    loadStabilizerListener,
                    useSingleGyroStabilizer,
                    loadBySegment,
                    session);

            long costTime = SystemClock.uptimeMillis() - start;
            sLogger.i("load stabilizer cost time: " + costTime + "ms" + ", + useSingleGyroStabilizer = " + useSingleGyroStabilizer);

            // Stored before the outcome is known, so later trim-range and cache-path reads use
            // this load's params.
            mStabilizerResLoadParams = stabilizerResLoadParams;

            // The outcome is judged by what executeRuntimeStabilizer left in mStabilizer, not by
            // the precompute result code. Anything other than a runtime stabilization leads to
            // asking the single-gyro function for a fallback.
            if (mStabilizer instanceof BMGRuntimeStabilization) {
                sLogger.i("runtime stabilizer loaded success");
                mIsStabilizerLoaded = true;
                session.reportSuccess(costTime);
            } else {
                mStabilizer = mSingleGyroStabilizerFunction.apply(null);
                if (mStabilizer != null) {
                    sLogger.i("stabilizer with single extra info gyro, treat as already loaded");
                    mIsStabilizerLoaded = true;
                    session.reportSuccess(costTime);
                    return true;
                }
                session.reportFailure("load_failed", costTime);
                return false;
            }
            return true;
        } finally {
            // The lock is released first, so cache registration and session reporting run without
            // blocking staged updates.
            mStabilizerLock.unlock();

            // Without the experiment, the current runtime stabilization is registered as active in
            // ResourceCacheManager under the work name, trim range and this wrapper's hashCode.
            // This runs on every exit, including the already-loaded path.
            if (mStabilizer instanceof BMGRuntimeStabilization && !StabCacheExperiment.isExperimentHit()) {
                String workName = mWork.getName();
                ResourceCacheManager.getInstance().putActiveRuntimeStabilizationCache(
                        workName,
                        mStabilizerResLoadParams.getTrimStart(),
                        mStabilizerResLoadParams.getTrimEnd(),
                        new ResourceCacheManager.RuntimeStabilizationCache(
                                (BMGRuntimeStabilization) mStabilizer,
                                mLastStabilizerUpdateParams,
                                workName
                        ),
                        hashCode()
                );
            }

            // The session is ended on every exit path, including exceptions thrown by the load
            // steps.
            if (session != null) {
                long failureTime = SystemClock.uptimeMillis() - start;
                session.reportFailure("load_exception", failureTime);
                session.end();
            }
        }
    }

    /**
     * Builds or reuses the runtime stabilization for the load's trim range and leaves it in
     * mStabilizer. It also calls itself once more after a failed cache load, having first
     * recomputed the precompute data.
     */
    private void executeRuntimeStabilizer(StabilizerResLoadParams stabilizerResLoadParams,
                                          int result,
                                          ILoadStabilizerListener loadStabilizerListener,
                                          boolean useSingleGyroStabilizer,
                                          boolean loadBySegment,
                                          StabilizerLoadTrackingSession session) {

        // Returning here leaves mStabilizer untouched, so loadStabilizer goes on to ask for the
        // single-gyro stabilizer when mStabilizer is not already a runtime stabilization.
        if (useSingleGyroStabilizer) {
            sLogger.d("use useSingleGyroStabilizer, not executeRuntimeStabilizer");
            return;
        }

        // Any non-zero precompute code, such as -9999 or -23009, stops the build here.
        if (result != 0) {
            sLogger.e("stabilizer load data fail!!!, result: " + result);
            return;
        }

        double clipSrcTimeBase;
        double duration;
        // For video, the pair is (trimStart, trimEnd). For other works, it is 0 and the trimmed
        // length; for example, a trim of 1000..5000 gives (1000, 5000) for video and (0, 4000)
        // otherwise. This pair forms the cache keys and the trim bounds passed to
        // generateRuntimeStabRes.
        if (mWork.isVideo()) {
            clipSrcTimeBase = stabilizerResLoadParams.getTrimStart();
            duration = stabilizerResLoadParams.getTrimEnd();
        } else {
            clipSrcTimeBase = 0;
            duration = (stabilizerResLoadParams.getTrimEnd() - stabilizerResLoadParams.getTrimStart());
        }

        StabilizerUpdateParams stabilizerUpdateParams = null;
        BMGRuntimeStabilization runtimeStabilization = null;

        // The experiment flag picks which cache is searched: the hybrid STAB_RUNTIME namespace,
        // which commitStabilizerChange fills, or the inactive LRU entries that resetStabilizer
        // stores.
        if (StabCacheExperiment.isExperimentHit()) {
            StabRuntimeKey stabRuntimeKey = new StabRuntimeKey(mWork.getName(), clipSrcTimeBase, duration);
            StabRuntimeCacheEntry stabRuntimeCache = KMPHybridCache.get(CacheNameSpaces.STAB_RUNTIME, stabRuntimeKey);
            if (stabRuntimeCache != null) {
                session.markRuntimeStabilizationFromCache();
                sLogger.i("execute-RuntimeStabilization(from HybridCache)");
                runtimeStabilization = stabRuntimeCache.getStabilization();
                BMGRuntimeStabilization.DynamicConfigParam lastUpdateParams = stabRuntimeCache.getLastUpdateParams();
                if (lastUpdateParams != null) {
                    stabilizerUpdateParams = new StabilizerUpdateParams().updateFromDynamicConfigParam(lastUpdateParams);
                }
            }
        } else {
            ResourceCacheManager.RuntimeStabilizationCache cache = ResourceCacheManager.getInstance().getInActiveRuntimeStabilizationCache(mWork.getName(), clipSrcTimeBase, duration);
            if (cache != null) {
                session.markRuntimeStabilizationFromCache();
                sLogger.i("execute-RuntimeStabilization(from LRU cache)");
                runtimeStabilization = cache.runtimeStabilization();
                stabilizerUpdateParams = cache.lastStabilizerUpdateParams();
            }
        }
        // Reuse skips both trimming and construction. The last committed params are replaced with
        // the set cached alongside the stabilization, so the next commit compares against the
        // config already applied to it.
        if (runtimeStabilization != null) {
            mStabilizer = runtimeStabilization;
            mLastStabilizerUpdateParams = stabilizerUpdateParams;
        } else {
            Pair<Integer, BMGRuntimeStabRes> bmgRuntimeStabResResult =
                    generateRuntimeStabRes(
                            stabilizerResLoadParams,
                            clipSrcTimeBase,
                            duration);
            Integer stabResResultCode = bmgRuntimeStabResResult.first;
            BMGRuntimeStabRes bmgRuntimeStabRes = bmgRuntimeStabResResult.second;

            // -23008: 缓存加载失败，删除后重新计算
            if (stabResResultCode != null && -23008 == stabResResultCode) {
                // Code -23008 means the on-disk cache could not be loaded. The file is deleted so
                // that precompute recalculates it, and the recursive call then sets mStabilizer
                // itself.
                FileUtils.fullDelete(new File(stabilizerResLoadParams.getStabilizerCachePath()));
                result = executePreComputeStabilizerCache(stabilizerResLoadParams, loadStabilizerListener, loadBySegment, session);
                executeRuntimeStabilizer(stabilizerResLoadParams, result, loadStabilizerListener, false, loadBySegment, session);
            } else {
                long startTime = System.currentTimeMillis();
                // Built with OpenGL mode on and auto roll off, matching
                // executeBMGRuntimeStabilizationForWholeVideo.
                runtimeStabilization = new BMGRuntimeStabilization(bmgRuntimeStabRes);
                sLogger.i("execute-RuntimeStabilization(new) cost time: " + (System.currentTimeMillis() - startTime) + "ms");
                runtimeStabilization.setOpenGLMode(true);
                runtimeStabilization.setAutoRoll(false);
                mStabilizer = runtimeStabilization;
            }
        }
        // Set even when the recursive retry path ran, since that call also ends here.
        mIsStabilizerLoaded = true;
    }

    /**
     * @return 0: 成功, -23008: runtimeStabRes 加载缓存失败
     */
    private Pair<Integer, BMGRuntimeStabRes> generateRuntimeStabRes(
            StabilizerResLoadParams stabilizerResLoadParams,
            double trimStart, double trimEnd) {

        // Two sources are used. If a precompute object is still in memory, for example while a
        // whole-mode save is pending, it is trimmed directly under the read lock. Otherwise the
        // trimmed result comes from a cache or from the cache file on disk.
        long start = System.currentTimeMillis();

        BMGRuntimeStabRes bmgRuntimeStabRes;

        ReentrantReadWriteLock lock = getLock();
        // The read lock is taken before reading the field, so releaseStabilization and
        // releasePrecomputeInstance, which need the write lock, cannot free the object during the
        // trim. Several trims can still run together.
        lock.readLock().lock();
        BMGPrecomputeStabilization precomputeStabilization = mBMGPrecomputeStabilization;
        if (precomputeStabilization != null) {
            try {
                BMGIndexTimed trimStartTime = new BMGIndexTimed();
                trimStartTime.setClipSrcTime(trimStart);
                BMGIndexTimed trimEndTime = new BMGIndexTimed();

                double advancedTrimEndTime = trimEnd;
                // Short ranges get one unit added to their end; for example, a trimEnd of 30.0
                // becomes 31.0, while 0 or anything at 50.0 and above stays unchanged. The
                // extended end goes into the StabResInfo and the cache key as well as the trim.
                if (trimEnd > 0.0 && trimEnd < 50.0) {
                    advancedTrimEndTime += 1.0;
                }
                trimEndTime.setClipSrcTime(advancedTrimEndTime);

                bmgRuntimeStabRes = precomputeStabilization.trim(trimStartTime, trimEndTime);

                // Records the source cache path and the bounds, so logs and cache entries identify
                // the slice that was trimmed.
                bmgRuntimeStabRes.setStabResInfo(new BMGRuntimeStabRes.StabResInfo(stabilizerResLoadParams.getStabilizerCachePath(), trimStart, advancedTrimEndTime));
                if (StabCacheExperiment.isExperimentHit()) {
                    StabResKey stabResKey = new StabResKey(stabilizerResLoadParams.getStabilizerCachePath(), trimStart, advancedTrimEndTime);
                    KMPHybridCache.set(CacheNameSpaces.STAB_RES, stabResKey, new StabResCacheEntry(bmgRuntimeStabRes));
                } else {
                    ResourceCacheManager.getInstance().putBMGRuntimeStabRes(stabilizerResLoadParams, bmgRuntimeStabRes);
                }
                String logInfo = "execute-BMGRuntimeStabRes" + " from trim BMGPrecomputeStabilization\n" + "stabResInfo:" + bmgRuntimeStabRes.getStabResInfo().toString() + ", trimStart:" + trimStart + ",trimEnd:" + advancedTrimEndTime;
                sLogger.i(logInfo);
            } finally {
                lock.readLock().unlock();
            }
        } else {
            // With no precompute object to protect, the read lock is released at once, and the
            // cache and disk loads below run without it.
            lock.readLock().unlock();
            if (StabCacheExperiment.isExperimentHit()) {
                StabResKey stabResKey = new StabResKey(stabilizerResLoadParams.getStabilizerCachePath(), trimStart, trimEnd);
                StabResCacheEntry cache = KMPHybridCache.get(CacheNameSpaces.STAB_RES, stabResKey);
                if (cache != null) {
                    bmgRuntimeStabRes = cache.getStabRes();
                } else {
                    bmgRuntimeStabRes = null;
                }
            } else {
                // The ResourceCacheManager lookup is keyed by the load params object rather than
                // by the passed bounds.
                bmgRuntimeStabRes = ResourceCacheManager.getInstance().getBMGRuntimeStabRes(stabilizerResLoadParams);
            }
            if (bmgRuntimeStabRes == null) {
                // The disk load uses the load params' own trim bounds. For video these are the
                // same values as the trimStart and trimEnd arguments.
                bmgRuntimeStabRes = new BMGRuntimeStabRes(stabilizerResLoadParams.getStabilizerCachePath(), stabilizerResLoadParams.getTrimStart(), stabilizerResLoadParams.getTrimEnd());
                BMGRuntimeStabRes.LoadError loadError = bmgRuntimeStabRes.loadCache();
                if (loadError != BMGRuntimeStabRes.LoadError.SUCCESS) {
                    sLogger.e("runtimeStabRes loadCache fail!!!");
                    // Returns a null result with -23008, which makes executeRuntimeStabilizer
                    // delete the file and recompute.
                    return new Pair<>(-23008, null);
                }
                if (StabCacheExperiment.isExperimentHit()) {
                    StabResKey stabResKey = new StabResKey(stabilizerResLoadParams.getStabilizerCachePath(), trimStart, trimEnd);
                    KMPHybridCache.set(CacheNameSpaces.STAB_RES, stabResKey, new StabResCacheEntry(bmgRuntimeStabRes));
                } else {
                    ResourceCacheManager.getInstance().putBMGRuntimeStabRes(stabilizerResLoadParams, bmgRuntimeStabRes);
                }
            }
            String logInfo2 = "execute-BMGRuntimeStabRes" + " from trim ResCache\n" + "stabResInfo:" + bmgRuntimeStabRes.getStabResInfo().toString();
            sLogger.i(logInfo2);
        }

        long costTime = System.currentTimeMillis() - start;
        // The memory size is logged in megabytes; for example, 3145728 bytes / 1024 / 1024 gives
        // 3.0mb.
        String logInfo = "execute-BMGRuntimeStabRes" + " cost time: " + costTime + "ms" + "," + "bmgRuntimeStabRes size:" + (bmgRuntimeStabRes.getMemoryByte() / 1024.0f / 1024.0f) + "mb" + "," + "\n" + "stabResInfo:" + bmgRuntimeStabRes.getStabResInfo().toString();
        sLogger.i(logInfo);

        return new Pair<>(0, bmgRuntimeStabRes);
    }

    /**
     * @return < 0 error, 0 success
     */
    private int executePreComputeStabilizerCache(StabilizerResLoadParams stabilizerResLoadParams,
                                                 ILoadStabilizerListener loadStabilizerListener,
                                                 boolean loadBySegment,
                                                 StabilizerLoadTrackingSession session) {
        // Segment mode takes the write lock because its calculation writes the cache file
        // directly. Whole mode takes the read lock and leaves the file write to the background
        // save, which takes the write lock itself. It returns 0 on a cache hit or a successful
        // calculation, and a negative code otherwise.
        ReentrantReadWriteLock lockInstance = getLock();
        Lock cacheLock = loadBySegment ? lockInstance.writeLock() : lockInstance.readLock();
        try {
            cacheLock.lock();
            //验证缓存
            Boolean cacheValid = BMGRuntimeStabRes.checkCache(stabilizerResLoadParams.getStabilizerCachePath());
            if (cacheValid != null && cacheValid) {
                session.markPrecomputeCacheHit();
                sLogger.i("pre compute cache is valid");
                return 0;
            }

            //开始计算
            mBMGPrecomputeStabilization = mPrecomputeStabilizationFunction.apply(null);

            // A missing precompute object and a failed calculation both return -9999. Any non-zero
            // code makes executeRuntimeStabilizer return without building a stabilization.
            if (mBMGPrecomputeStabilization == null) {
                return -9999;
            }

            // An invalid object is freed and the field cleared before returning -23009, so no
            // later call trims or saves it.
            if (!mBMGPrecomputeStabilization.isValid()) {
                sLogger.e("BMGPrecomputeStabilization is not valid");
                mBMGPrecomputeStabilization.free();
                mBMGPrecomputeStabilization = null;
                return -23009;
            }

            // The progress callback is installed only for the duration of the calculation and
            // cleared afterwards. Without clearing, the native object could keep calling this
            // wrapper's listener.
            setPrecomputeStabilizerCallBack(loadStabilizerListener);
            sLogger.d("executePreComputeStabilizerCache loadBySegment = " + loadBySegment);
            BMGPrecomputeStabilization.LoadResult result = executePrecomputeStabilizationCalculate(stabilizerResLoadParams, loadBySegment);
            mBMGPrecomputeStabilization.setPrecomputeStabilizerCallBack(null);

            // A failed calculation frees the object, so generateRuntimeStabRes falls back to the
            // cache and disk path.
            if (result != BMGPrecomputeStabilization.LoadResult.SUCCESS) {
                mBMGPrecomputeStabilization.free();
                mBMGPrecomputeStabilization = null;
                return -9999;
            }
        } finally {
            // The lock is released before saving. The save takes the write lock on a pool thread,
            // and that would wait as long as this read lock is held.
            cacheLock.unlock();
        }


        //存储
        //计算完之后的操作 1.存储 2.释放 3.callback
        BMGPrecomputeStabilization bmgPrecomputeStabilization = mBMGPrecomputeStabilization;
        // The reference is captured so the background task frees exactly this instance even if a
        // later load replaces the field. In whole mode the object stays alive until it is saved,
        // letting generateRuntimeStabRes trim it without waiting for disk. In segment mode the
        // result is already on disk, so the object is freed right away.
        if (!loadBySegment) {
            String cachePath = stabilizerResLoadParams.getStabilizerCachePath();
            mCacheThreadPoolExecutor.execute(() -> {
                boolean saveResult;
                try {
                    // The listener receives the cache path and the save result on both normal and
                    // exceptional completion, and the instance is freed in either case.
                    saveResult = executeWithWriteLock(() -> savePrecomputeStabilizationCache(stabilizerResLoadParams, bmgPrecomputeStabilization), lockInstance);
                } catch (Throwable t) {
                    sLogger.e("savePrecomputeStabilizationCache exception: " + t.getMessage());
                    sLogger.i("savePrecomputeStabilizationCache-result:" + false + ", work-name:" + mWork.getName());
                    releasePrecomputeInstance(bmgPrecomputeStabilization);
                    if (loadStabilizerListener != null) {
                        loadStabilizerListener.onStabCacheSaved(cachePath, false);
                    }
                    return;
                }
                sLogger.i("savePrecomputeStabilizationCache-result:" + saveResult + ", work-name:" + mWork.getName());
                releasePrecomputeInstance(bmgPrecomputeStabilization);
                if (loadStabilizerListener != null) {
                    loadStabilizerListener.onStabCacheSaved(cachePath, saveResult);
                }
            });
        } else {
            releaseStabilization();
        }

        // Success. In whole mode the save may still be running when executeRuntimeStabilizer
        // starts, and the read/write lock keeps its trim and this save apart.
        return 0;
    }

    /**
     * Runs the supplier while holding the write lock and releases the lock even when the supplier
     * throws.
     */
    private boolean executeWithWriteLock(Supplier<Boolean> supplier,
                                         ReentrantReadWriteLock lock) {
        lock.writeLock().lock();
        try {
            return supplier.get();
        } finally {
            lock.writeLock().unlock();
        }
    }

    // 碰撞释放缓存保护：持写锁释放
    private void releaseStabilization() {
        // Frees whatever instance the field currently holds. Taking the write lock makes it wait
        // for any trim holding the read lock.
        ReentrantReadWriteLock lock = getLock();
        lock.writeLock().lock();
        try {
            if (mBMGPrecomputeStabilization != null) {
                mBMGPrecomputeStabilization.free();
                mBMGPrecomputeStabilization = null;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    // 碰撞释放缓存保护：异步保存完成后调用（writeLock），防止释放其他precompute实例
    private void releasePrecomputeInstance(BMGPrecomputeStabilization instance) {
        if (instance == null) {
            return;
        }

        ReentrantReadWriteLock lock = getLock();
        lock.writeLock().lock();
        try {
            // The instance is freed even when the field already points to a newer object. The
            // field is cleared only when it still refers to this instance.
            instance.free();
            if (mBMGPrecomputeStabilization == instance) {
                mBMGPrecomputeStabilization = null;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * While progress is below the maximum, the loaded flag is cleared; for example, at 30 / 100 it
     * becomes false. At 100 / 100 the flag is left alone, and loadStabilizer sets it once the
     * runtime step completes.
     */
    private void setPrecomputeStabilizerCallBack(ILoadStabilizerListener stabilizerListener) {
        if (mBMGPrecomputeStabilization == null) {
            return;
        }
        mBMGPrecomputeStabilization.setPrecomputeStabilizerCallBack((curProgress, maxProgress) -> {
            sLogger.i("load stabilizer, progress: " + curProgress + " / " + maxProgress);
            if (curProgress == maxProgress) {
                sLogger.i("mStabilizer load finish");
            } else {
                mIsStabilizerLoaded = false;
            }
            if (stabilizerListener != null) {
                stabilizerListener.onStabilizerLoadProgress(curProgress, maxProgress);
            }
        });
    }

    /**
     * Covers 0 to the work duration. The current runtime stabilization is returned when its config
     * trim matches exactly. Otherwise a new one is built that is not stored in any field of this
     * wrapper. It needs a prior load, because the cache path comes from mStabilizerResLoadParams.
     */
    public BMGRuntimeStabilization executeBMGRuntimeStabilizationForWholeVideo() {
        double clipSrcTimeBase;
        double clipSrcTimeEnd;

        double workDuration = mWork.getDurationInMs();
        clipSrcTimeBase = 0;
        clipSrcTimeEnd = workDuration;

        if (mStabilizer instanceof BMGRuntimeStabilization) {
            BMGRuntimeStabilization cacheStabilizer = (BMGRuntimeStabilization) mStabilizer;
            BMGRuntimeStabilization.DynamicConfigParam dynamicConfigParam = cacheStabilizer.getDynamicConfigParam();
            if (dynamicConfigParam != null) {
                // Exact double comparison: a config trimmed to 0..59999.9 for a 60000 ms work does
                // not match, so a new stabilization is built.
                if (dynamicConfigParam.trimStartTime == clipSrcTimeBase && dynamicConfigParam.trimEndTime == clipSrcTimeEnd) {
                    //直接复用播放缓存
                    return cacheStabilizer;
                }
            }
        }

        StabilizerResLoadParams params = new StabilizerResLoadParams();
        params.setStabilizerCachePath(mStabilizerResLoadParams.getStabilizerCachePath());
        params.setTrimStart(clipSrcTimeBase);
        params.setTrimEnd(clipSrcTimeEnd);

        long startTime = System.currentTimeMillis();

        BMGRuntimeStabRes bmgRuntimeStabRes;
        if (StabCacheExperiment.isExperimentHit()) {
            StabResKey stabResKey = new StabResKey(params.getStabilizerCachePath(), params.getTrimStart(), params.getTrimEnd());
            StabResCacheEntry cache = KMPHybridCache.get(CacheNameSpaces.STAB_RES, stabResKey);
            if (cache != null) {
                bmgRuntimeStabRes = cache.getStabRes();
            } else {
                bmgRuntimeStabRes = null;
            }
        } else {
            bmgRuntimeStabRes = ResourceCacheManager.getInstance().getBMGRuntimeStabRes(params);
        }
        if (bmgRuntimeStabRes == null) {
            // When the cache file fails to load, this method returns null; unlike the load path,
            // it does not delete the file or recompute.
            bmgRuntimeStabRes = new BMGRuntimeStabRes(params.getStabilizerCachePath(), params.getTrimStart(), params.getTrimEnd());
            BMGRuntimeStabRes.LoadError loadCacheError = bmgRuntimeStabRes.loadCache();
            if (loadCacheError != BMGRuntimeStabRes.LoadError.SUCCESS) {
                sLogger.e("runtimeStabRes loadCache fail!!!");
                return null;
            }
            if (StabCacheExperiment.isExperimentHit()) {
                StabResKey stabResKey = new StabResKey(params.getStabilizerCachePath(), params.getTrimStart(), params.getTrimEnd());
                KMPHybridCache.set(CacheNameSpaces.STAB_RES, stabResKey, new StabResCacheEntry(bmgRuntimeStabRes));
            } else {
                ResourceCacheManager.getInstance().putBMGRuntimeStabRes(params, bmgRuntimeStabRes);
            }
        }

        long cost = System.currentTimeMillis() - startTime;
        sLogger.i("execute-executeBMGRuntimeStabilizationForWholeVideo" + "(Res)" + " cost time: " + cost + "ms");


        startTime = System.currentTimeMillis();

        BMGRuntimeStabilization runtimeStabilization = new BMGRuntimeStabilization(bmgRuntimeStabRes);
        runtimeStabilization.setOpenGLMode(true);
        runtimeStabilization.setAutoRoll(false);
        cost = System.currentTimeMillis() - startTime;
        sLogger.i("execute-executeBMGRuntimeStabilizationForWholeVideo" + "(Runtime)" + " cost time: " + cost + "ms");

        return runtimeStabilization;
    }

    /**
     * Takes no lock, so it can interrupt a calculation running inside loadStabilizer while that
     * call holds mStabilizerLock.
     */
    public void cancelStabilizer() {
        if (mBMGPrecomputeStabilization != null) {
            mBMGPrecomputeStabilization.quitLoading();
            sLogger.i("stabilizer cancel finish~");
        }
    }

    /**
     * checkStabType runs first. A runtime stabilization only gets the type staged for the next
     * commit, while any other stabilizer is updated at once.
     */
    public void updateStabilizer(int stabType) {
        if (mStabilizer == null) {
            sLogger.i("updateStabilizer mStabilizer is null");
            return;
        }
        long start = SystemClock.uptimeMillis();
        mStabilizerLock.lock();
        try {
            StabilizerUtils.checkStabType(mStabilizer, mWork.getFileType(), stabType);
            if (mStabilizer instanceof BMGRuntimeStabilization) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new StabilizerUpdateParams();
                }
                mStabilizerUpdateParams.stabType = stabType;
            } else {
                mStabilizer.updateStabType(stabType);
            }
        } finally {
            mStabilizerLock.unlock();
        }
        long cost = SystemClock.uptimeMillis() - start;
        sLogger.i("updateStabilizer cost: " + cost + "ms");
    }

    /**
     * Invalid or unsupported offsets are rejected before locking. Valid ones are staged only for a
     * runtime stabilization and are otherwise dropped without a log message.
     */
    public void updateStabilizerByOffset(String offset) {
        if (TextUtils.isEmpty(offset)
                || !OffsetUtil.isValid(offset)
                || !OffsetUtil.isSupported(offset)) {
            sLogger.e("updateStabilizerByOffset, but offset is invalid, offset = " + offset);
            return;
        }
        mStabilizerLock.lock();
        try {
            if (mStabilizer instanceof BMGRuntimeStabilization) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new StabilizerUpdateParams();
                }
                mStabilizerUpdateParams.offset = offset;
            }
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Only staged, and only when the current stabilizer is a runtime stabilization;
     * commitStabilizerChange applies it.
     */
    public void updateStabilizerByProjectType(int projectType) {
        if (mStabilizer == null || !(mStabilizer instanceof BMGRuntimeStabilization)) {
            return;
        }
        mStabilizerLock.lock();
        try {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new StabilizerUpdateParams();
            }
            mStabilizerUpdateParams.projectType = projectType;
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Only staged, for a runtime stabilization; it takes effect at the next commit.
     */
    public void updateBoundaryRedundancyRate(double boundaryRedundancyRate) {
        if (mStabilizer == null || !(mStabilizer instanceof BMGRuntimeStabilization)) {
            return;
        }
        mStabilizerLock.lock();
        try {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new StabilizerUpdateParams();
            }
            mStabilizerUpdateParams.boundaryRedundancyRate = boundaryRedundancyRate;
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Derives the vertical FOV and the height/width ratio from the constraint's defaults, then
     * stages them with distance and sphere radius. The computation runs even when nothing will be
     * staged.
     */
    public void updateStabilizerByFovAndDistance(Constraint povConstraint, int[] clipSrcSize, int videoOrientation, int povOrientation) {
        if (povConstraint == null) {
            sLogger.i("updateStabilizerByFovAndDistanceIfNeeded(adjust), this source do not need to adjust stabilizer");
            return;
        }
        int[] clipRatio = GeneralParamsUtils.getConstraintRatioOrigin(clipSrcSize, povConstraint.getPovMode());
        double distance = povConstraint.getDefaultDistance();
        double heightWidthRatio;
        double verticalFov;
        // Landscape applies when both orientations have the same parity or the video orientation
        // is a multiple of 180. For example, video 90 with pov 0 gives 90 vs 0, and since 90 is
        // not 0 the portrait branch runs; video 0 always takes the landscape branch.
        if (videoOrientation % 180 == povOrientation % 180
                || videoOrientation % 180 == 0) {
            //横屏效果
            heightWidthRatio = clipRatio[1] * 1.0f / clipRatio[0];
            verticalFov = povConstraint.getDefaultFov();
        } else {
            //竖屏效果
            verticalFov = FovDistanceUtils.convertXFovToYFovRadius(povConstraint.getDefaultFov(), clipRatio[1], clipRatio[0]);
            heightWidthRatio = clipRatio[0] * 1.0f / clipRatio[1];
        }
        double camVerticalFovRad = verticalFov;
        // The sphere radius is fixed at 1 and staged together with the FOV values.
        double sphereRadius = 1;
        if (mStabilizer != null) {
            if (mStabilizer instanceof BMGRuntimeStabilization) {
                mStabilizerLock.lock();
                try {
                    if (mStabilizerUpdateParams == null) {
                        mStabilizerUpdateParams = new StabilizerUpdateParams();
                    }
                    mStabilizerUpdateParams.sphereRadius = sphereRadius;
                    mStabilizerUpdateParams.distance = distance;
                    mStabilizerUpdateParams.camVerticalFovRad = camVerticalFovRad;
                    mStabilizerUpdateParams.heightWidthRatio = heightWidthRatio;
                } finally {
                    mStabilizerLock.unlock();
                }
            } else {
                sLogger.w("updateStabilizerByFovAndDistanceIfNeeded(adjust), but stabilizer is not a BMGRuntimeStabilization");
            }
        } else {
            sLogger.e("updateStabilizerByFovAndDistanceIfNeeded(adjust), but stabilizer is null");
        }
    }

    // 预览时更新防抖
    public void updateStabilizerByFrameTimestampInMsForPreview(PreviewerSource previewerSource,
                                                               BMGSourceClip[] bmgSourceClips,
                                                               String cacheRootPath) {
        // For each distinct url, a full-video time cache is loaded from its file or rebuilt and
        // saved. The picker is then calculated for the previewer source, and the resulting
        // sequences are ordered and concatenated into staged segment and time arrays.
        VideoTimePicker videoTimePicker = new VideoTimePicker();

        //按url去重
        List<String> urlCachedList = new ArrayList<>();
        // A url joins the list only after its data was added, so a url that failed both from file
        // and from rebuild is tried again if another clip repeats it.
        for (BMGSourceClip bmgSourceClip : bmgSourceClips) {
            String url = bmgSourceClip.getUrl();
            if (urlCachedList.contains(url)) {
                sLogger.i("url already added to VideoTimePicker");
                continue;
            } else {
                File timePickerCacheFile = new File(getVideoTimePickerForPreviewCacheFile(cacheRootPath, url));
                if (timePickerCacheFile.exists()) {
                    // A file that is unreadable or rejected by the picker is deleted, and the code
                    // falls through to rebuild it from the url.
                    byte[] buffer = FileUtils.readBytesFromFile(timePickerCacheFile);
                    if (buffer != null) {
                        boolean addResult = videoTimePicker.addFullVideoTimeCache(url, buffer);
                        if (addResult) {
                            sLogger.i("url load VideoTimePicker info from cache success");
                            urlCachedList.add(url);
                            continue;
                        } else {
                            sLogger.e("url load VideoTimePicker info from cache fail1");
                            timePickerCacheFile.delete();
                        }
                    } else {
                        sLogger.e("url load VideoTimePicker info from cache fail2");
                        timePickerCacheFile.delete();
                    }
                }
                // A rebuilt buffer is written to the cache file only after the picker accepts it,
                // so rejected data is never stored.
                byte[] buffer = VideoTimePicker.buildFullVideoTimeCache(url);
                if (buffer != null) {
                    boolean addResult = videoTimePicker.addFullVideoTimeCache(url, buffer);
                    if (addResult) {
                        urlCachedList.add(url);
                        FileUtils.saveToFile(timePickerCacheFile, buffer);
                        sLogger.i("rebuild url VideoTimePicker cache success");
                    } else {
                        sLogger.e("rebuild url VideoTimePicker cache fail1");
                    }
                } else {
                    sLogger.e("rebuild url VideoTimePicker cache fail2");
                }
            }
        }

        long start = SystemClock.uptimeMillis();
        videoTimePicker.calculate(previewerSource);
        long cost = SystemClock.uptimeMillis() - start;
        sLogger.i("videoTimePicker.calculate(previewerSource) cost: " + cost + "ms");
        VideoTimePicker.VideoTimeSequence[] videoTimeSequences = videoTimePicker.getResult();
        // Sequences with empty index lists sort first; the rest sort by their first segment index.
        // For example, first indexes 3 and 1 give 3 - 1 = 2, so the second sequence goes first.
        Arrays.sort(videoTimeSequences, new Comparator<VideoTimePicker.VideoTimeSequence>() {
            @Override
            public int compare(VideoTimePicker.VideoTimeSequence o1, VideoTimePicker.VideoTimeSequence o2) {
                int[] segmentIndexList1 = o1.getSegmentIndexList();
                int[] segmentIndexList2 = o2.getSegmentIndexList();
                if (segmentIndexList1.length <= 0) {
                    if (segmentIndexList2.length <= 0) {
                        return 0;
                    }
                    return -1;
                } else if (segmentIndexList2.length <= 0) {
                    return 1;
                }
                return segmentIndexList1[0] - segmentIndexList2[0];
            }
        });

        int[] segmentIndexListTotal = new int[0];
        double[] srcTimeMsListTotal = new double[0];
        double[] clipSrcTimeMsListTotal = new double[0];
        for (VideoTimePicker.VideoTimeSequence videoTimeSequence : videoTimeSequences) {
            int[] segmentIndexList = videoTimeSequence.getSegmentIndexList();
            double[] srcTimeMsList = videoTimeSequence.getSegmentSrcTimeMsList();
            double[] clipSrcTimeMsList = videoTimeSequence.getClipSrcTimeMsList();

            int fromIndex = 0;
            // Only as many entries as both the index list and the src-time list hold are taken.
            // clipSrcTimeMsList must have at least that many entries, or arraycopy throws.
            int toIndex = Math.min(segmentIndexList.length, srcTimeMsList.length);

            start = SystemClock.uptimeMillis();
            //合并segmentIndexList
            int[] mergeIndex = new int[segmentIndexListTotal.length + toIndex - fromIndex];
            // Each pass allocates arrays of the total plus the new count and copies both parts;
            // for example, a total of 100 plus 50 new entries gives a new array of 150.
            System.arraycopy(segmentIndexListTotal, 0, mergeIndex, 0, segmentIndexListTotal.length);
            System.arraycopy(segmentIndexList, fromIndex, mergeIndex, segmentIndexListTotal.length, toIndex - fromIndex);
            segmentIndexListTotal = mergeIndex;

            start = SystemClock.uptimeMillis();

            //合并srcTimeMsList
            double[] mergeSrcTime = new double[srcTimeMsListTotal.length + toIndex - fromIndex];
            System.arraycopy(srcTimeMsListTotal, 0, mergeSrcTime, 0, srcTimeMsListTotal.length);
            System.arraycopy(srcTimeMsList, fromIndex, mergeSrcTime, srcTimeMsListTotal.length, toIndex - fromIndex);
            srcTimeMsListTotal = mergeSrcTime;

            start = SystemClock.uptimeMillis();

            //合并clipSrcTimeMsList
            double[] mergeClipTime = new double[clipSrcTimeMsListTotal.length + toIndex - fromIndex];
            System.arraycopy(clipSrcTimeMsListTotal, 0, mergeClipTime, 0, clipSrcTimeMsListTotal.length);
            System.arraycopy(clipSrcTimeMsList, fromIndex, mergeClipTime, clipSrcTimeMsListTotal.length, toIndex - fromIndex);
            clipSrcTimeMsListTotal = mergeClipTime;

            start = SystemClock.uptimeMillis();
        }
        // Staged only when data was collected, so an empty result leaves any earlier staged arrays
        // in place.
        if (segmentIndexListTotal.length != 0 && srcTimeMsListTotal.length != 0) {
            mStabilizerLock.lock();
            try {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new StabilizerUpdateParams();
                }
                mStabilizerUpdateParams.segmentIndex = segmentIndexListTotal;
                mStabilizerUpdateParams.segmentSrcTimeMs = srcTimeMsListTotal;
                mStabilizerUpdateParams.clipSrcTimeMs = clipSrcTimeMsListTotal;
            } finally {
                mStabilizerLock.unlock();
            }
        }
    }

    // 导出2.0更新防抖
    public void updateStabilizerByFrameTimestampInMsForExport2(double exportFps, IVideoParams workParams) {

        // Builds time scales from the MIDDLE-quality playback params and sorts them by start.
        // RenderExportSource then computes the frame-time sequence at the export fps, and its
        // three arrays are staged for the next commit.
        List<RenderExportSource.ExporterTimeScale2> exporterTimeScaleList = new ArrayList<>();
        PlaybackParams mediumPlayBackParams = workParams.getPlaybackParamByType(WorkUrlQualityType.MIDDLE);
        RenderExportSource.ExporterTimeScale2[] timeScaleList = BMGUtils.prepareVideoExporterClipTimeScale2(
                mediumPlayBackParams.urls,
                workParams.isVideo(),
                workParams.getDurationInMs(),
                workParams.isHasAudio(),
                workParams.getSourceVolume(),
                workParams.getSpeedSectionList(),
                workParams.getSpeedFactor(),
                workParams.getTrimStart(),
                workParams.getTrimEnd(),
                0L,
                workParams.getExtraInfoPos(),
                workParams.getFrameCount(),
                true,
                (float) workParams.getFps(),
                ExportTaskUtils.getMotionBlurNum(workParams),
                workParams.getWaterMarkType());
        for (RenderExportSource.ExporterTimeScale2 scale2 : timeScaleList) {
            exporterTimeScaleList.add(scale2);
            sLogger.i("exporterTimeScales: " + scale2.startTimeMs + " - " + scale2.endTimeMs + ", *" + scale2.factor);
        }
        // Null entries sort first; the others are ordered by startTimeMs.
        exporterTimeScaleList.sort((o1, o2) -> {
            if (o1 == null) {
                return o2 == null ? 0 : -1;
            }
            if (o2 == null) {
                return 1;
            }
            return Double.compare(o1.startTimeMs, o2.startTimeMs);
        });

        double srcTimeMsBase = workParams.getTrimStart();
        double srcTimeMsEnd = workParams.getTrimEnd();

        RenderExportSource.ExportVideoTimeSequence2 timeSequence2;
        // Only DASH streams pass the cut-scene cache path and the extra flag to
        // calculateVideoTime.
        if (mediumPlayBackParams.streamMediaProtocolType == PlaybackParams.StreamMediaProtocol.DASH) {
            timeSequence2 = RenderExportSource.calculateVideoTime(mediumPlayBackParams.urls[0],
                    srcTimeMsBase,
                    srcTimeMsEnd,
                    mWork.getDurationInMs(),
                    mWork.getFps(),
                    mWork.getRealFrameRate(),
                    exportFps,
                    exporterTimeScaleList.toArray(new RenderExportSource.ExporterTimeScale2[0]),
                    false,
                    workParams.getCacheCutSceneVideoPath(),
                    false);
        } else {
            timeSequence2 = RenderExportSource.calculateVideoTime(mediumPlayBackParams.urls[0],
                    srcTimeMsBase,
                    srcTimeMsEnd,
                    mWork.getDurationInMs(),
                    mWork.getFps(),
                    mWork.getRealFrameRate(),
                    exportFps,
                    exporterTimeScaleList.toArray(new RenderExportSource.ExporterTimeScale2[0]),
                    false);
        }

        // A null sequence is logged with the timing inputs, and nothing is staged.
        if (timeSequence2 == null) {
            sLogger.t(new RuntimeException("updateStabilizerByFrameTimestampInMsForExport2, but timeSequence is null, start: " + srcTimeMsBase
                    + ", end: " + srcTimeMsEnd
                    + ", durations: " + mWork.getDurationInMs()
                    + ", fps: " + mWork.getFps()
                    + ", realFrameRate: " + mWork.getRealFrameRate()
                    + ", targetFps: " + exportFps));
            return;
        }

        mStabilizerLock.lock();
        try {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new StabilizerUpdateParams();
            }
            mStabilizerUpdateParams.segmentIndex = timeSequence2.getSegmentIndexList();
            mStabilizerUpdateParams.segmentSrcTimeMs = timeSequence2.getSegmentSrcTimeMsList();
            mStabilizerUpdateParams.clipSrcTimeMs = timeSequence2.getClipSrcTimeMsList();
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Skipped for VR360 works and when the value equals the last request. The requested value is
     * remembered after staging even if no commit follows.
     */
    public void updateStabilizerEnableGravityCalib(boolean enableGravityCalib) {
        if (mStabilizer == null) return;
        if (!(mStabilizer instanceof BMGRuntimeStabilization)) return;
        if (mWork.getFileType() == FileType.VR360) {
            return;
        }
        if (mEnableGravityCalib != null && mEnableGravityCalib == enableGravityCalib) {
            sLogger.i("updateStabilizerIsUseMainOrientation, enableGravityCalib is same with before, not update");
            return;
        }

        long start = SystemClock.uptimeMillis();
        mStabilizerLock.lock();
        try {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new StabilizerUpdateParams();
            }
            mStabilizerUpdateParams.enableGravityCalib = enableGravityCalib;
        } finally {
            mStabilizerLock.unlock();
        }
        long cost = SystemClock.uptimeMillis() - start;
        sLogger.i("updateStabilizerEnableGravityCalib cost: " + cost + "ms");

        mEnableGravityCalib = enableGravityCalib;
    }

    /**
     * Applied to the native object directly, outside both locks and without waiting for a commit.
     */
    public void updateStabilizerIsUseMainOrientation(boolean isUseMainOrientation) {
        if (mStabilizer == null) return;
        if (!(mStabilizer instanceof BMGRuntimeStabilization)) return;
        if (mWork.getFileType() == FileType.VR360) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        ((BMGRuntimeStabilization) mStabilizer).setUseMainOrientationWhileStabOff(isUseMainOrientation);
        long cost = SystemClock.uptimeMillis() - start;
        sLogger.i("updateStabilizerIsUseMainOrientation cost: " + cost + "ms");
    }


    /**
     * Staged for the next commit; ignored when the stabilizer is not a runtime stabilization.
     */
    public void updateStabilizerNightMode(boolean isNightMode) {
        if (mStabilizer == null) return;
        if (!(mStabilizer instanceof BMGRuntimeStabilization)) return;
        mStabilizerLock.lock();
        try {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new StabilizerUpdateParams();
            }
            mStabilizerUpdateParams.enableNightMode = isNightMode;
        } finally {
            mStabilizerLock.unlock();
        }

    }

    /**
     * A positive range sets offlineType 4 together with the range. Zero or a negative value sets
     * offlineType 1 and keeps the previous range. getAutoFov only returns values while offlineType
     * is 4.
     */
    public void updateAutoFovRange(double autoFovRange) {
        if (mStabilizer == null) return;
        if (!(mStabilizer instanceof BMGRuntimeStabilization)) return;
        mStabilizerLock.lock();
        try {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new StabilizerUpdateParams();
            }

            if (autoFovRange > 0) {
                mStabilizerUpdateParams.offlineType = 4;
                mStabilizerUpdateParams.autoFovRange = autoFovRange;
            } else {
                mStabilizerUpdateParams.offlineType = 1;
            }
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Negative values are ignored; for example, -1 keeps whatever threshold was staged before.
     */
    public void updateRelativeHorizonThreshold(double relativeHorizonThreshold) {
        if (mStabilizer == null) return;
        if (!(mStabilizer instanceof BMGRuntimeStabilization)) return;
        mStabilizerLock.lock();
        try {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new StabilizerUpdateParams();
            }

            if (relativeHorizonThreshold >= 0) {
                mStabilizerUpdateParams.relativeHorizonThreshold = relativeHorizonThreshold;
            }
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Stored only; it is applied to the runtime stabilization at the next commit that changes the
     * config.
     */
    public void updateStabilizerSpeedUpFlag(boolean isSpeedUpFlagOn) {

        mIsSpeedUpFlagOn = isSpeedUpFlagOn;

    }

    /**
     * Read by updateRollAngleIfNeed, which does nothing while this is false.
     */
    public void updateStabilizerNeedRollAngle(boolean isNeedRollAngle) {
        mIsNeedRollAngle = isNeedRollAngle;
    }

    /**
     * Works in three phases while holding mStabilizationLock. Under mStabilizerLock it stamps the
     * trim, compares against the last set, snapshots the params and clears them. It then runs the
     * native update with that lock released, so getAutoFov and the update methods are not blocked.
     * Finally it locks again to record the last set, issue a new id and compute roll angles.
     */
    public void commitStabilizerChange() {
        if (mStabilizer instanceof BMGRuntimeStabilization) {
            mStabilizationLock.lock();
            try {
                mStabilizerLock.lock();
                StabilizerUpdateParams stabilizerUpdateParams = null;
                BMGRuntimeStabilization runtimeStabilization = null;
                BMGRuntimeStabilization.DynamicConfigParam dynamicConfigParams = null;
                boolean runtimeDirty = false;
                try {
                    // With nothing staged, there is no comparison or native update, but the
                    // roll-angle step below still runs.
                    if (mStabilizerUpdateParams != null) {
                        double[] trimRange = getCurrentTrimRange();
                        if (trimRange != null && trimRange.length == 2) {
                            double newTrimStart = trimRange[0];
                            double newTrimEnd = trimRange[1];
                            // Stamping the trim means a changed trim counts in the comparison and
                            // in the runtime cache key.
                            mStabilizerUpdateParams.trimStartTimeMs = newTrimStart;
                            mStabilizerUpdateParams.trimEndTimeMs = newTrimEnd;
                        }
                        long start = System.currentTimeMillis();
                        boolean needUpdate = mLastStabilizerUpdateParams.needUpdateDynamicConfig(mStabilizerUpdateParams);
                        long cost = System.currentTimeMillis() - start;
                        sLogger.i("commitStabilizerChange needUpdateDynamicConfig-time:" + cost + "ms");
                        runtimeDirty = needUpdate;
                        if (needUpdate) {
                            runtimeStabilization = (BMGRuntimeStabilization) mStabilizer;

                            if (mIsSpeedUpFlagOn != null && runtimeStabilization != null) {
                                runtimeStabilization.setSpeedUpFlag(mIsSpeedUpFlagOn);
                            }

                            stabilizerUpdateParams = mStabilizerUpdateParams;
                            dynamicConfigParams = mStabilizerUpdateParams.toDynamicConfigParams();
                        } else {
                            sLogger.i("commitStabilizerChange but params is equal last, ignore");
                        }
                        // Cleared whether or not an update was needed, so isDirty turns false
                        // after every commit.
                        mStabilizerUpdateParams = null;
                    }
                } finally {
                    mStabilizerLock.unlock();
                }

                long start = System.currentTimeMillis();
                if (dynamicConfigParams != null && runtimeStabilization != null) {
                    runtimeStabilization.updateDynamicConfigParam(dynamicConfigParams);
                }

                long cost = System.currentTimeMillis() - start;

                mStabilizerLock.lock();
                try {
                    String dynamicConfigParamStr;
                    if (stabilizerUpdateParams != null && runtimeStabilization != null) {
                        BMGRuntimeStabilization.DynamicConfigParam dynamicConfigParam = runtimeStabilization.getDynamicConfigParam();
                        dynamicConfigParamStr = dynamicConfigParam.toString();
                        sLogger.i("commitStabilizerChange cost: " + cost + " ms" + ",workName:" + mWork.getName() + ",trimStart:" + mStabilizerResLoadParams.getTrimStart() + ",trimEnd:" + mStabilizerResLoadParams.getTrimEnd() + ",stabType:" + stabilizerUpdateParams.stabType + ",dynamicConfigParamStr:" + dynamicConfigParamStr);
                        // The last set is recorded only after the native update has run, so a
                        // later comparison reflects the applied config.
                        mLastStabilizerUpdateParams.update(stabilizerUpdateParams);
                        mStabilizerUpdateId = EventIdUtils.getEventId();
                    }

                    // Roll angles are computed only once a load has finished. The reentrant lock
                    // lets updateRollAngleIfNeed take it again here.
                    if (mIsStabilizerLoaded) {
                        long startTime = System.currentTimeMillis();
                        updateRollAngleIfNeed();
                        long endTime = System.currentTimeMillis();
                        long cost1 = endTime - startTime;
                        sLogger.i("commitStabilizerChange updateRollAngleIfNeed-time:" + cost1 + "ms");
                    }
                } finally {
                    mStabilizerLock.unlock();

                    // With the experiment on, the updated stabilization is cached in STAB_RUNTIME
                    // under the work name and trim. For video these are the same bounds that
                    // executeRuntimeStabilizer uses for its lookup on the next load.
                    if (runtimeDirty && stabilizerUpdateParams != null && runtimeStabilization != null && StabCacheExperiment.isExperimentHit()) {
                        StabRuntimeKey stabRuntimeKey = new StabRuntimeKey(mWork.getName(), stabilizerUpdateParams.trimStartTimeMs, stabilizerUpdateParams.trimEndTimeMs);
                        StabRuntimeCacheEntry stabRuntimeCache = new StabRuntimeCacheEntry(runtimeStabilization, stabilizerUpdateParams.toDynamicConfigParams());
                        KMPHybridCache.set(CacheNameSpaces.STAB_RUNTIME, stabRuntimeKey, stabRuntimeCache);
                    }
                }
            } finally {
                mStabilizationLock.unlock();
            }
        }
    }

    /**
     * Returns null unless both the last committed params and the native config are in auto-FOV
     * mode with a ratio set. The horizontal FOV from the native object is converted to vertical
     * using the inverse ratio; for example, a ratio of 0.5625 passes 1 / 0.5625 ≈ 1.778.
     */
    public Double getAutoFov(int frameIndex, double srcTimeMs) {
        mStabilizerLock.lock();
        try {
            if (!(mStabilizer instanceof BMGRuntimeStabilization)) {
                return null;
            }
            BMGRuntimeStabilization runtimeStabilization = (BMGRuntimeStabilization) mStabilizer;

            boolean checkUpdateParams = isLastStabilizerUpdateAutoFovParamValid(mLastStabilizerUpdateParams);
            boolean checkParams = isDynamicConfigAutoFovParamValid(runtimeStabilization);

            if (!checkUpdateParams || !checkParams) {
                return null;
            }

            BMGIndexTimed indexTimed = new BMGIndexTimed();
            indexTimed.setIndex(frameIndex);
            indexTimed.setClipSrcTime(srcTimeMs);
            double autoFov = runtimeStabilization.getAutoHorizontalFovRad(indexTimed);
            if (autoFov <= 0) {
                return null;
            }
            return (double) FovDistanceUtils.convertXFovToYFovRadius(autoFov, 1.0 / mLastStabilizerUpdateParams.heightWidthRatio);
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Requires a non-null ratio, offlineType 4 and a stabType of 4, 9 or 8 in the last committed
     * params.
     */
    private boolean isLastStabilizerUpdateAutoFovParamValid(StabilizerUpdateParams lastStabilizerUpdateParams) {
        return lastStabilizerUpdateParams != null
                && lastStabilizerUpdateParams.heightWidthRatio != null
                && (Objects.equals(lastStabilizerUpdateParams.stabType, 4)
                || Objects.equals(lastStabilizerUpdateParams.stabType, 9)
                || Objects.equals(lastStabilizerUpdateParams.stabType, 8))
                && Objects.equals(lastStabilizerUpdateParams.offlineType, 4);
    }

    /**
     * Applies the same test to the native config, so both sides must agree before getAutoFov
     * returns a value.
     */
    private boolean isDynamicConfigAutoFovParamValid(BMGRuntimeStabilization runtimeStabilization) {
        if (runtimeStabilization == null) {
            return false;
        }

        BMGRuntimeStabilization.DynamicConfigParam dynamicConfigParams = runtimeStabilization.getDynamicConfigParam();
        return dynamicConfigParams != null
                && dynamicConfigParams.heightWidthRatio != null
                && (Objects.equals(dynamicConfigParams.stabType, 4)
                || Objects.equals(dynamicConfigParams.stabType, 9)
                || Objects.equals(dynamicConfigParams.stabType, 8))
                && Objects.equals(dynamicConfigParams.offlineType, 4);
    }

    /**
     * Binary search over ascending srcTime values. For times 0, 100, 200, 300: a query of 150
     * stops at index 1, because 100 ≤ 150 and 200 > 150; a query of 500 ends at the last entry; a
     * query of -5 narrows to index 0 and returns the first angle. Null entries compare as later
     * than the query.
     */
    public Double getRollAngle(double srcTimeMs) {
        if (mRollAngles == null || mRollAngles.length == 0) {
            return null;
        }
        int left = 0, right = mRollAngles.length - 1;
        RollAngle result;
        // 二分查找 srcTime 不大于 srcTimeMs 的最后一个角度
        while (true) {
            int middle = (left + right) / 2;
            RollAngle middleRollAngle = mRollAngles[middle];
            if (middleRollAngle != null && middleRollAngle.srcTime <= srcTimeMs) {
                if (middle >= mRollAngles.length - 1) {
                    result = mRollAngles[middle];
                    break;
                }
                RollAngle nextRollAngle = mRollAngles[middle + 1];
                if (nextRollAngle != null && nextRollAngle.srcTime > srcTimeMs) {
                    result = mRollAngles[middle];
                    break;
                }
                // Moves left to the upper midpoint, which is always greater than left because left
                // < right at this point, so each pass shrinks the range.
                left = (left + right + 1) / 2;
            } else {
                right = middle;
            }
            if (left == right) {
                result = mRollAngles[left];
                break;
            }
        }
        return result == null ? null : result.angle;
    }

    public double getRollAngleMax() {
        return mRollAngleMax;
    }

    /**
     * The flag is inverted: asking for main data turns sub-map data off.
     */
    public void updateTimeMap(boolean isUseMainData) {
        mStabilizerLock.lock();
        try {
            if (mStabilizer instanceof BMGRuntimeStabilization) {
                ((BMGRuntimeStabilization) mStabilizer).useSubMapData(!isUseMainData);
            }
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Sub-stream exposure is preferred only when the stream is neither low resolution nor live;
     * for example, (false, false) gives true and (true, false) gives false.
     */
    public void updatePreferSubStreamExposure(boolean isLowResolution, boolean isLiveStream) {
        mStabilizerLock.lock();
        try {
            if (mStabilizer instanceof BMGRuntimeStabilization) {
                ((BMGRuntimeStabilization) mStabilizer).setPreferSubStreamExposure((!isLowResolution) && (!isLiveStream));
            }
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * Both stabilizer kinds take the delay as a float, so the double is narrowed here.
     */
    public void updateStabilizerDelayTimeMs(double delayTimeMs) {
        mStabilizerLock.lock();
        try {
            if (mStabilizer instanceof BMGSequenceStabilizer) {
                ((BMGSequenceStabilizer) mStabilizer).setDelayTimeMs((float) delayTimeMs);
            } else if (mStabilizer instanceof BMGRuntimeStabilization) {
                ((BMGRuntimeStabilization) mStabilizer).setDelayTimeMs((float) delayTimeMs);
            }
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * True from the first staged update until the next commitStabilizerChange clears the staged
     * params.
     */
    public boolean isDirty() {
        return mStabilizerUpdateParams != null;
    }

    public int getStabilizerUpdateId() {
        return mStabilizerUpdateId;
    }

    /**
     * 构建滚转角缓存键
     */
    private DashboardCacheKey buildRollAngleCacheKey(double[] clipSrcTimes) {
        // The digest joins the count, the first value and the last value; for example, [0.0, 33.3,
        // 66.6] gives "3_0.0_66.6".
        if (clipSrcTimes.length == 0 || mWork == null) {
            return null;
        }
        String paramDigest = clipSrcTimes.length + "_" + clipSrcTimes[0] + "_" + clipSrcTimes[clipSrcTimes.length - 1];
        return new DashboardCacheKey(mWork.getName(), KEY_LOADER_TYPE_ROLL_ANGLE, false, paramDigest);
    }

    /**
     * Computes angles once per wrapper: it returns early if mRollAngles is set. It reads them from
     * the dashboard cache when the experiment is on, or else decodes the native buffer as
     * little-endian doubles, one per clip time, and stores the result back in the cache.
     */
    private void updateRollAngleIfNeed() {
        mStabilizerLock.lock();
        try {
            if (!mIsNeedRollAngle || !(mStabilizer instanceof BMGRuntimeStabilization)) {
                return;
            }

            BMGRuntimeStabilization bmgRuntimeStabilization = (BMGRuntimeStabilization) mStabilizer;
            if (mLastStabilizerUpdateParams == null || mLastStabilizerUpdateParams.clipSrcTimeMs == null) {
                return;
            }
            if (mRollAngles != null) {
                return;
            }
            double[] clipSrcTimeMsArray = mLastStabilizerUpdateParams.clipSrcTimeMs;

            DashboardCacheKey cacheKey = DashboardCacheExperiment.isExperimentHit()
                    ? buildRollAngleCacheKey(clipSrcTimeMsArray)
                    : null;
            if (cacheKey != null) {
                boolean cacheHit = false;
                Object cached = KMPHybridCache.get(CacheNameSpaces.DASHBOARD_ENTITY, cacheKey);
                if (cached instanceof RollAngleDashBoardBusinessEntity) {
                    RollAngleDashBoardBusinessEntity entity = (RollAngleDashBoardBusinessEntity) cached;
                    List<RollAngleData> cachedRollAngles = entity.getRollAngles();
                    RollAngle[] rebuilt = new RollAngle[cachedRollAngles.size()];
                    for (int i = 0; i < cachedRollAngles.size(); i++) {
                        RollAngleData data = cachedRollAngles.get(i);
                        rebuilt[i] = new RollAngle(data.getSrcTime(), data.getAngle());
                    }
                    mRollAngles = rebuilt;
                    // The cached maximum is taken as an absolute value, matching how the decode
                    // path computes it.
                    mRollAngleMax = Math.abs(entity.getRollAngleMax());
                    cacheHit = true;
                }

                if (cacheHit) {
                    return;
                }
            }
            NativeBuffer rollAngles = bmgRuntimeStabilization.getRollAngles(clipSrcTimeMsArray);
            // The native buffer is copied into a Java array and freed immediately, so only the
            // copy is used afterwards.
            byte[] rollAngleArrays = rollAngles.get(0, (int) rollAngles.size(), new byte[(int) rollAngles.size()], 0);
            rollAngles.free();

            ByteBuffer bb = ByteBuffer.wrap(rollAngleArrays);
            bb.order(ByteOrder.LITTLE_ENDIAN);

            RollAngle[] rollAngleArray = new RollAngle[clipSrcTimeMsArray.length];

            // Stops at whichever runs out first, the buffer or the times. For example, a 24-byte
            // buffer with 5 times fills 3 entries and leaves 2 null.
            for (int i = 0; (bb.position() + 8) <= bb.limit()
                    && i < clipSrcTimeMsArray.length; i++) {
                double rollAngle = bb.getDouble();
                rollAngleArray[i] = new RollAngle(clipSrcTimeMsArray[i], rollAngle);
                mRollAngleMax = Math.max(Math.abs(rollAngle), mRollAngleMax);
            }
            mRollAngles = rollAngleArray;

            // Null entries are skipped, so the cached list can be shorter than the times array.
            if (DashboardCacheExperiment.isExperimentHit()
                    && mWork != null
                    && cacheKey != null) {
                List<RollAngleData> rollAngleDataList = new ArrayList<>();
                for (RollAngle rollAngleEntry : rollAngleArray) {
                    if (rollAngleEntry == null) {
                        continue;
                    }
                    rollAngleDataList.add(new RollAngleData(rollAngleEntry.srcTime, rollAngleEntry.angle));
                }
                RollAngleDashBoardBusinessEntity entity =
                        new RollAngleDashBoardBusinessEntity(rollAngleDataList, mRollAngleMax);
                KMPHybridCache.set(CacheNameSpaces.DASHBOARD_ENTITY, cacheKey, entity);
            }
        } finally {
            mStabilizerLock.unlock();
        }
    }

    /**
     * No separator is added, so cacheRootPath must end with one. For example, root "/cache/" and
     * name "clip.mp4" give "/cache/clip_" plus the MD5 of the url, so each url has its own file.
     */
    private String getVideoTimePickerForPreviewCacheFile(String cacheRootPath, String url) {
        // Falls back to "Unknown" when there is no work or its name is empty.
        String workName = null;
        if (mWork != null && !TextUtils.isEmpty(mWork.getName())) {
            workName = FileUtils.removeFileExtension(mWork.getName());
        }
        return cacheRootPath + (workName != null ? workName : "Unknown") + "_" + MD5Util.getMD5String(url);
    }

    /**
     * Both locks are tried without blocking. The runtime stabilization is stored as an inactive
     * cache entry so a later load with the same trim can reuse it, and the wrapper is marked as
     * reset. If either lock is busy, a background thread does the same work. When only the inner
     * lock fails, that thread waits until mStabilizationLock is released here.
     */
    public void resetStabilizer() {
        if (mStabilizationLock.tryLock()) {
            if (mStabilizerLock.tryLock()) {
                if (mStabilizer instanceof BMGRuntimeStabilization) {
                    BMGRuntimeStabilization bmgRuntimeStabilization = (BMGRuntimeStabilization) mStabilizer;
                    if (mStabilizerResLoadParams != null) {
                        if (!StabCacheExperiment.isExperimentHit()) {
                            String workName = mWork.getName();
                            ResourceCacheManager.getInstance().putInActiveRuntimeStabilizationCache(workName,
                                    mStabilizerResLoadParams.getTrimStart(), mStabilizerResLoadParams.getTrimEnd(),
                                    new ResourceCacheManager.RuntimeStabilizationCache(bmgRuntimeStabilization, mLastStabilizerUpdateParams, workName));
                        }
                        mIsResetStabilizer = true;
                    }
                }
                mStabilizerLock.unlock();
            } else {
                resetStabilizerByThread();
            }
            mStabilizationLock.unlock();
        } else {
            resetStabilizerByThread();
        }
    }

    /**
     * The thread takes both locks in the same order as commitStabilizerChange: mStabilizationLock
     * first, then mStabilizerLock.
     */
    private void resetStabilizerByThread() {
        new Thread(() -> {
            mStabilizationLock.lock();
            mStabilizerLock.lock();

            if (mStabilizer instanceof BMGRuntimeStabilization) {
                BMGRuntimeStabilization bmgRuntimeStabilization = (BMGRuntimeStabilization) mStabilizer;
                if (mStabilizerResLoadParams != null) {
                    if (!StabCacheExperiment.isExperimentHit()) {
                        String workName = mWork.getName();
                        ResourceCacheManager.getInstance().putInActiveRuntimeStabilizationCache(workName,
                                mStabilizerResLoadParams.getTrimStart(), mStabilizerResLoadParams.getTrimEnd(),
                                new ResourceCacheManager.RuntimeStabilizationCache(bmgRuntimeStabilization, mLastStabilizerUpdateParams, workName));
                    }
                    mIsResetStabilizer = true;
                }
            }

            mStabilizerLock.unlock();
            mStabilizationLock.unlock();
        }).start();
    }

    /**
     * Logs an exception when a runtime stabilization was never reset. The exception's cause
     * carries the stack captured in the constructor.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!mIsResetStabilizer && mStabilizer != null && mStabilizer instanceof BMGRuntimeStabilization) {
            RuntimeException e = new RuntimeException("resetStabilizer must be called before finalize,workName:" + (mWork != null ? mWork.getName() : ""), mTaskInfoException);
            sLogger.t(e);
        }
    }
}
