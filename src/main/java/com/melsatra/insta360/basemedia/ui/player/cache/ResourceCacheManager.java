/*
 * Keeps one process-wide set of bounded caches on top of ResourceLRUCache, for stabilization
 * resources, runtime stabilization state, metadata buffers and state point lists. Runtime state
 * lives in two caches. The active one holds entries for as long as their set of render hash codes
 * is non-empty. The inactive one hands each entry to one caller and keeps only weak references
 * after eviction. queryBestRuntimeStabilization searches the active cache first and then the
 * inactive one. onTrimMemory shrinks every cache except the active runtime one to half its limit.
 */
package com.melsatra.insta360.basemedia.ui.player.cache;

import android.text.TextUtils;

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabRes;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.params.StabilizerResLoadParams;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.params.StabilizerUpdateParams;
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils;
import com.melsatra.insta360.basemedia.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ResourceCacheManager {

    /**
     * In MB; multiplied by 1024 it caps the stabilizer and state point caches, whose sizeOf counts
     * kilobytes.
     */
    private static final int MAX_STAB_RES_LRU_SIZE_MB = 300;
    /**
     * Used as the raw limit, 1 unit, when the memory-derived size comes out zero or negative.
     */
    private static final int MIN_STAB_RES_LRU_SIZE_MB = 1;
    /**
     * Counts entries, since the inactive runtime cache sizes every entry as 1.
     */
    private static final int MAX_STAB_RUNTIME_LRU_SIZE = 5;

    /**
     * 50 * 1024 = 51,200 units, matching the kilobyte sizes reported for metadata buffers.
     */
    private static final int MAX_META_DATA_SIZE_MB = 50;

    private static final int MAX_DASHBOARD_ENTITY_SIZE_MB = 100;

    private final MediaLogger sLogger = MediaLogger.getLogger(ResourceCacheManager.class);

    /**
     * Keyed by the load params; values are wrapped so their byte size is computed only once.
     */
    private ResourceLRUCache<StabilizerResLoadParams, BMGRuntimeStabResWrapper> mBMGRuntimeStabResLRUCache;
    /**
     * Entries are removed on get, so each cached runtime is handed out to a single caller.
     */
    private ResourceLRUCache<String, RuntimeStabilizationCache> mInactiveRuntimeStabilizationCacheLRUCache;
    /**
     * Entries stay until deleteCurRuntimeStabilizationCache empties their link set or LRU eviction
     * drops them.
     */
    private ResourceLRUCache<String, RuntimeStabilizationCache> mActiveRuntimeStabilizationCacheLRUCache;
    /**
     * Values are NativeBuffer or byte[] depending on the MetaDataType used in the key.
     */
    private ResourceLRUCache<String, Object> mMetaDataBufferLRUCache;
    private ResourceLRUCache<String, List<StatePoint>> mStatePointListLRUCache;

    /**
     * Runs once, through Holder, and builds every cache before any accessor can be called.
     */
    private ResourceCacheManager() {
        initStabilizerLRUCache();
        initMetaDataLRUCache();
        initStatePointListLRUCache();
    }

    /**
     * The holder idiom defers construction to the first call, and class initialization runs it
     * only once.
     */
    public static ResourceCacheManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * LruCache.trimToSize leaves maxSize unchanged, so each cache can fill back to its full limit
     * after a trim. The active runtime cache is not trimmed here.
     */
    public void onTrimMemory() {
        mBMGRuntimeStabResLRUCache.onTrimMemory();
        mInactiveRuntimeStabilizationCacheLRUCache.onTrimMemory();
        mMetaDataBufferLRUCache.onTrimMemory();
        mStatePointListLRUCache.onTrimMemory();
    }

    private void initStabilizerLRUCache() {
        // 通过可用内存得出缓存大小
        int destUserMem = (int) (BaseMediaSystemUtils.getAvailMem() / 1024f / 10f);
        if (destUserMem > MAX_STAB_RES_LRU_SIZE_MB * 1024) {
            destUserMem = MAX_STAB_RES_LRU_SIZE_MB * 1024;
        }
        if (destUserMem <= 0) {
            destUserMem = MIN_STAB_RES_LRU_SIZE_MB;
        }
        final int finalDestUserMem = destUserMem;
        // Shared cache: get leaves entries in place, and evicted resources are dropped with no
        // weak reference kept.
        mBMGRuntimeStabResLRUCache = ResourceLRUCache.createInstance(new ResourceLRUCache.IResourceCacheRule<StabilizerResLoadParams, BMGRuntimeStabResWrapper>() {

            @Override
            public int defaultMaxSize() {
                return finalDestUserMem;
            }

            @Override
            public int getTrimMaxSize(int currentMaxSize) {
                return currentMaxSize / 2;
            }

            @Override
            public int sizeOf(StabilizerResLoadParams stabilizerResLoadParams, BMGRuntimeStabResWrapper bmgRuntimeStabResWrapper) {
                // The size is computed on first use and stored, so later sizeOf calls for the
                // entry return the same value. LruCache needs that consistency to keep its running
                // total right. 2,560,000 bytes gives 2,500.
                if (bmgRuntimeStabResWrapper.mSize == null) {
                    bmgRuntimeStabResWrapper.mSize = (int) (bmgRuntimeStabResWrapper.mBMGRuntimeStabRes.getMemoryByte() / 1024f);
                }
                return bmgRuntimeStabResWrapper.mSize;
            }

            @Override
            public boolean canShare() {
                return true;
            }

            @Override
            public boolean needWeakReferenceAfterRemove() {
                return false;
            }
        });

        // Non-shareable and weakly retained: a hit removes the entry, and an evicted one can still
        // be returned while something else holds it strongly.
        mInactiveRuntimeStabilizationCacheLRUCache = ResourceLRUCache.createInstance(new ResourceLRUCache.IResourceCacheRule<String, RuntimeStabilizationCache>() {

            @Override
            public int defaultMaxSize() {
                return MAX_STAB_RUNTIME_LRU_SIZE;
            }

            @Override
            public int getTrimMaxSize(int currentMaxSize) {
                // With the default of 5, a trim keeps 2 entries.
                return currentMaxSize / 2;
            }

            @Override
            public int sizeOf(String o, RuntimeStabilizationCache runtimeStabilizationCache) {
                return 1;
            }

            @Override
            public boolean canShare() {
                return false;
            }

            @Override
            public boolean needWeakReferenceAfterRemove() {
                return true;
            }
        });

        // Holds at most 2 entries. Being shared, repeated gets by several renders return the same
        // instance.
        mActiveRuntimeStabilizationCacheLRUCache = ResourceLRUCache.createInstance(new ResourceLRUCache.IResourceCacheRule<String, RuntimeStabilizationCache>() {

            @Override
            public int defaultMaxSize() {
                return 2;
            }

            @Override
            public int getTrimMaxSize(int currentMaxSize) {
                return 1;
            }

            @Override
            public int sizeOf(String o, RuntimeStabilizationCache runtimeStabilizationCache) {
                return 1;
            }

            @Override
            public boolean canShare() {
                return true;
            }

            @Override
            public boolean needWeakReferenceAfterRemove() {
                return false;
            }
        });
    }

    public BMGRuntimeStabRes getBMGRuntimeStabRes(StabilizerResLoadParams params) {
        // Returns the unwrapped resource, or null when neither the LRU nor any weak reference has
        // it.
        BMGRuntimeStabResWrapper BMGRuntimeStabResWrapper = mBMGRuntimeStabResLRUCache.get(params);
        sLogger.d("getBMGRuntimeStabRes match: " + (BMGRuntimeStabResWrapper != null) + ", params: " + params);
        return BMGRuntimeStabResWrapper != null ? BMGRuntimeStabResWrapper.mBMGRuntimeStabRes : null;
    }

    public void putBMGRuntimeStabRes(StabilizerResLoadParams params, BMGRuntimeStabRes BMGRuntimeStabRes) {
        BMGRuntimeStabResWrapper BMGRuntimeStabResWrapper = new BMGRuntimeStabResWrapper();
        BMGRuntimeStabResWrapper.mBMGRuntimeStabRes = BMGRuntimeStabRes;
        mBMGRuntimeStabResLRUCache.put(params, BMGRuntimeStabResWrapper);
        sLogger.d("put BMGRuntimeStabRes, params: " + params);
    }

    /**
     * Because the inactive cache cannot share, a hit also removes the entry, so the caller takes
     * ownership.
     */
    public synchronized RuntimeStabilizationCache getInActiveRuntimeStabilizationCache(String workName, double trimStartTimeMs, double trimEndTimeMs) {
        // For "clip" with 1000 and 5000 the key is "clip-1000.0-5000.0", since doubles print with
        // a decimal part.
        String key = generateRuntimeStabilizationCacheKey(workName, trimStartTimeMs, trimEndTimeMs);
        RuntimeStabilizationCache cache = mInactiveRuntimeStabilizationCacheLRUCache.get(key);
        sLogger.d("getRuntimeStabilizationCache match: " + (cache != null) + ", key: " + key);
        return cache;
    }

    public synchronized void putInActiveRuntimeStabilizationCache(String workName, double trimStartTimeMs, double trimEndTimeMs, RuntimeStabilizationCache runtimeStabilizationCache) {
        String key = generateRuntimeStabilizationCacheKey(workName, trimStartTimeMs, trimEndTimeMs);
        mInactiveRuntimeStabilizationCacheLRUCache.put(key, runtimeStabilizationCache);
        sLogger.d("putRuntimeStabilizationCache, key: " + key);
    }

    public synchronized void putActiveRuntimeStabilizationCache(String workName, double trimStartTimeMs, double trimEndTimeMs, RuntimeStabilizationCache runtimeStabilizationCache, Integer renderLinkObjectHashCode) {
        String key = generateRuntimeStabilizationCacheKey(workName, trimStartTimeMs, trimEndTimeMs);
        // Registers the render before storing, so the entry counts as held by it. A put under the
        // same key replaces the value stored there.
        runtimeStabilizationCache.linkObjectHashCodeSet().add(renderLinkObjectHashCode);
        mActiveRuntimeStabilizationCacheLRUCache.put(key, runtimeStabilizationCache);
        sLogger.d("putRuntimeStabilizationCache, key: " + key);
    }

    /**
     * 从所有活跃缓存的链接集合中移除该 renderLinkObjectHashCode，集合为空的缓存随之删除
     */
    public synchronized void deleteCurRuntimeStabilizationCache(Integer renderLinkObjectHashCode) {
        // Works on a snapshot copy so the cache is not changed while it is being iterated. Entries
        // whose link set was already empty are deleted as well.
        Map<String, RuntimeStabilizationCache> cacheMap = mActiveRuntimeStabilizationCacheLRUCache.snapshot();
        List<String> needDeleteKeyList = new ArrayList<>();
        cacheMap.forEach((cacheKey, cacheValue) -> {
            CopyOnWriteArraySet<Integer> linkObjectHashCodeSet = cacheValue.linkObjectHashCodeSet();
            linkObjectHashCodeSet.remove(renderLinkObjectHashCode);// 删除对应的hashCode
            if (linkObjectHashCodeSet.isEmpty()) { // 如果已经没有对象持有该缓存，就把缓存删除了
                needDeleteKeyList.add(cacheKey);
            }
        });
        needDeleteKeyList.forEach(key -> mActiveRuntimeStabilizationCacheLRUCache.remove(key));
        sLogger.d("deleteCurRuntimeStabilizationCache, hashCode: " + renderLinkObjectHashCode);
    }

    /**
     * An inactive hit is removed from that cache by the inner get, while an active hit stays.
     */
    public RuntimeStabilizationCache queryBestRuntimeStabilization(String workName, double taskStartTime, double taskEndTime, StabilizerUpdateParams stabilizerUpdateParams) {
        if (stabilizerUpdateParams == null) {
            // 直接返回null
            return null;
        }
        RuntimeStabilizationCache cache = queryBestRuntimeStabilizationInner(workName, taskStartTime, taskEndTime, stabilizerUpdateParams, mActiveRuntimeStabilizationCacheLRUCache);
        if (cache == null) {
            cache = queryBestRuntimeStabilizationInner(workName, taskStartTime, taskEndTime, stabilizerUpdateParams, mInactiveRuntimeStabilizationCacheLRUCache);
        }
        return cache;
    }

    private RuntimeStabilizationCache queryBestRuntimeStabilizationInner(String workName, double taskStartTime, double taskEndTime, StabilizerUpdateParams stabilizerUpdateParams, ResourceLRUCache<String, RuntimeStabilizationCache> inActiveRuntimeStabilizationCacheLRUCache) {
        // Sorts by trim length, longest first, and keeps entries of the same work whose params
        // need no dynamic config update and whose trim covers the task range. For trims [0,10000]
        // and [2000,6000] and a task [3000,5000], both pass and [0,10000] wins.
        RuntimeStabilizationCache bestCache = inActiveRuntimeStabilizationCacheLRUCache.snapshot().values()
                .stream()
                .sorted(Comparator.comparingDouble((RuntimeStabilizationCache c) -> getDuration(c.runtimeStabilization())).reversed())
                .filter(c -> !c.lastStabilizerUpdateParams().needUpdateDynamicConfig(stabilizerUpdateParams) && TextUtils.equals(c.workName(), workName) && containsRange(c.runtimeStabilization, taskStartTime, taskEndTime))
                .findFirst()
                .orElse(null);
        if (bestCache != null) {
            // Re-fetches through get rather than returning the snapshot value, so LRU order
            // updates and a non-shareable cache removes the entry. This relies on getKey matching
            // the key the entry was put under.
            return inActiveRuntimeStabilizationCacheLRUCache.get(bestCache.getKey());
        }
        return null;
    }

    private double getDuration(BMGRuntimeStabilization dynamicStab) {
        BMGRuntimeStabilization.DynamicConfigParam dynamicConfigParam = dynamicStab.getDynamicConfigParam();
        // Entries without a dynamic config count as length 0 and sort last.
        return dynamicConfigParam == null ? 0 : dynamicConfigParam.trimEndTime - dynamicConfigParam.trimStartTime;
    }

    private boolean containsRange(BMGRuntimeStabilization runtimeStabilization, double startTime, double endTime) {
        BMGRuntimeStabilization.DynamicConfigParam dynamicConfigParam = runtimeStabilization.getDynamicConfigParam();
        // Inclusive on both ends. A missing dynamic config never matches.
        return dynamicConfigParam != null && dynamicConfigParam.trimStartTime <= startTime && dynamicConfigParam.trimEndTime >= endTime;
    }

    private static String generateRuntimeStabilizationCacheKey(String workName, double trimStartTimeMs, double trimEndTimeMs) {
        return workName + "-" + trimStartTimeMs + "-" + trimEndTimeMs;
    }

    /**
     * Evicted metadata stays reachable through weak references while other code still holds it.
     */
    private void initMetaDataLRUCache() {
        mMetaDataBufferLRUCache = ResourceLRUCache.createInstance(new ResourceLRUCache.IResourceCacheRule<String, Object>() {

            @Override
            public int defaultMaxSize() {
                return MAX_META_DATA_SIZE_MB * 1024;
            }

            @Override
            public int getTrimMaxSize(int currentMaxSize) {
                return currentMaxSize / 2;
            }

            @Override
            public int sizeOf(String s, Object o) {
                // Integer division to kilobytes, so buffers under 1024 bytes count as 0. For
                // example, 3,000 bytes counts as 2. Other objects count as 1.
                if (o instanceof NativeBuffer) {
                    return (int) ((NativeBuffer) o).size() / 1024;
                } else if (o instanceof byte[]) {
                    return ((byte[]) o).length / 1024;
                } else {
                    return 1;
                }
            }

            @Override
            public boolean canShare() {
                return true;
            }

            @Override
            public boolean needWeakReferenceAfterRemove() {
                return true;
            }
        });
    }

    /**
     * The unchecked cast relies on every value put under this type's name being of type T.
     * Exceptions from get are logged and yield null.
     */
    public <T> T getMetaData(MetaDataType<T> type, String uuid) {
        String variantKey = generateNativeBufferCacheKey(type, uuid);
        Object res = null;
        try {
            res = mMetaDataBufferLRUCache.get(variantKey);
        } catch (Exception e) {
            sLogger.e(ExceptionUtils.getExceptionLog(e));
        }
        sLogger.d("getMetaData match: " + (res != null) + ", key: " + variantKey);
        return (T) res;
    }

    public <T> void putMetaData(MetaDataType<T> type, String uuid, T value) {
        String variantKey = generateNativeBufferCacheKey(type, uuid);
        mMetaDataBufferLRUCache.put(variantKey, value);
        sLogger.d("putMeta, key: " + variantKey);
    }

    private <T> String generateNativeBufferCacheKey(MetaDataType<T> type, String uuid) {
        // The type name prefix keeps different metadata kinds for the same uuid apart, as in
        // "GPS-" followed by the uuid.
        return type.name + "-" + uuid;
    }

    /**
     * A type token linking a key prefix to the value type. The private constructor limits
     * instances to the constants below.
     */
    public static class MetaDataType<T> {

        public static final MetaDataType<NativeBuffer> AAA = new MetaDataType<>("AAA");
        public static final MetaDataType<NativeBuffer> Exposure = new MetaDataType<>("Exposure");
        public static final MetaDataType<byte[]> GPS = new MetaDataType<>("GPS");
        public static final MetaDataType<NativeBuffer> BeispDynamic = new MetaDataType<>("BeispDynamic");
        public static final MetaDataType<NativeBuffer> BeispStatic = new MetaDataType<>("BeispStatic");

        public final String name;

        private MetaDataType(String name) {
            this.name = name;
        }
    }

    private static class Holder {
        private static final ResourceCacheManager sInstance = new ResourceCacheManager();
    }

    /**
     * mSize stays null until the stabilizer cache's sizeOf first measures the resource.
     */
    private static class BMGRuntimeStabResWrapper {
        private BMGRuntimeStabRes mBMGRuntimeStabRes;
        private Integer mSize;
    }

    // 防抖运行时缓存，linkObjectHashCodeSet 为空时从活跃缓存中删除
    public static final record RuntimeStabilizationCache(BMGRuntimeStabilization runtimeStabilization,
                                                         StabilizerUpdateParams lastStabilizerUpdateParams,
                                                         String workName,
                                                         CopyOnWriteArraySet<Integer> linkObjectHashCodeSet) {

        /**
         * Starts with an empty link set. putActiveRuntimeStabilizationCache fills it.
         */
        public RuntimeStabilizationCache(BMGRuntimeStabilization runtimeStabilization, StabilizerUpdateParams lastStabilizerUpdateParams, String workName) {
            this(runtimeStabilization, lastStabilizerUpdateParams, workName, new CopyOnWriteArraySet<>());
        }

        /**
         * RuntimeStabilizationCache的Key由workName与{@link RuntimeStabilizationCache#lastStabilizerUpdateParams()}的trimStartTimeMs和trimEndTimeMs拼接获得
         */
        public String getKey() {
            // Built from the trim times stored in lastStabilizerUpdateParams, so it must equal the
            // key used at put for the re-fetch in queryBestRuntimeStabilizationInner to hit.
            return generateRuntimeStabilizationCacheKey(workName, lastStabilizerUpdateParams.trimStartTimeMs, lastStabilizerUpdateParams.trimEndTimeMs);
        }
    }

    /**
     * Uses the same memory-derived limit and cap as the stabilizer resource cache.
     */
    public void initStatePointListLRUCache() {
        // 通过可用内存得出缓存大小
        int destUserMem = (int) (BaseMediaSystemUtils.getAvailMem() / 1024f / 10f);
        if (destUserMem > MAX_STAB_RES_LRU_SIZE_MB * 1024) {
            destUserMem = MAX_STAB_RES_LRU_SIZE_MB * 1024;
        }
        if (destUserMem <= 0) {
            destUserMem = MIN_STAB_RES_LRU_SIZE_MB;
        }
        final int finalDestUserMem = destUserMem;
        mStatePointListLRUCache = ResourceLRUCache.createInstance(new ResourceLRUCache.IResourceCacheRule<String, List<StatePoint>>() {

            @Override
            public int defaultMaxSize() {
                return finalDestUserMem;
            }

            @Override
            public int getTrimMaxSize(int currentMaxSize) {
                return currentMaxSize / 2;
            }

            @Override
            public int sizeOf(String videoUUID, List<StatePoint> statePointList) {
                // 每个StatePoint按48字节估算，单位KB
                return statePointList.size() * 48 / 1024;
            }

            @Override
            public boolean canShare() {
                return true;
            }

            @Override
            public boolean needWeakReferenceAfterRemove() {
                return false;
            }
        });
    }

    public void putStatePointListByUUID(String uuid, List<StatePoint> statePoinListt){
        // A null list or uuid is rejected by ResourceLRUCache.put, which logs and stores nothing.
        mStatePointListLRUCache.put(uuid, statePoinListt);
        sLogger.d("putStatePointListByUUID, key: " + uuid + ", statePointSize = " + (statePoinListt == null ? -1 : statePoinListt.size()));
    }

    public List<StatePoint> getStatePointListByUUID(String uuid){
        // The cache is shared, so a hit stays cached for later callers.
        List<StatePoint> statePointList = mStatePointListLRUCache.get(uuid);
        sLogger.d("getStatePointListByUUID, key: " + uuid + ", statePointSize = " + (statePointList == null ? -1 : statePointList.size()));
        return statePointList;
    }
}
