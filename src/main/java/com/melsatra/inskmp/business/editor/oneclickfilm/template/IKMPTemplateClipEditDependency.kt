package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2

/**
 * 模板片段编辑依赖接口
 * 集中管理模板片段编辑的所有依赖关系
 */
interface IKMPTemplateClipEditDependency :
    IClipEditMetaData,
    IKMPAdjustColorEditor,
    IKMPMotionBlurEditorV2,
    IKMPStyleFilterEditorV2,
    IKMPBeautyEditorV2,
    IKMPColorPlusEditor,
    IKMPLtmEditor,
    IKMPLutFilterEditorV2
