/*
 * Checks that RenderRequest keeps one param per RenderRequestKey, with each later set replacing
 * the earlier one whether it comes as a param object or as a key and value. A new request is empty
 * and of Normal type.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

import com.melsatra.inskmp.coremediasdk.renderReqParams.SetFovReqParam
import com.melsatra.inskmp.coremediasdk.renderReqParams.SetLogoReqParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RenderRequestTest {

    @Test
    fun aRequestHoldsOneParamPerKeyTheLatestWinning() {
        val request = RenderRequest()
        assertTrue(request.isEmpty)
        request.setRenderReqParam(SetFovReqParam(90f))
        request.setRenderReqParam(SetLogoReqParam(true))
        request.setRenderReqParam(RenderRequestKey.SetFov, 120f)
        request.setRenderReqParam(SetLogoReqParam(false))

        assertFalse(request.isEmpty)
        assertEquals(RenderRequestType.Normal, request.type)
        // SetFov appears as the bare 120f from the key-and-value call, replacing the earlier 90f
        // param object; SetLogo appears as its latest param object.
        assertEquals(mapOf(RenderRequestKey.SetFov to 120f, RenderRequestKey.SetLogo to SetLogoReqParam(false)), request.paramMap)
    }
}
