/*
 * Wraps an Android FileObserver on one path and forwards its events to a callback. startWatching
 * creates and starts the observer and keeps it in a field so that stopWatching can halt it.
 */
package com.melsatra.inskmp.editsdk.utils

import android.os.FileObserver

class FileWatcher(private val path: String) {

    private var fileObserver: FileObserver? = null

    fun startWatching(onEvent: (path: String, event: Int) -> Unit) {
        fileObserver = try {
            // 3072 is DELETE_SELF plus MOVE_SELF below (1024 + 2048), so this reports the watched
            // path itself being deleted or moved.
            object : FileObserver(path, 3072) {
                override fun onEvent(event: Int, path: String?) {
                    // When the event path is null, the watched path is passed instead.
                    onEvent.invoke(path ?: this@FileWatcher.path, event)
                }
            }.also {
                it.startWatching()
            }
        } catch (e: NoSuchMethodError) {
            object : FileObserver(path, 3072) {
                override fun onEvent(event: Int, path: String?) {
                    onEvent.invoke(path ?: this@FileWatcher.path, event)
                }
            }.also {
                it.startWatching()
            }
        }
    }

    fun stopWatching() {
        fileObserver?.stopWatching()
    }
}

const val DELETE_SELF = 1024 // 被监听的文件或目录自身被删除。
const val MOVE_SELF = 2048 // 被监听的文件或目录自身被移动。
