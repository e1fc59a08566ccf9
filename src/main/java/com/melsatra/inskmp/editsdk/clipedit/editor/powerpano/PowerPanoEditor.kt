/*
 * Backs the PowerPano editor. The support flag comes from the base editor's work, while the
 * visible rect and yaw are stored on the dependency, with fallbacks when either is absent.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.powerpano

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect

/**[IPowerPanoEditor]
 */
class PowerPanoEditor: BaseDefaultConfigClipEditor<IPowerPanoEditorDependency>(), IPowerPanoEditor {

    override val isSupportPowerPano: Boolean
        get() = work?.isPowerPano ?: false

    override val defaultPowerPanoVisibleRect: PlaneVisibleRect
        get() = PlaneVisibleRect().also {
            // A new rect is built on each read: x runs from -0.75 to 0.75 and y from 0.5 down to
            // -0.5, so width 1.5 against height 1.
            it.rectLeft = -1f * (3f / 4f)
            it.rectRight = 3f / 4f
            it.rectTop = 0.5f
            it.rectBottom = -0.5f
        }
    override val powerPanoVisibleRect: PlaneVisibleRect?
        get() {
            return dependency?.powerPanoVisibleRectValue
        }

    override fun setPowerPanoVisibleRect(rect: PlaneVisibleRect) {
        // Writes are dropped without notice while no dependency is attached, and yaw then reads as
        // 0.
        dependency?.powerPanoVisibleRectValue = rect
    }

    override var powerPanoYaw: Float
        get() {
            return dependency?.powerPanoYawValue ?: 0f
        }
        set(value) {
            dependency?.powerPanoYawValue = value
        }

}
