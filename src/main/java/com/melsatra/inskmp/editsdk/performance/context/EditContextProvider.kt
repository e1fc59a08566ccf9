/*
 * Holds the edit context of the current session under a lock. beginSession creates it with the
 * scene, updateContext patches it, and getContext hands out a copy so callers cannot change the
 * live state. An optional refresher runs on that copy after the lock is released. endSession drops
 * both the context and the refresher, after which updates are ignored and getContext returns null.
 */
package com.melsatra.inskmp.editsdk.performance.context

import com.melsatra.inskmp.editsdk.performance.model.EditContext
import com.melsatra.inskmp.editsdk.performance.model.EditScene
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 编辑上下文提供者
 *
 * 线程安全地管理当前编辑会话的上下文数据。
 * 通过 updateContext() 更新数据，通过 getContext() 获取快照。
 */
class EditContextProvider {

    /**
     * Null when no session is active.
     */
    private var currentContext: EditContext? = null
    private var contextRefresher: ((EditContext) -> Unit)? = null
    private val lock = ReentrantLock()

    fun beginSession(scene: EditScene) {
        lock.withLock {
            // Any earlier context is replaced, so values from a previous session are lost. A
            // refresher that is already set is kept.
            currentContext = EditContext(scene = scene)
        }
    }

    /**
     * 设置上下文刷新回调，在 getContext() 返回前于锁外对返回的快照调用。
     */
    fun setContextRefresher(refresher: ((EditContext) -> Unit)?) {
        lock.withLock {
            contextRefresher = refresher
        }
    }

    fun updateContext(
        clipCount: Int? = null,
        totalClipDurationMs: Long? = null,
        effectCount: Int? = null,
        hasPictureInPicture: Boolean? = null,
        hasRemoteAsset: Boolean? = null,
        assetLocationType: String? = null,
        hasFileCache: Boolean? = null,
        deviceModel: String? = null,
        transitionCount: Int? = null,
        previewMode: String? = null,
        clipFiles: List<Map<String, Any>>? = null,
    ) {
        lock.withLock {
            // With no active session the update is silently dropped.
            val ctx = currentContext ?: return
            // Null means leave unchanged, so updateContext(effectCount = 3) alters only
            // effectCount. A field cannot be reset to null through this method.
            if (clipCount != null) ctx.clipCount = clipCount
            if (totalClipDurationMs != null) ctx.totalClipDurationMs = totalClipDurationMs
            if (effectCount != null) ctx.effectCount = effectCount
            if (hasPictureInPicture != null) ctx.hasPictureInPicture = hasPictureInPicture
            if (hasRemoteAsset != null) ctx.hasRemoteAsset = hasRemoteAsset
            if (assetLocationType != null) ctx.assetLocationType = assetLocationType
            if (hasFileCache != null) ctx.hasFileCache = hasFileCache
            if (deviceModel != null) ctx.deviceModel = deviceModel
            if (transitionCount != null) ctx.transitionCount = transitionCount
            if (previewMode != null) ctx.previewMode = previewMode
            // The given list is assigned as is, without a copy here.
            if (clipFiles != null) ctx.clipFiles = clipFiles
        }
    }

    fun getContext(): EditContext? {
        val (copy, refresher) = lock.withLock {
            val ctx = currentContext ?: return null
            // The copy and the refresher are read in one locked step, so the refresher matches the
            // state it receives.
            ctx.copy() to contextRefresher
        }
        // 在锁外执行刷新回调，避免阻塞其他线程的 updateContext
        refresher?.invoke(copy)
        // Changes made by the refresher reach only this copy, never currentContext. The refresher
        // can still run after a concurrent endSession, since it was captured first.
        return copy
    }

    fun endSession() {
        lock.withLock {
            currentContext = null
            contextRefresher = null
        }
    }
}
