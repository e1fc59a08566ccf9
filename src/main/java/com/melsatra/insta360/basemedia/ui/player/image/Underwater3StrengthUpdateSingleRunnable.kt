/*
 * Base for an UNDERWATER3-tagged task; like the crop task, isOnlyKeepNewest() returns true and
 * run() is left to subclasses.
 */
package com.melsatra.insta360.basemedia.ui.player.image

abstract class Underwater3StrengthUpdateSingleRunnable : UpdateSingleClipRenderInfoParamsRunnable() {

    override fun type(): SingleRunnableType {
        return SingleRunnableType.UNDERWATER3
    }

    override fun isOnlyKeepNewest(): Boolean {
        return true
    }
}
