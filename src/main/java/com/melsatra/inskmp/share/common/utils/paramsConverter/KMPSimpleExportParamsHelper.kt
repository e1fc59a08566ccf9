/*
 * Builds a KMPSimpleEditModule for a single work. It assembles a minimal edit bean tree, wraps
 * that tree with the work in a KMPSimpleEditModuleConfig, and then initializes a new module with
 * that config.
 */
package com.melsatra.inskmp.share.common.utils.paramsConverter

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.domain.config.batch.KMPSimpleEditModule

object KMPSimpleExportParamsHelper {

    /**
     * 填充模块配置（EDIT）
     */
    fun generateSimpleEditModuleByWork(work: IPairWorkV2): KMPSimpleEditModule {
        // A fresh UUID is generated on every call. The tree holds one node with one default clip
        // track.
        val insBasicEditBean = BasicEditBean(
            uuid = generateUUID(),
            basicNodeEditBeanList = listOf(
                BasicNodeEditBean(
                    tracks = listOf(
                        BasicClipEditBean()
                    )
                )
            )
        )
        // One default clip bean sits alongside the single track built above.
        val editBean = KMPSimpleEditBean(
            basicEditBean = insBasicEditBean,
            simpleClipEditBeanList = listOf(
                KMPSimpleClipEditBean()
            )
        )
        val editModuleConfig = KMPSimpleEditModuleConfig(
            editBean = editBean,
            works = listOf(
                work
            )
        )
        // init is called on the new module before it is returned, so callers do not call it
        // themselves.
        return KMPSimpleEditModule().apply {
            init(editModuleConfig)
        }
    }
}
