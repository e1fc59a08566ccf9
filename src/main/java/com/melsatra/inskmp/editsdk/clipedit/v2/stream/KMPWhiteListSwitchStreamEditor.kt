/*
 * Adds a white-list gate on top of the base main-stream check. Once the base allows playback, some
 * X4-lens formats and 3072 square videos also need the white-list provider to enable them.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stream

import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.work.v2.is3072SquareVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isX4Lens11kOrHigherVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4Lens5k60FpsVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4LensBetween8kAnd11kVideo

class KMPWhiteListSwitchStreamEditor : KMPSwitchStreamEditor(), IWhiteListEditor {

    override fun supportMainStreamPlayEnable(): Boolean {
        val work = work ?: return false
        if (super.supportMainStreamPlayEnable()) {
            // Order matters here. A priority-cloud work is enabled before any format check. Only
            // the first matching format asks the provider. Formats that match no branch are
            // enabled.
            val enableMainStreamPlay = when {
                work.isPriorityCloud() -> {
                    true
                }

                work.isX4LensBetween8kAnd11kVideo() -> {
                    // This is the only branch that passes a value to the provider, the main video
                    // bit depth.
                    whiteListProvider.enableBMGX4Lens8k(work.getMainVideoBitDepth())
                }

                work.isX4Lens5k60FpsVideo() -> {
                    whiteListProvider.enableBMGX4Lens5k60Fps()
                }

                work.isX4Lens11kOrHigherVideo() -> {
                    whiteListProvider.enableBMGX4Lens11k()
                }

                work.is3072SquareVideo() -> {
                    whiteListProvider.enableBMG3072SquareVideo()
                }

                else -> {
                    true
                }
            }
            if (enableMainStreamPlay) {
                return true
            }
        }
        // Reached when either the base check or the white-list refuses.
        return false
    }
}
