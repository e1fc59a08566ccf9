/*
 * Holds the settings the free-view record editor reads during init and when caching.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.record

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean

/**
 * The edit bean seeds the cache, the creator builds callbacks, and a list is cached only if it
 * contains one of the given types.
 */
internal data class KMPFreePovRecordEditorConfig(
    val recordEditBean: RecordEditBean,
    val recordCallbackCreator: IRecordCallbackCreator,

    val validFreeRecordTypes: Set<Int> = setOf(
        19,
    ),
) : IEditorConfig
