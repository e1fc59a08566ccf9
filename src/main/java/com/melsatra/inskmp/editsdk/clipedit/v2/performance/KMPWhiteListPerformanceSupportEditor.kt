/*
 * Adds a whitelist to the performance check, evaluated in order: no work is unsupported, a
 * server-priority work is supported, an X4 lens 11k-or-higher video follows the whitelist flag,
 * and any other work uses the parent rule. Server priority is tested first, so it overrides both
 * the whitelist and the parent's resolution check.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.performance

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.work.v2.isPriorityFromServerWork
import com.melsatra.inskmp.editsdk.work.v2.isX4Lens11kOrHigherVideo

/**
 * 带白名单的作品基础编辑能力
 */
class KMPWhiteListPerformanceSupportEditor :
    KMPPerformanceSupportEditor(), IWhiteListEditor {
    override val supportBasicEdit: WorkSupportTypeEnum
        get() {
            // Returning here means the parent's null-work branch is never reached through this
            // override.
            val work = this.work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE

            if (work.isPriorityFromServerWork()) {
                return WorkSupportTypeEnum.SUPPORTED
            } else if (work.isX4Lens11kOrHigherVideo()) {  // X4 11k 及以上视频由白名单决定
                return if (whiteListProvider.enableBMGX4Lens11k()) {
                    WorkSupportTypeEnum.SUPPORTED
                } else {
                    WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
                }
            } else {
                // Reaches the parent's cloud-priority and high-resolution rule only for works not
                // matched above.
                return super.supportBasicEdit
            }
        }
}
