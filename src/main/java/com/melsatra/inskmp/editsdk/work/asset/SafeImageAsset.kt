/*
 * Wraps ImageAsset so that parsing, extra-metadata reads and saving run under a ReentrantLock
 * fetched by uri from one registry shared by all instances. Parse records its success in an atomic
 * flag, and metadata queries answer false or null until a parse has succeeded, so parse must be
 * called before any lookup. When the registry yields no lock, the same calls run with no locking.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue
import com.melsatra.inskmp.editsdk.work.asset.expect.ImageAsset

import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.atomic

/**
 * 并发安全的ImageAsset
 * 在对一个Asset执行save时，该对象的parse、getExtraMetadata、save等方法将会被阻塞
 * 在对一个Asset执行parse时，该对象的parse、getExtraMetadata、save等方法将会被阻塞
 */
class SafeImageAsset : ImageAsset {

    companion object {
        private val sLockRegistry = AssetLockRegistry()

        private fun getLock(uri: String): ReentrantLock? {
            return sLockRegistry.getLock(uri)
        }
    }

    /**
     * Nullable: every lock and unlock call uses ?., so a null lock turns off mutual exclusion for
     * this instance.
     */
    private var mLock: ReentrantLock?
    private var mIsParseSuccess: AtomicBoolean = atomic(false)

    constructor(uri: String, cacheDir: String) : super(uri, cacheDir) {
        mLock = getLock(uri)
        mIsParseSuccess = atomic(false)
    }

    constructor(uri: String, cacheDir: String, netId: Long) : super(
        uri,
        cacheDir,
        netId
    ) {
        mLock = getLock(uri)
        mIsParseSuccess = atomic(false)
    }

    override fun parse(): LoadExtraDataResult {
        // The lock spans the whole parse and the flag write, so a save or metadata read on the
        // same lock waits until both are done.
        mLock?.lock()
        return try {
            super.parse().apply {
                mIsParseSuccess.value = this.parseResult
            }
        } finally {
            mLock?.unlock()
        }
    }

    override fun parse(mask: Int): LoadExtraDataResult {
        mLock?.lock()
        return try {
            super.parse(mask).apply {
                mIsParseSuccess.value = this.parseResult
            }
        } finally {
            mLock?.unlock()
        }
    }

    fun isParsedSuccessfully(): Boolean {
        return mIsParseSuccess.value
    }

    override fun hasMetadata(key: String): Boolean {
        return if (mIsParseSuccess.value) {
            super.hasMetadata(key)
        } else {
            false
        }
    }

    override fun getExtraMetadata(key: String): MetadataValue? {
        // The flag is checked before locking, and the read then waits for any parse or save
        // holding the lock.
        return if (mIsParseSuccess.value) {
            mLock?.lock()
            try {
                super.getExtraMetadata(key)
            } finally {
                mLock?.unlock()
            }
        } else {
            null
        }
    }

    override fun save() {
        mLock?.lock()
        try {
            super.save()
        } finally {
            mLock?.unlock()
        }
    }

}
