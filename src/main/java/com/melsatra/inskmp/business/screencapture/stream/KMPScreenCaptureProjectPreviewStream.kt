/*
 * Builds preview parameters from a wrapped simple preview stream, and changes them only in
 * panorama mode. In that mode it sets a 2:1 ratio and clears the Meishe effects. It also replaces
 * every transition with INVALID, keeping their count, and empties each node's multi-view clips.
 * setupClipStreamParams then cleans each node's clip parameters in place, and the per-node preview
 * applies the same clip cleanup.
 */
package com.melsatra.inskmp.business.screencapture.stream

import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.KMPDecorationType
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleProjectPreviewStream

/**
 * 预览流处理：全景模式下变更宽高比，并清除特效、转场、多维片段等参数
 */
class KMPScreenCaptureProjectPreviewStream constructor(
    private val simpleProjectPreviewStream: SimpleProjectPreviewStream = SimpleProjectPreviewStream(),
    private val isPano: Boolean,
) : BaseProjectStream(), IProjectPreviewStream {

    /**
     * Both the wrapped stream and this base class get the same metadata.
     */
    override fun init(editMetaData: IEditMetaData) {
        simpleProjectPreviewStream.init(editMetaData)
        super.init(editMetaData)
    }

    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        return simpleProjectPreviewStream.toProjectPreviewStream().apply {
            // Outside panorama mode, the simple stream's params are returned unchanged.
            if (!isPano) {
                return@apply
            }

            // 1. ratio等参数变更为全景
            ratio = Ratio(2, 1)
            meisheEffectParamsV2 = KMPMeisheEffectParams()
            transitionMetaDataList = List(transitionMetaDataList.size) { ITransitionMetaData.INVALID }

            // 2. 在选中的节点参数中，将需要特殊处理的参数进行处理
            for (nodeParams in nodeStreamParamsList) {
                // 3. 删除全部多维片段
                nodeParams.multiViewClipList = emptyList()

                // 4. 操作最终参数
                setupClipStreamParams(nodeParams.clipStreamParams)
            }
        }
    }

    /**
     * Changes the given params in place and does nothing for null. It forces a 2:1 constraint
     * ratio, clears records, turns beauty off and drops dashboard decorations.
     */
    private fun setupClipStreamParams(clipStreamParams: KMPClipStreamParams?) {
        if (clipStreamParams == null) return

        // 1. 全部参数操作全景
        clipStreamParams.constraintRatio = Ratio(2, 1)

        // 2. 删除片段中的Records
        clipStreamParams.recordList = emptyList()
        // Both the records and their callbacks are cleared together.
        clipStreamParams.recordCallbackList = emptyList()

        // 3. 不美颜
        clipStreamParams.beautyParams = BytedBeautyParams.noneParams

        // 4. 仅保留非开车宝相关装饰的装饰
        clipStreamParams.viewDecorationList = clipStreamParams.viewDecorationList
            .filter { it.decorationType != KMPDecorationType.DASHBOARD }
    }

    /**
     * The per-node preview runs the clip cleanup only in pano mode, like the full
     * preview stream.
     */
    override fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams? {
        // Returns null when the simple stream has no node at this index.
        return simpleProjectPreviewStream.toNodePreviewStreamParamsAt(index)?.apply {
            if (isPano) {
                setupClipStreamParams(clipStreamParams)
            }
        }
    }
}
