/*
 * Joins clip metadata and performance-tier support into the one dependency the mirror editor uses.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.mirror

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPMirrorEditorDependency: IClipEditMetaData,
    IKMPPerformanceSupportEditor
