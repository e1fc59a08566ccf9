/*
 * Runs timed callbacks on a coroutine: either an action repeated with a fixed pause, or an
 * animation that reports eased progress from 0 to 1 on the main dispatcher. Both start methods
 * call stop first, so each instance runs one job at a time. Stopping an unfinished animation also
 * fires its onCancel.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class KMPInterpolator {
    private var job: Job? = null
    private var onCancelImpl: (() -> Unit)? = null

    fun startFixedInterval(interval: Duration, action: () -> Unit) {
        stop()
        job = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                action()
                delay(interval)
            }
        }
    }

    fun startAnimation(
        duration: Duration,
        frameRate: Int = 120,
        interpolator: (Float) -> Float = { it },
        onStart: (() -> Unit)? = null,
        onUpdate: (Float) -> Unit,
        onComplete: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ) {
        stop()
        this.onCancelImpl = onCancel
        job = CoroutineScope(Dispatchers.Main).launch {
            // At the default 120 fps the interval is about 8.33 ms, so a 500 ms duration gives 60
            // frames and 61 updates at progress 0, 1/60 … 1, with no wait after the last.
            val frameInterval = 1000.milliseconds / frameRate
            val totalFrames = (duration / frameInterval).toInt()

            onStart?.invoke()
            // A negative duration ends after onStart, with no updates and no onComplete. A
            // duration shorter than one frame gives a single update at 1.
            if (totalFrames < 0) return@launch
            repeat(totalFrames + 1) { currentFrame ->
                if (!isActive) return@launch

                val time = if (totalFrames == 0) 1f else currentFrame.toFloat() / totalFrames
                onUpdate(interpolator(time).coerceIn(0f, 1f))

                if (currentFrame < totalFrames) {
                    delay(frameInterval)
                }
            }
            // Cleared before onComplete so that a later stop doesn't report a cancel for a
            // finished animation.
            this@KMPInterpolator.onCancelImpl = null
            onComplete?.invoke()
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        onCancelImpl?.invoke()
        onCancelImpl = null
    }
}
