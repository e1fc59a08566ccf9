/*
 * Carries one clip's edit settings as an IClipEditBean. Every field has a default, so
 * KMPSimpleClipEditBean() yields a fresh StabTypeEditBean() with the ORIGINAL URL and offset
 * types.
 */
package com.melsatra.inskmp.share.common.utils.paramsConverter

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType

data class KMPSimpleClipEditBean(
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val offsetType: OffsetType = OffsetType.ORIGINAL
) : IClipEditBean
