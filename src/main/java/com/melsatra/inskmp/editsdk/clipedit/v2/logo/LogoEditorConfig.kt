/*
 * Carries the optional logo info that KMPLogoEditor reports as its default and copies into its
 * dependency.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.logo

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.bmg.LogoInfo

data class LogoEditorConfig(
    val logoInfo: LogoInfo?,
): IEditorConfig
