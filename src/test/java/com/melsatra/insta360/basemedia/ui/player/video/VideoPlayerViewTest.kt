package com.melsatra.insta360.basemedia.ui.player.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.melsatra.inskmp.fake
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {

    @Test
    fun playTellsWhyItCannotStartWithoutAWorkParamsOrALifecycle() {
        val failures = mutableListOf<Int>()
        val view = VideoPlayerView(RuntimeEnvironment.getApplication())
        view.setBasePlayerViewListener(object : IVideoPlayerViewListener {
            override fun onFail(exceptionType: Int, customMessage: String?, exMessage: String?) {
                failures += exceptionType
            }
        })
        val project = SimpleProjectParams().apply { videoParamsList = listOf(fake(IVideoParams::class.java)) }

        view.play(SimpleProjectParams(), SimplePlayVideoParams())
        view.play(project, null)
        view.play(project, SimplePlayVideoParams())
        view.setLifecycle(object : Lifecycle() {
            override fun addObserver(observer: LifecycleObserver) {}
            override fun removeObserver(observer: LifecycleObserver) {}
            override val currentState = State.RESUMED
        })
        view.play(SimpleProjectParams(), SimplePlayVideoParams())

        assertEquals(listOf(-10009, -10010, -10011, -10009), failures)
        assertFalse(view.isPrepared)
    }
}
