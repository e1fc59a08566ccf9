/*
 * Bundles a floral border filter and a style filter into one read-only value holder.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.floralborder

import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter

class FloralBorderBusinessData(
    val floralBorderFilter: FloralBorderFilterData,
    val styleFilter: StyleFilter,
) {}
