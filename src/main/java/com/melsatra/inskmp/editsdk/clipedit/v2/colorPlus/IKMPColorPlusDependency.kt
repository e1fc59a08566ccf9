/*
 * Bundles clip metadata and performance-support access into the one dependency type the color-plus
 * editor reads.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPColorPlusDependency : IClipEditMetaData, IKMPPerformanceSupportEditor {
}
