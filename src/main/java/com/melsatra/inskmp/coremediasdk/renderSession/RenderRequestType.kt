/*
 * The two request kinds, coded 0 and 1; RenderRequest defaults to Normal.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

enum class RenderRequestType(val value: Int) {
    Normal(0),
    Composite(1)
}
