/*
 * Adds no members; it names IClipEditMetaData as the image fusion dependency type.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IKMPImageFusionEditorDependency : IClipEditMetaData
