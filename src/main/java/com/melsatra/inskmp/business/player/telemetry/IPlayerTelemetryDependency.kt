/*
 * Lets report data read the current files and file ids; both lists may be null.
 */
package com.melsatra.inskmp.business.player.telemetry

interface IPlayerTelemetryDependency {

    fun getFiles(): List<Any?>?

    fun getFileIdList(): List<String>?

}
