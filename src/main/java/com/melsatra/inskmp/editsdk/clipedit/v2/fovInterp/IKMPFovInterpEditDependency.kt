/*
 * Gives the FOV interpolation editor a single dependency with clip metadata and access to
 * stabilization-type options.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2

interface IKMPFovInterpEditDependency : IClipEditMetaData, IKMPStabTypeOptionsEditorV2
