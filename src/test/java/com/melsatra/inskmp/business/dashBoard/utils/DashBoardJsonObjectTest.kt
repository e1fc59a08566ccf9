/*
 * Checks how items are added to and read from a dashboard's saved JSON config under its data
 * object. A word goes in as a JSON string, and a numeric text goes in as a JSON number.
 */
package com.melsatra.inskmp.business.dashBoard.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** Items written into a dashboard's saved config. */
class DashBoardJsonObjectTest {

    @Test
    fun aPlainWordIsSavedAsAJsonStringAndNumbersKeepTheirType() {
        val config = DashBoardJsonObject.addDashBoardSettingItem("""{"data":{"size":5}}""", "template", "sport")!!
        assertEquals("""{"data":{"size":5,"template":"sport"}}""", config)
        assertEquals("sport", DashBoardJsonObject.getDashBoardSettingItem(config, "template"))
        // The text "1.5" is stored as the number 1.5, not as a quoted string.
        assertEquals("""{"data":{"size":5,"scale":1.5}}""", DashBoardJsonObject.addDashBoardSettingItem("""{"data":{"size":5}}""", "scale", "1.5"))
    }
}
