/*
 * Joins clip metadata with performance-support queries as the style filter editor's dependency.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPStyleFilterDependency : IClipEditMetaData, IKMPPerformanceSupportEditor
