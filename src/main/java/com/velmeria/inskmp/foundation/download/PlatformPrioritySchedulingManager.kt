package com.velmeria.inskmp.foundation.download

/**
 * Marks that the platform task provider already understands [DownloadConfig.priority]
 * and schedules tasks by itself.
 *
 * When the current provider does not implement this interface, [DownloadManager]
 * uses a common scheduler as a fallback that runs only a limited number of tasks at once,
 * chosen by priority and then by enqueue order, and pauses the rest.
 */
interface PlatformPrioritySchedulingManager
