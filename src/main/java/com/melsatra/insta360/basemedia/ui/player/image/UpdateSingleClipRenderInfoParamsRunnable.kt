/*
 * Runnable base for render-parameter updates: type() defaults to NORMAL and isOnlyKeepNewest() to
 * false, and the subclasses here override both.
 */
package com.melsatra.insta360.basemedia.ui.player.image

/**
 * 更新ClipRenderInfo参数的任务
 */
abstract class UpdateSingleClipRenderInfoParamsRunnable : Runnable {

    open fun type(): SingleRunnableType {
        return SingleRunnableType.NORMAL
    }

    open fun isOnlyKeepNewest(): Boolean {
        return false
    }
}
