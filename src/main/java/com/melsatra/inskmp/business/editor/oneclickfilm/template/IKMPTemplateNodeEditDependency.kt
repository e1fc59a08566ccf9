package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2

/**
 * 模板片段节点编辑依赖接口
 * 集中管理模板片段节点编辑的所有依赖关系
 */
interface IKMPTemplateNodeEditDependency :
    INodeEditMetaData,
    IKMPMultiViewGroupEditorV2,
    IKMPNodeMultiViewBusinessEditorV2
