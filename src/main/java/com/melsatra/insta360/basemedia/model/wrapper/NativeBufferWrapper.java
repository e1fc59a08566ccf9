/*
 * Defers loading of one per-work native metadata buffer until load() is called. Each static
 * factory supplies a LoadAction that first asks the ResourceCacheManager singleton for a buffer
 * keyed by metadata type and work name. If none is cached, the action loads it through WorkBridge
 * and caches any non-null result for later wrappers of the same work. Once the action has
 * completed, load() does not run it again, and getNativeBuffer hands out the result only while the
 * wrapper is not marked freed.
 */
package com.melsatra.insta360.basemedia.model.wrapper;

import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.ui.player.cache.ResourceCacheManager;

public class NativeBufferWrapper {

    /**
     * Returns the buffer or null; it is invoked only from load(), while the monitor of the action
     * object is held.
     */
    private interface LoadAction {
        NativeBuffer action();
    }

    /**
     * Also serves as the lock for load(), so concurrent load calls on one wrapper run one at a
     * time.
     */
    private final LoadAction mLoadAction;

    /**
     * Checked under this wrapper's monitor; once true, load() does nothing and getNativeBuffer
     * returns null.
     */
    private boolean mHasFree;
    /**
     * Guarded by the mLoadAction lock rather than by this. It is set even when the action returned
     * null, so a missing buffer is not looked up again.
     */
    private boolean mHasLoaded;
    private NativeBuffer mNativeBuffer;

    /**
     * Returns null without touching the cache when the work has no AAA list.
     */
    public static NativeBufferWrapper createForAAAData(IWorkV2 workV2 ) {
        return new NativeBufferWrapper(() -> {
            if (!workV2.hasAAAList()) {
                return null;
            }

            NativeBuffer aaaBuffer = ResourceCacheManager.getInstance().getMetaData(ResourceCacheManager.MetaDataType.AAA, workV2.getName());
            if (aaaBuffer != null) {
                return aaaBuffer;
            }

            aaaBuffer = WorkBridge.INSTANCE.loadAAANativeBuffer(workV2);
            if (aaaBuffer != null) {
                ResourceCacheManager.getInstance().putMetaData(ResourceCacheManager.MetaDataType.AAA, workV2.getName(), aaaBuffer);
            }
            return aaaBuffer;
        });
    }

    /**
     * Follows the same cache-then-bridge order as the AAA factory, gated on the work having an
     * exposure list.
     */
    public static NativeBufferWrapper createForRawExposureData(IWorkV2 workV2) {
        return new NativeBufferWrapper(() -> {
            if (!workV2.hasExposureList()) {
                return null;
            }

            NativeBuffer ceresBuffer = ResourceCacheManager.getInstance().getMetaData(ResourceCacheManager.MetaDataType.Exposure, workV2.getName());
            if (ceresBuffer != null) {
                return ceresBuffer;
            }

            ceresBuffer = WorkBridge.INSTANCE.loadExposureNativeBuffer(workV2);
            if (ceresBuffer != null) {
                ResourceCacheManager.getInstance().putMetaData(ResourceCacheManager.MetaDataType.Exposure, workV2.getName(), ceresBuffer);
            }
            return ceresBuffer;
        });
    }

    /**
     * Unlike the AAA and exposure factories, this one and the static variant have no presence
     * check, so every load consults the cache and then the bridge.
     */
    public static NativeBufferWrapper createForBeispDynamicData(IWorkV2 workV2) {
        return new NativeBufferWrapper(() -> {
            NativeBuffer beispBuffer = ResourceCacheManager.getInstance().getMetaData(ResourceCacheManager.MetaDataType.BeispDynamic, workV2.getName());
            if (beispBuffer != null) {
                return beispBuffer;
            }

            beispBuffer = WorkBridge.INSTANCE.loadBeispDynamicData(workV2);
            if (beispBuffer != null) {
                ResourceCacheManager.getInstance().putMetaData(ResourceCacheManager.MetaDataType.BeispDynamic, workV2.getName(), beispBuffer);
            }
            return beispBuffer;
        });
    }

    public static NativeBufferWrapper createForBeispStaticData(IWorkV2 workV2) {
        return new NativeBufferWrapper(() -> {
            NativeBuffer beispBuffer = ResourceCacheManager.getInstance().getMetaData(ResourceCacheManager.MetaDataType.BeispStatic, workV2.getName());
            if (beispBuffer != null) {
                return beispBuffer;
            }

            beispBuffer = WorkBridge.INSTANCE.loadBeispStaticData(workV2);
            if (beispBuffer != null) {
                ResourceCacheManager.getInstance().putMetaData(ResourceCacheManager.MetaDataType.BeispStatic, workV2.getName(), beispBuffer);
            }
            return beispBuffer;
        });
    }

    private NativeBufferWrapper(LoadAction action) {
        mLoadAction = action;
    }

    /**
     * The outer lock on the action keeps the load single-shot when calls overlap. The inner locks
     * on this are held only for flag checks, so getNativeBuffer does not wait during a slow load.
     * mHasFree is checked again after loading because it may have been set meanwhile; in that case
     * the new buffer is freed instead of stored.
     */
    public void load() {
        synchronized (mLoadAction) {
            synchronized (this) {
                if (mHasFree) {
                    return;
                }
            }

            if (!mHasLoaded) {
                NativeBuffer load = mLoadAction.action();
                mHasLoaded = true;
                synchronized (this) {
                    if (mHasFree) {
                        load.free();
                    } else {
                        mNativeBuffer = load;
                    }
                }
            }
        }
    }

    /**
     * Returns null before load, after free, or when the action produced no buffer.
     */
    public NativeBuffer getNativeBuffer() {
        synchronized (this) {
            if (mHasFree) {
                return null;
            }
            return mNativeBuffer;
        }
    }

    /**
     * Reports the flag without taking this wrapper's lock.
     */
    public boolean hasFree() {
        return mHasFree;
    }
}
