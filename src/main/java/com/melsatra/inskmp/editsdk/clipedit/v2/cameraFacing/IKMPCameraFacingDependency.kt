package com.melsatra.inskmp.editsdk.clipedit.v2.cameraFacing

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream

/**
 * 相机朝向编辑器设施
 */
interface IKMPCameraFacingDependency :
    IClipEditMetaData,
    IClipAIStream
