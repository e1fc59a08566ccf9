/*
 * How a keyframe was triggered; splits keyframe counts into auto and manual.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

enum class KeyFrameTriggerMethod(val value: Int) {
    MANUAL(0),
    AUTO(1),
}
