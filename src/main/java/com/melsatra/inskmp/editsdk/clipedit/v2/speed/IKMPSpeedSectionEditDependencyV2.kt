/*
 * Bundles clip metadata and performance-editor capabilities into one interface that declares no
 * members of its own.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.speed

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPSpeedSectionEditDependencyV2: IClipEditMetaData, IKMPPerformanceSupportEditor {
}
