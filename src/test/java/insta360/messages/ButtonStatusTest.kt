/*
 * Checks that hashCode follows a reassigned state instead of keeping a value taken earlier,
 * matching a new object built with that state.
 */
package insta360.messages

import org.junit.Assert.assertEquals
import org.junit.Test

class ButtonStatusTest {
    @Test
    fun theHashFollowsAReassignedState() {
        val status = ButtonStatus(ButtonStatus.ButtonState.BUTTON_POWER_DONW)
        status.hashCode()
        status.state = ButtonStatus.ButtonState.BUTTON_SHOOT_DONW
        assertEquals(ButtonStatus(ButtonStatus.ButtonState.BUTTON_SHOOT_DONW).hashCode(), status.hashCode())
    }
}
