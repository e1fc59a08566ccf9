/*
 * Editor config whose mutable readCacheOnInit flag, true by default, controls cache preloading in
 * verifyData.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

open class KMPBaseAIPovEditConfig (var readCacheOnInit: Boolean = true) : IEditorConfig
