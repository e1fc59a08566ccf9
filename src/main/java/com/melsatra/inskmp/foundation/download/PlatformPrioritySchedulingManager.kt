/*
 * Marker interface: a provider implementing it makes DownloadManager skip its own scheduling.
 */
package com.melsatra.inskmp.foundation.download

interface PlatformPrioritySchedulingManager
