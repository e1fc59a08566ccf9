/*
 * Combines clip edit metadata and V2 speed section editing into the curve speed group editor's
 * single dependency.
 */
package com.melsatra.inskmp.business.story.editor.curvespeedgroup

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2

interface IKMPCurveSpeedGroupEditorDependency : IClipEditMetaData, IKMPSpeedSectionEditorV2
