/*
 * Exposes the clip metadata's work to clip editors; it is null when the weakly held dependency is
 * gone or has none.
 */
package com.melsatra.inskmp.editsdk.base.editor

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

open class BaseClipEditor<T : IClipEditMetaData, Y : IEditorConfig> :
    BaseEditor<T, Y>() {
    protected val work: IPairWorkV2?
        get() = dependency?.work
}
