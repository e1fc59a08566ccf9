/*
 * Declares adding and removing decoration overlays; ViewDecorationEditor implements both by
 * rebuilding the dependency's list.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.decoration

import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration

interface IViewDecorationEditor {

    /**
     * 添加装饰水印
     */
    fun addViewDecoration(viewDecoration: IKMPViewDecoration)

    /**
     * 删除装饰水印
     */
    fun removeViewDecoration(viewDecoration: IKMPViewDecoration)
}
