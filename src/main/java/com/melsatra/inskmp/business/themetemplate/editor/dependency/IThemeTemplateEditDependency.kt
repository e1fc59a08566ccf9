package com.melsatra.inskmp.business.themetemplate.editor.dependency

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.screenratio.IRatioEditor

/**
 * 项目编辑的数据依赖
 */
interface IThemeTemplateEditDependency :
        IEditMetaData,
        IKMPBgmEditor,
        IRatioEditor {

    /**
     * 模板是否应用了滤镜效果
     */
    fun isApplyFilterEffectForThemeTemplate(): Boolean
}
