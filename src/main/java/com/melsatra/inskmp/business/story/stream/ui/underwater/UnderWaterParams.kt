/*
 * Input for UnderWater3UIStream: the clip whose prefix names the entries, and the entries
 * themselves.
 */
package com.melsatra.inskmp.business.story.stream.ui.underwater

import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData

data class UnderWaterParams(
    val clipIndex: Int,
    val list: List<Underwater3BusinessData>,
)
