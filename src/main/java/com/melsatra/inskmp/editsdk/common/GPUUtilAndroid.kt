/*
 * Android GPU check that runs two GPUCapability queries in a fixed order. First it confirms the
 * render environment, then it compares the media size against the maximum texture size. It returns
 * 0 when both pass, or a negative code from the first check that fails.
 */
package com.melsatra.inskmp.editsdk.common

import com.melsatra.graphicpath.render.util.GPUCapability
import com.melsatra.inskmp.foundation.log.LogUtil

object GPUUtilAndroid : GPUUtil {
    override fun detectGPUSupport(
        mediaWidth: Int,
        mediaHeight: Int,
    ): Int {
        // 65533：查询渲染环境是否可用，结果为 0 表示不可用
        val definition = 65533
        // This check must run before the size query; if it fails, no size comparison is attempted.
        val queryTextureLimit = GPUCapability.queryGPULimit(definition)
        if (queryTextureLimit == 0) {
            LogUtil.e("GPUUtil", "render env invalid!")
            return -10005
        }

        // 0：查询最大纹理尺寸
        val queryGPULimit = GPUCapability.queryGPULimit(0)
        // Each side is compared on its own: with a 4096 limit, 5760x2880 fails on width and
        // returns -10003, while 4096x4096 passes.
        if (queryGPULimit < mediaWidth || queryGPULimit < mediaHeight) {
            LogUtil.e("GPUUtil", "GPU texture size not support! max render size $queryGPULimit")
            return -10003
        }

        return 0
    }
}
