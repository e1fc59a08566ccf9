/*
 * Wraps VideoAsset so that parsing, saving and metadata reads run while holding a ReentrantLock
 * fetched from a companion registry by the asset's uri, and records whether the last parse
 * succeeded. Metadata queries answer false or null until a parse has succeeded. A parse with the
 * 0x10000 flag that reports zero duration clears the asset's disk caches and is recorded as
 * failed.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue
import com.melsatra.inskmp.editsdk.work.asset.expect.DiskCacheSetting
import com.melsatra.inskmp.editsdk.work.asset.expect.VideoAsset

import kotlinx.atomicfu.atomic

class SafeVideoAsset : VideoAsset {

    companion object {
        private val sLockRegistry = AssetLockRegistry()

        private fun getLock(uri: String): ReentrantLock = sLockRegistry.getLock(uri)
    }

    private val mUri: String
    private val mCachePath: String
    private var mIsParseSuccess = atomic(false)
    /**
     * Both constructors set this from the registry; every locking call goes through ?. so a null
     * lock would simply skip locking.
     */
    private var mLock: ReentrantLock?

    constructor(uri: String, cacheDir: String) : super(uri, cacheDir) {
        mUri = uri
        mCachePath = cacheDir
        mLock = getLock(uri)
        mIsParseSuccess = atomic(false)
    }

    constructor(uri: String, cacheDir: String, netId: Long) : super(uri, cacheDir, netId) {
        mUri = uri
        mCachePath = cacheDir
        mLock = getLock(uri)
        mIsParseSuccess = atomic(false)
    }

    override fun parse(): LoadExtraDataResult {
        mLock?.lock()
        try {
            // apply hands back the parent's result object unchanged after copying its parseResult
            // into the flag, all while the lock is held.
            return super.parse().apply {
                mIsParseSuccess.value = parseResult
            }
        } finally {
            mLock?.unlock()
        }
    }

    override fun parse(parseType: Int): LoadExtraDataResult {
        mLock?.lock()
        try {
            return super.parse(parseType).apply {
                mIsParseSuccess.value = parseResult
                // A parse with flag 0x10000 that yields no duration is treated as invalid and its caches are dropped
                if (mIsParseSuccess.value
                        && parseType and 0x10000 != 0
                        && videoDurationS() == 0.0) {
                    // Runs before the flag is reset and while the lock is still held, so another
                    // parse or save through this instance waits until the caches are gone.
                    clearCache()
                    mIsParseSuccess.value = false
                }
            }
        } finally {
            mLock?.unlock()
        }
    }

    fun isParsedSuccessfully() = mIsParseSuccess.value

    override fun hasMetadata(key: String) = if (mIsParseSuccess.value) super.hasMetadata(key) else false

    /**
     * Returns null without calling the parent when no successful parse has been recorded, and only
     * takes the lock when it will actually read.
     */
    override fun getExtraMetadata(key: String): MetadataValue? {
        if (mIsParseSuccess.value) {
            mLock?.lock()
            try {
                return super.getExtraMetadata(key)
            } finally {
                mLock?.unlock()
            }
        }
        return null
    }

    override fun save() {
        mLock?.lock()
        try {
            super.save()
        } finally {
            mLock?.unlock()
        }
    }

    /**
     * Removes entries for mUri from the cutScene video and project folders under the SDK cache
     * folder, then from this asset's own cache path.
     */
    fun clearCache() {
        // 清理缓存之前的文件
        DiskCacheSetting.RemoveLocalCaches(INSKMPEditSDKMgr.dependency.getCacheFolder() + "cutScene/video/", arrayOf(mUri))
        DiskCacheSetting.RemoveLocalCaches(INSKMPEditSDKMgr.dependency.getCacheFolder() + "cutScene/project/", arrayOf(mUri))
        DiskCacheSetting.RemoveLocalCache(mCachePath, 2, mUri, false)
    }
}
