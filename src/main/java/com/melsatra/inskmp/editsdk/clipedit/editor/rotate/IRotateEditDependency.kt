/*
 * Marks clip edit metadata as the dependency a rotate editor is initialised with, adding no
 * members of its own.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.rotate

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

@Deprecated("This interface is deprecated, use IKMPRotateEditDependencyV2 instead")
interface IRotateEditDependency : IClipEditMetaData
