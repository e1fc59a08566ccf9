/*
 * The dependency of KMPLensSelfieAccessoriesEditor, which needs only the clip metadata.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IKMPLensSelfieAccessoriesEditDependency : IClipEditMetaData
