/*
 * Combines clip-edit metadata and performance-support editing into the single dependency that the
 * number-plate blurring editor reads and writes.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface INumberPlateBlurringEditorDependency : IClipEditMetaData, IKMPPerformanceSupportEditor
