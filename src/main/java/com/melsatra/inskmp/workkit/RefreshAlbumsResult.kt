/*
 * Extends PairWorkRepository so refresh-albums results go through its general refresh-result
 * dispatch.
 */
package com.melsatra.inskmp.workkit

/**
 * 分发刷新相册结果
 */
internal suspend fun PairWorkRepository.dispatchRefreshAlbumsResult(eventId: Int) {
    // The second argument is always the constant 0, whatever eventId is passed.
    dispatchRefreshResult(eventId, 0)
}
