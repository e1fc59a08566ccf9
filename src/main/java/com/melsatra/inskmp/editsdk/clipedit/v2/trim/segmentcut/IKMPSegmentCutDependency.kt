/*
 * Joins edit metadata, node editing and segment edit mode into the one dependency a segment-cut
 * editor needs.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmentcut

import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.node.IKMPNodeEditor

interface IKMPSegmentCutDependency: IEditMetaData, IKMPNodeEditor, IKMPSegmentEditModeEditor
