/*
 * A crop task base: type() reports CROP and isOnlyKeepNewest() returns true, while run() is left
 * to subclasses.
 */
package com.melsatra.insta360.basemedia.ui.player.image

/**
 * 更新ClipRenderInfo参数一次性任务
 */
abstract class ImageCropUpdateSingleRunnable : UpdateSingleClipRenderInfoParamsRunnable() {

    override fun type(): SingleRunnableType {
        return SingleRunnableType.CROP
    }

    override fun isOnlyKeepNewest(): Boolean {
        return true
    }
}
