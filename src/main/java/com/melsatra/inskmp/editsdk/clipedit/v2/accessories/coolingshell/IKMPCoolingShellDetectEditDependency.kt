package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor

/**
 * 散热壳检测编辑器的依赖
 */
interface IKMPCoolingShellDetectEditDependency : IClipEditMetaData,
    IKMPOffsetTypeEditor,
    IKMPCameraAccessoriesEditor
