package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor

/**
 * [IKMPApeiViewFrameEditor] 在应用流程中依赖的能力接口（应用视角帧数据）
 */
interface IKMPApeiViewFrameApplyDependency :
    IClipEditMetaData,
    IKMPImagePovTypeEditor,
    IKMPApeiViewFrameTaskEditor
