/*
 * Editor configuration holding an optional list of curve-speed groups, null when not supplied.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class KMPCurveSpeedGroupEditorConfig(
    val curveSpeedGroupList: List<KMPCurveSpeedGroup>? = null
) : IEditorConfig
