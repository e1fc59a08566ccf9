/*
 * Wraps a model file path as an underwater color restoration filter, exposed through the nullable
 * modelPath property.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.underwatercolorrestorationfilter

import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter

class UnderWaterColorRestorationFilterCommon(
    modePath: String
) : UnderWaterColorRestorationFilter {

    private val modePath = modePath

    override val modelPath: String? get() = modePath
}
