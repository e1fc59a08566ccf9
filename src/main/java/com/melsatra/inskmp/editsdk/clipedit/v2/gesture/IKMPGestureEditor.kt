/*
 * Contract reporting whether the current clip allows vertical swipe, horizontal swipe and zoom
 * gestures.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.gesture

interface IKMPGestureEditor {


    /**
     * 支持纵向切换
     */
    fun supportGestureVertical(): Boolean

    /**
     * 支持横向切换
     */
    fun supportGestureHorizontal(): Boolean

    /**
     * 支持缩放
     */
    fun supportGestureZoom(): Boolean

}
