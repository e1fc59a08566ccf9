/*
 * The dependency of KMPFloatyStickAccessoriesEditor: clip metadata, a writable offset type and the
 * supported accessories list.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor

interface IKMPFloatyStickAccessoriesEditDependency : IClipEditMetaData, IKMPOffsetTypeEditor,
    IKMPCameraAccessoriesEditor {}
