/*
 * Controls whether verifyData may load a cached view frame result; defaults on.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

class KMPApeiViewFrameTaskEditorConfig(
    val readApeiViewFrameCache: Boolean = true
) : IEditorConfig
