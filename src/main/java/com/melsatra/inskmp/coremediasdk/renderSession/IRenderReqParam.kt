/*
 * A request parameter that names its own RenderRequestKey, so RenderRequest stores it under that
 * key.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

interface IRenderReqParam {
    val key: RenderRequestKey
}
