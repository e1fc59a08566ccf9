/*
 * Declares the url type contract: a default, the currently allowed types, the current type and
 * optimized file paths.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.urltype

import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType

interface IKMPUrlTypeEditor {

    val urlTypeDefault: UrlType

    val supportedUrlTypeList: List<UrlType>

    var urlType: UrlType

    fun getOptimizedUrlFilePath(urlType: UrlType): String

}
