/*
 * Declares image fusion controls: a toggle, a support check and a default value.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion

interface IKMPImageFusionEditor {

    var imageFusionEnable: Boolean

    fun supportImageFusion(): Boolean

    fun getImageFusionEnableDefault(): Boolean
}
