/*
 * Declares an open render session whose three methods, two commits and destroy, all have empty
 * bodies.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

open class RenderSession {

    fun commitRenderRequest(req: RenderRequest) {
    }

    fun commitRenderRequestParams(reqType: RenderRequestType, reqParams: Array<IRenderReqParam>) {
    }

    fun destroy() {
    }
}
