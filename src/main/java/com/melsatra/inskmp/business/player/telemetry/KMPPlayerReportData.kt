/*
 * Base for player telemetry events; toParams puts file_id_list first and then merges the subclass
 * extras, which replace a clashing key and add nothing when null.
 */
package com.melsatra.inskmp.business.player.telemetry

abstract class KMPPlayerReportData {
    abstract val eventName: String

    protected open fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?>? = emptyMap()

    fun toParams(dependency: IPlayerTelemetryDependency): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>(
            "file_id_list" to dependency.getFileIdList(),
        ).also { it.putAll(extraParams(dependency).orEmpty()) }
    }
}
