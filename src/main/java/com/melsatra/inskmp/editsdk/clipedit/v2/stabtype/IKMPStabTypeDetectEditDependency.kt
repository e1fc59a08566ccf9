/*
 * Joins clip metadata and stabilization type options editing into one interface that declares no
 * members of its own.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtype

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.IStabTypeOptionsEditor

interface IKMPStabTypeDetectEditDependency : IClipEditMetaData, IStabTypeOptionsEditor {
}
