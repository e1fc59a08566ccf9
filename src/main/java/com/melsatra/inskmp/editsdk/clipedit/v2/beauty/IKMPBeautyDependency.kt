/*
 * Clip metadata that also exposes performance support checks used by the beauty editor.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.beauty

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPBeautyDependency : IClipEditMetaData, IKMPPerformanceSupportEditor
