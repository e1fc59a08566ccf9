/*
 * Checks that KMPQuickEditSectionJobStore keys jobs by section id and JobType: cancelAll with a
 * type stops only that section's jobs of that type, and cancelAll without one stops all of that
 * section's remaining jobs.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.viewmodel.film.KMPQuickEditSectionJobStore.JobType
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test

class KMPQuickEditSectionJobStoreTest {

    @Test
    fun cancelStopsOnlyTheSectionsJobsOfTheGivenType() {
        val store = KMPQuickEditSectionJobStore()
        // Bare Job objects are enough because only their isCancelled flag is read.
        val addA = Job(); val updateA = Job(); val updateB = Job()
        store.register("a", JobType.Add, addA)
        store.register("a", JobType.Update, updateA)
        store.register("b", JobType.Update, updateB)

        store.cancelAll("a", JobType.Update)
        assertEquals(listOf(false, true, false), listOf(addA, updateA, updateB).map { it.isCancelled })

        store.cancelAll("a")
        // Section b's update job is left running through both calls.
        assertEquals(listOf(true, false), listOf(addA, updateB).map { it.isCancelled })
    }
}
