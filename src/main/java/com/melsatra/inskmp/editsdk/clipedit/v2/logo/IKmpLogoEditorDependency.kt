/*
 * Adds no members; it names IClipEditMetaData as the logo dependency type.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.logo

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IKmpLogoEditorDependency : IClipEditMetaData
