/*
 * Combines edit metadata, node editing and segment edit mode access into the single dependency
 * that a segment trim editor needs.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmenttrim

import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.node.IKMPNodeEditor

interface IKMPSegmentTrimDependency : IEditMetaData, IKMPNodeEditor, IKMPSegmentEditModeEditor
