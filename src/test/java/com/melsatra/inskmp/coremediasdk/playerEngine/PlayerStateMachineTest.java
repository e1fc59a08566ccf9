/*
 * Exercises PlayerStateMachine's transition rules and its change listener under Robolectric.
 * transitionTo returns whether a move is allowed and changes the state at once. The listener is
 * posted to the main looper, so callbacks arrive only when the test idles it. The tests cover the
 * prepared → playing → paused path, ERROR and RELEASED staying final until reset() or
 * forceTransitionTo, and a reset being reported as IDLE even when another transition follows
 * before the callback runs.
 */
package com.melsatra.inskmp.coremediasdk.playerEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerStateMachineTest {

    @Test
    public void playPauseFollowsTheTransitionTableAndTellsTheListenerOnTheMainThread() {
        PlayerStateMachine machine = new PlayerStateMachine();
        List<int[]> told = new ArrayList<>();
        machine.setOnPlayerStateChanged((oldState, newState) -> {
            told.add(new int[]{oldState, newState});
            // The listener is a Kotlin function type, so a Java lambda must return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });

        // Playing is refused from the initial state; PREPARED has to come first.
        assertFalse(machine.canPlay());
        assertFalse(machine.transitionTo(PlayerState.PLAYING));
        assertTrue(machine.transitionTo(PlayerState.PREPARED));
        assertTrue(machine.canPlay());
        assertTrue(machine.transitionTo(PlayerState.PLAYING));
        assertTrue(machine.transitionTo(PlayerState.PAUSED));
        assertEquals(PlayerState.PAUSED, machine.getCurrentState());
        // Three transitions have succeeded, but no callback has run while the main looper is still
        // paused.
        assertTrue(told.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // One callback per successful transition, in order; the third is PLAYING → PAUSED.
        assertEquals(3, told.size());
        assertEquals(PlayerState.PLAYING.getValue(), told.get(2)[0]);
        assertEquals(PlayerState.PAUSED.getValue(), told.get(2)[1]);
    }

    @Test
    public void releasedAndErrorAreFinalUntilReset() {
        PlayerStateMachine machine = new PlayerStateMachine();
        assertTrue(machine.transitionTo(PlayerState.ERROR));
        // Once in ERROR, an ordinary transition is refused.
        assertFalse(machine.transitionTo(PlayerState.PREPARED));
        machine.reset();
        assertTrue(machine.transitionTo(PlayerState.RELEASED));
        assertFalse(machine.canTransitionTo(PlayerState.PLAYING));
        // forceTransitionTo moves out of RELEASED even though the table refuses ordinary
        // transitions from it.
        machine.forceTransitionTo(PlayerState.IDLE);
        assertTrue(machine.isInState(PlayerState.IDLE));
    }

    @Test
    public void aResetIsReportedAsIdleEvenWhenAnotherTransitionFollowsBeforeTheCallback() {
        PlayerStateMachine machine = new PlayerStateMachine();
        List<int[]> told = new ArrayList<>();
        machine.setOnPlayerStateChanged((oldState, newState) -> {
            told.add(new int[]{oldState, newState});
            return kotlin.Unit.INSTANCE;
        });
        machine.transitionTo(PlayerState.PREPARED);
        machine.reset();
        machine.transitionTo(PlayerState.PREPARED);

        shadowOf(Looper.getMainLooper()).idle();
        // The second callback carries IDLE from the reset, not the PREPARED state current when it
        // runs, so each callback keeps the state of its own transition.
        assertEquals(PlayerState.IDLE.getValue(), told.get(1)[1]);
    }
}
