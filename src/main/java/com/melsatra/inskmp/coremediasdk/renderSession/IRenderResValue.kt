/*
 * A render result value tagged with the RenderResultKey it belongs to.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

interface IRenderResValue {
    val associatedKey: RenderResultKey
}
