/*
 * Names the three material categories, each paired with a lowercase string value.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

internal enum class MaterialCategory(val value: String) {
    PANO("pano"),
    FLAT("flat"),
    MIXED("mixed"),
}
