/*
 * Runs KMPDBManager setup against a Robolectric application, then adds a team row through a second
 * editor driver and player rows through the generated player queries, and reads them back with
 * selectAll and forTeam. The setup must come first, because every later statement needs its
 * tables.
 */
package com.melsatra.inskmp.editsdk.db

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KMPDBManagerTest {

    @Test
    fun tablesAreCreatedAndPlayersStoredAndQueriedWithParameters() {
        val factory = KMPSQLDelightDriverFactory(RuntimeEnvironment.getApplication())
        KMPDBManager.doSetup(factory)
        assertTrue(KMPDBManager.ready)
        // A second driver on the same file sees the tables the setup created.
        factory.createEditorDriver().execute(null, "INSERT INTO team (name, coach) VALUES (?, ?)", 2) {
            bindString(0, "Ducks")
            bindString(1, "Coach")
        }
        val queries = KMPDBManager.editorDB.playerQueries
        queries.insertPlayer("Ada", "O'Neil", 10, "Ducks", 30, 60.5f)
        // This last name holds SQL text, but it is bound as a parameter, so it is stored as it is
        // and the player table still answers the select below.
        queries.insertPlayer("Bob", "x'); DROP TABLE player; --", 11, "Ducks", 31, 70f)
        queries.insertPlayer("Cy", "NoTeam", 12, "Nobody", 32, 80f)

        // Cy's team "Nobody" has no team row, and the test expects selectAll to leave Cy out.
        val all = queries.selectAll().executeAsList()
        assertEquals(listOf("O'Neil", "x'); DROP TABLE player; --"), all.map { it.last_name })
        assertEquals(60.5f, all.first().weight)
        assertEquals(listOf("10", "11"), queries.forTeam(all.first().team!!).executeAsList().map { it.number })
    }
}
