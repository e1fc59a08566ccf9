/*
 * Combines clip metadata access and constraint editing into one dependency type for interpolator
 * editing.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.interpolator

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2

interface IKMPPlayStateInterpolatorEditDependency : IClipEditMetaData, IKMPConstraintEditorV2 {
}
