/*
 * Dependency type for mark point detection; adds nothing to clip metadata.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.markpoint

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IKMPMarkPointDetectEditDependency : IClipEditMetaData {
}
