/*
 * Combines the clip metadata, camera accessories, URL type, AI stream, offset type, AE filter,
 * cooling shell, protector offset and HDR editor interfaces into one type that declares no members
 * of its own, so a single object supplies all of them.
 */
package com.melsatra.inskmp.business.player.detect

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream

/**
 * Marked deprecated in favour of IKMPV2DetectTaskManagerDependency, which extends these same nine
 * interfaces plus IKMPG01DetectEditor and IKMPAudioTrackMixEditor.
 */
@Deprecated("使用新的IKMPV2DetectTaskManagerDependency")
interface IKMPDetectTaskManagerDependency : IClipEditMetaData, IKMPCameraAccessoriesEditor, IKMPUrlTypeEditor,
    IClipAIStream, IKMPOffsetTypeEditor, IAeFilterEditor, IKMPCoolingShellDetectEditor, IKMPProtectOffsetDetectEditor,
    IKMPHDREditor
