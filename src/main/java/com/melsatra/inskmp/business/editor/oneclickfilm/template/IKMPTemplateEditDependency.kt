package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.IGlobalApplyEditor
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor

/**
 * 模板编辑依赖接口
 * 集中管理模板编辑的所有依赖关系
 */
interface IKMPTemplateEditDependency :
    IEditMetaData,
    IKMPMeisheParamsEditor,
    IKMPMSFilterEditor,
    IKMPBgmEditor,
    IKMPTransitionEditor,
    IKMPScreenRatioEditor,
    IHybridEditEditor,
    IGlobalApplyEditor
