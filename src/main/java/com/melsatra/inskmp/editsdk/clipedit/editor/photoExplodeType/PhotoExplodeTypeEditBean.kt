/*
 * Pairs a photo explode type, which defaults to the ordinary type, with optional render info.
 * doCopy returns a shallow data-class copy.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType

data class PhotoExplodeTypeEditBean(
    val type: PhotoExplodeType = PhotoExplodeType.PHOTO_EXPLODE_TYPE_DEFAULT,
    val photoExplodeInfo: PhotoExplodeInfo? = null
) {
    fun doCopy(): PhotoExplodeTypeEditBean = copy()
}
