/*
 * Joins clip metadata and performance-tier support into the dependency used for motion blur
 * editing.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPMotionBlurDependency: IClipEditMetaData,
    IKMPPerformanceSupportEditor
