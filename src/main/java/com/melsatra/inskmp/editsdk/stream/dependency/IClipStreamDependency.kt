package com.melsatra.inskmp.editsdk.stream.dependency

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.IKMPSwitchStreamEditor

/**
 * @desc:  clip 编辑导出依赖
 */
interface IClipStreamDependency : IClipEditMetaData, IKMPSwitchStreamEditor {


}
