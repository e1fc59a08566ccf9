package com.melsatra.inskmp.editsdk.projectedit.v2.transition

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

/**
 * 通用配置, 列出所有的转场元数据列表
 *
 * @param transitionDataList 所有的转场元数据列表
 */
data class TransitionEditorV2Config(
    val transitionDataList: List<ITransitionMetaData>,
) :
    IEditorConfig
