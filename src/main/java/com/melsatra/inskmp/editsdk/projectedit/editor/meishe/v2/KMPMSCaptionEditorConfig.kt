/*
 * Editor config that holds the caption style, defaulting to a freshly built KMPMSCaptionStyleInfo.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class KMPMSCaptionEditorConfig(
    var styleInfo: KMPMSCaptionStyleInfo = KMPMSCaptionStyleInfo()
): IEditorConfig
