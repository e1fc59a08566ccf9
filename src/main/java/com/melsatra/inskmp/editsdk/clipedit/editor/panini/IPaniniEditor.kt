/*
 * Contract for switching Panini mode on a clip, plus the defaults pushed into edit metadata:
 * enabled state, key-point provider and stabilizer update flag.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.panini

import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider

interface IPaniniEditor {
    var enablePanini: Boolean

    val enabledPaniniDefault: Boolean

    val modelKeyPointProviderDefault: IModelKeyPointProvider?

    val isNeedUpdateStabilizerByPaniniDefault: Boolean

    /**
     * 是否支持 Panini 模式
     *
     * @return true：支持 false：不支持
     */
    fun supportPaniniMode(): Boolean
}
