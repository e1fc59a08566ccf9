/*
 * Exposes the AE filter flag, its default state, the support check and the check version.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.aefilter

interface IAeFilterEditor {

    var isAeFilterOn: Boolean

    /**
     * @return
     * 0: 不支持
     */
    val aeFilterOnDefault: Int

    fun supportAeFilter(): Boolean

    var aeFilterCheckVersion: Int

}
