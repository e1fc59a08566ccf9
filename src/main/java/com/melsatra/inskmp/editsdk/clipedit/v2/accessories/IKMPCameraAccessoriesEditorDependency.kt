/*
 * Combines clip metadata, offset type editing and the floaty stick, lens selfie and cooling shell
 * editors into one type. An implementation must provide every member of all five.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor

interface IKMPCameraAccessoriesEditorDependency :IClipEditMetaData,
    IKMPOffsetTypeEditor,
    IFloatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor,
    IKMPCoolingShellDetectEditor
