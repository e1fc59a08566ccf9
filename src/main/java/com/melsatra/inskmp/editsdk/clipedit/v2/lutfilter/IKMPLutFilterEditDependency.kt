/*
 * Joins clip edit metadata and performance support into the single dependency type the LUT filter
 * editor needs.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPLutFilterEditDependency: IClipEditMetaData, IKMPPerformanceSupportEditor {

}
