/*
 * Volume editor dependency, adding nothing beyond clip edit metadata.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.volume

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IKMPVolumeEditorDependency : IClipEditMetaData
