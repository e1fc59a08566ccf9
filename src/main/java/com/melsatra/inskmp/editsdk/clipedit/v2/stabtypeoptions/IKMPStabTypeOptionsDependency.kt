/*
 * Combines clip metadata with constraint editing into one interface that declares nothing further.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2

interface IKMPStabTypeOptionsDependency : IClipEditMetaData, IKMPConstraintEditorV2{

}
