/*
 * Groups eleven editor and stream interfaces into a single dependency type with no members of its
 * own. Any implementer must provide every method those parents declare, so callers can reach all
 * of these capabilities through one reference.
 */
package com.melsatra.inskmp.business.player.detect

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream

/**
 * A superset of IKMPDetectTaskManagerDependency: the same nine parents plus IKMPG01DetectEditor
 * and IKMPAudioTrackMixEditor.
 */
interface IKMPV2DetectTaskManagerDependency : IClipEditMetaData, IKMPCameraAccessoriesEditor, IKMPUrlTypeEditor,
    IClipAIStream, IKMPOffsetTypeEditor, IAeFilterEditor, IKMPCoolingShellDetectEditor, IKMPProtectOffsetDetectEditor,
    IKMPG01DetectEditor, IKMPHDREditor, IKMPAudioTrackMixEditor
