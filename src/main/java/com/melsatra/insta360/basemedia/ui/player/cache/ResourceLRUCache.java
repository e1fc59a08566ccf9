/*
 * Wraps Android's LruCache with a side map of weak references, driven by a rule object. The rule
 * supplies the limit, trim target and entry size, whether a get consumes the entry, and whether
 * evicted values stay weakly reachable. get tries the LRU first and then the weak map. Every
 * public method is synchronized, and the entryRemoved callback changes mHashMap only inside those
 * methods.
 */
package com.melsatra.insta360.basemedia.ui.player.cache;

import android.util.LruCache;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ResourceLRUCache<K, V> {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ResourceLRUCache.class);

    private final HashMap<K, WeakReference<V>> mHashMap;
    private final LruCache<K, V> mLruCache;
    private final IResourceCacheRule<K, V> mResourceCacheRule;

    public static <K, V> ResourceLRUCache<K, V> createInstance(ResourceLRUCache.IResourceCacheRule<K, V> rule) {
        return new ResourceLRUCache<>(rule);
    }

    private ResourceLRUCache(ResourceLRUCache.IResourceCacheRule<K, V> rule) {
        mResourceCacheRule = rule;
        mHashMap = new HashMap<>();
        // The rule's sizeOf and limit must use the same units.
        mLruCache = new LruCache<K, V>(mResourceCacheRule.defaultMaxSize()) {

            @Override
            protected int sizeOf(K key, V value) {
                return mResourceCacheRule.sizeOf(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
                // 被淘汰的条目按规则保留弱引用
                if (evicted && mResourceCacheRule.needWeakReferenceAfterRemove()) {
                    mHashMap.put(key, new WeakReference<>(oldValue));
                }
                // Prunes references the garbage collector has already cleared.
                clearNullWeakReference();
            }
        };
    }

    public synchronized void onTrimMemory() {
        mLruCache.trimToSize(mResourceCacheRule.getTrimMaxSize(mLruCache.maxSize()));
    }

    public synchronized V get(K k) {
        V v = mLruCache.get(k);
        if (v != null) {
            if (!mResourceCacheRule.canShare()) {
                // The removal reports evicted as false, so no weak reference is kept and the value
                // is consumed.
                mLruCache.remove(k);
            }
            return v;
        }
        WeakReference<V> weakReference = mHashMap.get(k);
        if (weakReference != null) {
            v = weakReference.get();
        }
        if (v != null) {
            if (!mResourceCacheRule.canShare()) {
                // A weak hit is not put back into the LRU. A non-shareable cache also forgets it
                // here.
                mHashMap.remove(k);
            }
        }
        return v;
    }

    public synchronized void put(K k, V v) {
        if (k == null || v == null) {
            sLogger.t(new RuntimeException("put but key or value null, key: " + k + ", value: " + v), "ResourceLRUCache.put()", 1000 * 60);
            return;
        }
        // Drops any older weakly held value, so it cannot reappear after the new value is removed.
        mHashMap.remove(k);
        mLruCache.put(k, v);
    }

    public synchronized void remove(K k) {
        if (k == null) {
            sLogger.t(new RuntimeException("remove but key or value null,"), "ResourceLRUCache.remove()", 1000 * 60);
            return;
        }
        mHashMap.remove(k);
        mLruCache.remove(k);
    }

    public synchronized Map<K,V> snapshot(){
        // Returns a copy of the strong entries only, ordered from least to most recently used.
        // Weakly held values are not included.
        return mLruCache.snapshot();
    }

    private void clearNullWeakReference() {
        mHashMap.entrySet().removeIf(weakReferenceEntity -> weakReferenceEntity.getValue().get() == null);
    }

    public interface IResourceCacheRule<K, V> {
        int defaultMaxSize();

        int getTrimMaxSize(int currentMaxSize);

        /**
         * Must return the same value for an entry each time it is asked.
         */
        int sizeOf(K k, V v);

        boolean canShare();

        boolean needWeakReferenceAfterRemove();
    }
}
