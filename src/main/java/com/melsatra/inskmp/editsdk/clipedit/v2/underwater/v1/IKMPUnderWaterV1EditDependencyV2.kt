/*
 * Joins clip edit metadata and performance support into the one dependency type the underwater
 * restoration editor is initialised with.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPUnderWaterV1EditDependencyV2 : IClipEditMetaData,
    IKMPPerformanceSupportEditor
