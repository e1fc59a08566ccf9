/*
 * Keeps one mutable crash context behind a single lock, so editing code on any thread can record
 * page and player state, the last operation, an edit snapshot and clip info while a crash reporter
 * reads them as a flat string map. beginSession sets the scene and resets each tracked field, and
 * endSession clears the scene. While the scene is null, getCrashContextAsMap returns an empty map,
 * so data is reported only between beginSession and endSession.
 */
package com.melsatra.inskmp.editsdk.performance.context

import com.melsatra.inskmp.editsdk.performance.model.CrashClipInfo
import com.melsatra.inskmp.editsdk.performance.model.EditCrashContext
import com.melsatra.inskmp.editsdk.performance.model.EditScene
import com.melsatra.inskmp.editsdk.performance.model.EditSnapshot
import com.melsatra.inskmp.editsdk.performance.model.PageState
import com.melsatra.inskmp.editsdk.performance.model.PlayerState
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 崩溃上下文收集器
 *
 * 线程安全地收集当前编辑状态上下文用于崩溃关联。
 */
class CrashContextCollector {

    /**
     * One instance is reused across sessions and changed in place. Callers never hold it; they
     * only see the map built from it.
     */
    private val crashContext = EditCrashContext()
    private val lock = ReentrantLock()

    fun beginSession(scene: EditScene) {
        lock.withLock {
            crashContext.scene = scene
            crashContext.pageState = PageState.ENTERING
            crashContext.playerState = PlayerState.IDLE
            crashContext.lastOperation = ""
            crashContext.lastOperationTimeMs = 0L
            crashContext.editSnapshot = EditSnapshot()
            crashContext.clipInfo = CrashClipInfo()
        }
    }

    fun updatePageState(state: PageState) {
        lock.withLock {
            crashContext.pageState = state
        }
    }

    fun updatePlayerState(state: PlayerState) {
        lock.withLock {
            crashContext.playerState = state
        }
    }

    fun updateLastOperation(operation: String) {
        lock.withLock {
            crashContext.lastOperation = operation
            // The time is read inside the lock, so a reader always sees an operation paired with
            // its own timestamp.
            crashContext.lastOperationTimeMs = DatetimeUtil.nowEpochMilliseconds()
        }
    }

    fun updateEditSnapshot(snapshot: EditSnapshot) {
        lock.withLock {
            crashContext.editSnapshot = snapshot
        }
    }

    fun updateClipInfo(
        clipCount: Int,
        totalDurationMs: Long,
        hasRemoteAsset: Boolean,
        currentClipIndex: Int = -1,
    ) {
        lock.withLock {
            // A new CrashClipInfo replaces the old one, so a call without currentClipIndex resets
            // it to -1 rather than keeping the previous index.
            crashContext.clipInfo = CrashClipInfo(
                clipCount = clipCount,
                totalDurationMs = totalDurationMs,
                hasRemoteAsset = hasRemoteAsset,
                currentClipIndex = currentClipIndex,
            )
        }
    }

    fun getCrashContextAsMap(): Map<String, String> {
        lock.withLock {
            // A null scene means no active session, either before the first beginSession or after
            // endSession.
            return if (crashContext.scene == null) emptyMap() else crashContext.toFlatMap()
        }
    }

    fun endSession() {
        lock.withLock {
            crashContext.scene = null
            // The other fields keep their values. They stay hidden only because the scene is null,
            // and the next beginSession overwrites them.
            crashContext.pageState = PageState.NONE
        }
    }
}
