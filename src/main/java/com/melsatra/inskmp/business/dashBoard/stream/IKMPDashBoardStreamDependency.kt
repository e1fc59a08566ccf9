/*
 * Joins clip metadata, the dashboard editor and the constraint editor into one type, so
 * DashBoardStream reads everything from one object.
 */
package com.melsatra.inskmp.business.dashBoard.stream

import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2

interface IKMPDashBoardStreamDependency: IClipEditMetaData, IKMPDashBoardEditor, IKMPConstraintEditorV2
