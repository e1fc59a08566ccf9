/*
 * Checks that the wrapper around render callbacks passes onSeekOptOutput through. A dynamic proxy
 * records the name of each method called on it and returns null, so the list shows exactly which
 * calls reached the inner callbacks.
 */
package com.melsatra.insta360.basemedia.ui.player.utils

import com.melsatra.arvbmg.previewer.BMGSessionRender
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class JniCallbackWrapperUtilsTest {

    @Test
    fun anOptimizedSeekOutputIsPassedOnAsItself() {
        val told = mutableListOf<String>()
        val callbacks = Proxy.newProxyInstance(BMGSessionRender.Callbacks::class.java.classLoader,
            arrayOf(BMGSessionRender.Callbacks::class.java)) { _, method, _ -> told += method.name; null } as BMGSessionRender.Callbacks

        JniCallbackWrapperUtils.wrapBMGPreviewerSessionRenderCallbacks(callbacks).onSeekOptOutput(0, 1, "to", "from")

        // A single entry: the call is forwarded once, under its own name, and no other callback
        // fires.
        assertEquals(listOf("onSeekOptOutput"), told)
    }
}
