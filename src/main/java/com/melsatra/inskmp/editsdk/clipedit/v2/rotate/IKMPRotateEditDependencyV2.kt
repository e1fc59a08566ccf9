/*
 * Merges the clip metadata contract and the performance editor contract into the single dependency
 * type that the rotate editor is given.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.rotate

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPRotateEditDependencyV2: IClipEditMetaData, IKMPPerformanceSupportEditor {
}
