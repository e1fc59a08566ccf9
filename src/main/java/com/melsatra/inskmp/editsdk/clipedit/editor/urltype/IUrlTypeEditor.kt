/*
 * Contract for reading and changing which file variant of a work is shown, and for locating the
 * optimized file of each variant.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.urltype

@Deprecated("This interface is deprecated, use IKMPUrlTypeEditor instead")
interface IUrlTypeEditor {

    val urlTypeDefault: UrlType

    val supportedUrlTypeList: List<UrlType>

    var urlType: UrlType

    fun isOptimizedFileExists(urlType: UrlType): Boolean

    fun getOptimizedUrl(urlType: UrlType): String
}
