/*
 * Combines clip edit metadata with URL type editing into the one dependency that KMPOffsetEditor
 * receives and writes to.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.offset

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor

interface IKMPOffsetEditDependency :
    IClipEditMetaData,
    IKMPUrlTypeEditor
