/*
 * Combines clip edit metadata with performance-support editing into the dependency type the track
 * mix editor works on.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.audiomix

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPAudioTrackMixEditorDependency : IClipEditMetaData, IKMPPerformanceSupportEditor
