package com.melsatra.inskmp.editsdk.work.v2.impl

import com.melsatra.inskmp.editsdk.work.v2.IWorkRouter
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkConfig
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class WorkRouter(

    /**
     * Custom priority provider for work locations.
     * If provided, overrides the built-in location priorities. Higher values win.
     * Ties are broken by the default location order.
     */
    private val priorityProvider: ((WorkLocation) -> Int)? = null,
) : IWorkRouter {

    /**
     * Identity key for work storage: a location plus a usage.
     */
    private data class WorkSlot(
        val location: WorkLocation,
        val usage: WorkUsage,
    )

    /**
     * Every read and write of workMap and priorityWork takes the lock. isValid() checks in the
     * list and remote lookups run after the lock is released.
     */
    private val workMap = mutableMapOf<WorkSlot, IWorkV2>()
    private var cachedPriorityWork: IWorkV2? = null
    private var workVersion = 0

    private val lock = ReentrantLock()

    /**
     * Precomputed priority order (higher priority -> earlier in list).
     * Computed once at construction.
     *
     * priorityProvider provided -> use it; otherwise -> hard priorities.
     * Tie-breaking: ties are broken by the default location order.
     */
    private val priorities: List<WorkLocation>
    private val priorityIndex: Map<WorkLocation, Int> // for O(1) index lookup

    init {
        priorities = computePriorities()
        // A lower index means a higher priority, and getPriorityWorkForUsage compares these
        // indexes directly.
        priorityIndex = priorities.withIndex().associate { (index, location) -> location to index }
    }

    /**
     * Get all works added to this router.
     */
    internal fun getAllWorks(): List<IWorkV2> = lock.withLock { workMap.values.toList() }

    fun addWork(
        location: WorkLocation,
        usage: WorkUsage,
        work: IWorkV2,
    ) {
        lock.withLock {
            // Adding to a location and usage that is already used replaces the earlier work
            // without any notice.
            workMap[WorkSlot(location, usage)] = work
            workVersion++
            // Clear cache; will recompute on next getPriorityWork
            cachedPriorityWork = null
        }
    }

    fun removeWork(work: IWorkV2) =
        lock.withLock {
            // Only the first entry equal to work is removed. If the same work was added under
            // several slots, the other slots keep it.
            workMap.values.remove(work)
            workVersion++
            cachedPriorityWork = null
        }

    /**
     * Get all works at a specific location.
     * Returns works sorted by the declaration order of [WorkUsage].
     * If location is [WorkLocation.Camera], includes all camera-family locations.
     */
    override fun getWorkByLocation(location: WorkLocation): List<IWorkV2> =
        lock.withLock {
            // Matching entries are collected under the lock. The sort by usage order then runs on
            // that copy after the lock is released.
            workMap
                .entries
                .filter { (slot, _) ->
                    val slotLocation = slot.location
                    // Querying Camera also matches every camera-family location. Querying any
                    // other location matches only that exact location.
                    slotLocation == location || (location == WorkLocation.Camera && slotLocation.isCameraFamily)
                }.map { (slot, work) -> slot.usage to work }
        }.sortedBy { (usage, _) ->
            // Sort by usage declaration order; unknown usages go last
            WorkUsage.entries.indexOf(usage).takeIf { it >= 0 } ?: WorkUsage.entries.size
        }.map { (_, work) -> work }

    /**
     * Get works for a specific usage across all locations.
     * Returns valid works first (by priority order), then invalid works (by priority order).
     */
    override fun getWorkByUsage(usage: WorkUsage): List<IWorkV2> {
        val priorityService = this.priorities

        // The slot key holds at most one work per location and usage, so associate never merges
        // two works here.
        val candidates =
            lock.withLock {
                workMap
                    .entries
                    .filter { (slot, _) -> slot.usage == usage }
                    .associate { (slot, work) -> slot.location to work }
            }

        // Separate valid and invalid works
        val validWorks =
            priorityService.mapNotNull { location ->
                candidates[location]?.takeIf { it.isValid() }
            }
        val invalidWorks =
            priorityService.mapNotNull { location ->
                candidates[location]?.takeIf { !it.isValid() }
            }

        // Return valid works first, then invalid works
        return validWorks + invalidWorks
    }

    /**
     * Best work for a given [usage]: the valid work with the highest location priority,
     * otherwise the work with the highest location priority even if invalid, otherwise null.
     * Works at locations without a priority are never chosen.
     */
    override fun getPriorityWorkForUsage(usage: WorkUsage): IWorkV2? =
        lock.withLock {
            var bestAny: IWorkV2? = null
            var bestValid: IWorkV2? = null
            var bestAnyIndex = Int.MAX_VALUE
            var bestValidIndex = Int.MAX_VALUE
            for ((slot, work) in workMap) {
                if (slot.usage != usage) continue
                // A location with no rank gets Int.MAX_VALUE. Because the best indexes also start
                // at Int.MAX_VALUE and the tests below use a strict less-than, such a work can
                // never become bestAny or bestValid.
                val index = priorityIndex[slot.location] ?: Int.MAX_VALUE
                if (index < bestAnyIndex) {
                    bestAny = work
                    bestAnyIndex = index
                }
                // The index test comes first, so isValid() is only called on works that would beat
                // the current best.
                if (index < bestValidIndex && work.isValid()) {
                    bestValid = work
                    bestValidIndex = index
                }
            }
            bestValid ?: bestAny
        }

    /**
     * Best work for listing remote resources.
     *
     * Selection rules:
     * 1. Prefer a **valid** work following the priority order, excluding Local.
     * 2. If no valid work exists, return the first work that exists by the same order (it may be invalid).
     * 3. If nothing exists, return null.
     */
    override val priorityRemoteWork: IWorkV2? get() = getPriorityRemoteWork(WorkUsage.MAIN)

    /**
     * Usage-scoped variant of [getPriorityRemoteWork].
     *
     * It follows the same selection logic but only considers works for the given [usage].
     */
    override fun getPriorityRemoteWork(usage: WorkUsage): IWorkV2? {
        // Remote listing excludes Local
        val remotePriorities = priorities.filter { it != WorkLocation.Local }

        // Local is excluded here as well as from remotePriorities, so a Local work is never
        // returned even as a fallback.
        val candidates =
            lock.withLock {
                workMap
                    .entries
                    .filter { (slot, _) -> slot.usage == usage && slot.location != WorkLocation.Local }
                    .associate { (slot, work) -> slot.location to work }
            }

        // 1) Prefer valid by priority order
        remotePriorities
            .mapNotNull { location -> candidates[location]?.takeIf { it.isValid() } }
            .firstOrNull()
            ?.let { return it }

        // 2) Fallback: return any work by priority order
        remotePriorities
            .mapNotNull { location -> candidates[location] }
            .firstOrNull()
            ?.let { return it }

        return null
    }

    override fun getWork(
        location: WorkLocation,
        usage: String?,
    ): IWorkV2? {
        // When fromValue gives null, including for a null usage, the MAIN slot is read.
        val parsedUsage = WorkUsage.fromValue(usage) ?: WorkUsage.MAIN
        return lock.withLock {
            workMap[WorkSlot(location, parsedUsage)]
        }
    }

    // The chosen work is cached while it stays valid; the cache is cleared on add/remove.
    // Live-photo video works are preferred when any of them is valid, otherwise MAIN works are used.
    override val priorityWork: IWorkV2? get() {
        // A cached work is returned only while isValid() still holds. The cache can also hold an
        // invalid fallback work, which is dropped here on the next call and then recomputed.
        lock.withLock {
            cachedPriorityWork?.let { cached ->
                if (cached.isValid()) {
                    return cached
                } else {
                    cachedPriorityWork = null
                }
            }
        }

        // If any live-photo video work is valid, this map holds those works. Otherwise it holds
        // the MAIN works, so despite its name it may contain no video works at all.
        val snapshotVersion = lock.withLock { workVersion }
        val lpVideo =
            lock.withLock {
                workMap
                    .entries
                    .filter { (slot, _) -> slot.usage == WorkUsage.LIVE_PHOTO_SEPARATE_VIDEO }
                    .associate { (slot, work) -> slot.location to work }
                    .takeIf { it.values.any { work -> work.isValid() } }
                    ?: workMap
                        .entries
                        .filter { (slot, _) -> slot.usage == WorkUsage.MAIN }
                        .associate { (slot, work) -> slot.location to work }
            }

        // 1) Prefer valid (valid() == true) by priority order
        priorities.firstNotNullOfOrNull { location ->
            lpVideo[location]?.takeIf { it.isValid() }
        }?.let { best ->
            lock.withLock { if (workVersion == snapshotVersion) cachedPriorityWork = best }
            return best
        }

        // 2) Fallback: return any work by priority order
        priorities.firstNotNullOfOrNull { location ->
            lpVideo[location]
        }?.let { worst ->
            lock.withLock { if (workVersion == snapshotVersion) cachedPriorityWork = worst }
            return worst
        }

        // 3) No work added, avoid null; return a placeholder WorkV2
        val errorWork = createErrorWorkV2()
        return errorWork
    }

    /**
     * Create a placeholder WorkV2 when no real work is available.
     */
    private fun createErrorWorkV2(): IWorkV2 {
        val errorPaths = listOf("error_local_work.png")
        val config = WorkConfig.local(listOf("error_local_work.png"))
        return com.melsatra.inskmp.editsdk.work.v2.impl
            .WorkV2(errorPaths, config)
    }

    // ========================= Priority helpers =========================

    private fun computePriorities(): List<WorkLocation> {
        val hardDefault =
            listOf(
                WorkLocation.Local,
                WorkLocation.Usb,
                WorkLocation.UsbCamera,
                WorkLocation.Camera,
                WorkLocation.CameraSd,
                WorkLocation.CameraInternal,
                WorkLocation.Cloud,
            )

        val provider: (WorkLocation) -> Int =
            priorityProvider ?: { loc ->
                when (loc) {
                    WorkLocation.Local -> 5
                    WorkLocation.Usb -> 4
                    WorkLocation.UsbCamera -> 3
                    WorkLocation.Camera,
                    WorkLocation.CameraSd,
                    WorkLocation.CameraInternal,
                    -> 2

                    WorkLocation.Cloud -> 1
                }
            }

        // Locations are sorted by provider value, highest first, and equal values keep their
        // hardDefault order. With the built-in values this gives Local, Usb, UsbCamera, Camera,
        // CameraSd, CameraInternal, Cloud, where the three camera locations tie at 2. A provider
        // that returns the same value for every location reproduces hardDefault exactly.
        return hardDefault
            .map { it to provider(it) }
            .sortedWith(
                compareByDescending<Pair<WorkLocation, Int>> { it.second }
                    .thenBy { hardDefault.indexOf(it.first) },
            ).map { it.first }
    }
}
