/*
 * Combines clip metadata, offset-type editing and accessory editing into one dependency, from
 * which the protector detect editor reads offsetType and the supported accessory list.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor

interface IKMPProtectOffsetDetectEditDependency : IClipEditMetaData, IKMPOffsetTypeEditor,
    IKMPCameraAccessoriesEditor {

}
