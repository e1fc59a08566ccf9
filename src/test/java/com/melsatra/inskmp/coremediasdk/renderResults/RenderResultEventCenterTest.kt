/*
 * Checks RenderResultEventCenter's subscribe and publish. A subscriber may unsubscribe inside its
 * own callback without the others missing that publish. Subscribers are matched by event type, not
 * by instance, and receive the published event with its result.
 */
package com.melsatra.inskmp.coremediasdk.renderResults

import org.junit.Assert.assertEquals
import org.junit.Test

class RenderResultEventCenterTest {

    @Test
    fun aSubscriberThatUnsubscribesInItsCallbackLetsTheOthersStillReceiveTheEvent() {
        val center = RenderResultEventCenter()
        val received = mutableListOf<String>()
        // once is assigned only after subscribe returns; the lambda reads the variable when it
        // runs, so it sees the returned id.
        var once = ""
        once = center.subscribe(RenderResultEvent.Unknown) { received += "once"; center.unsubscribe(once) }
        center.subscribe(RenderResultEvent.Unknown) { received += "always" }

        center.publish(RenderResultEvent.Unknown)
        center.publish(RenderResultEvent.Unknown)
        // The first publish reaches both subscribers; the second reaches only the one still
        // subscribed.
        assertEquals(listOf("once", "always", "always"), received)
    }

    @Test
    fun aSubscriberToAnEventTypeReceivesItWithItsResult() {
        val center = RenderResultEventCenter()
        val received = mutableListOf<RenderResultEvent>()
        // The empty SnapshotFinished only names the event type to listen for.
        center.subscribe(RenderResultEvent.SnapshotFinished()) { received += it }
        val event = RenderResultEvent.SnapshotFinished(SnapshotFinishedResValue())
        center.publish(event)
        // Unknown is a different type, so the SnapshotFinished subscriber does not receive it.
        center.publish(RenderResultEvent.Unknown)
        assertEquals(listOf<RenderResultEvent>(event), received)
    }
}
