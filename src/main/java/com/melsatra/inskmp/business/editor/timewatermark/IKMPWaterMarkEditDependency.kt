/*
 * Combines clip edit metadata and performance-support editing into the single dependency type the
 * watermark editor receives.
 */
package com.melsatra.inskmp.business.editor.timewatermark

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPWaterMarkEditDependency : IClipEditMetaData, IKMPPerformanceSupportEditor
