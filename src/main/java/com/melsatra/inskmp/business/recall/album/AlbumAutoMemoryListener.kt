/*
 * Receives auto-memory events, which are changed rows or deletions.
 */
package com.melsatra.inskmp.business.recall.album

/**
 * auto-memory 内部事件监听接口。
 */
interface AlbumAutoMemoryListener {
    fun onEvent(event: AlbumAutoMemoryEvent)
}
