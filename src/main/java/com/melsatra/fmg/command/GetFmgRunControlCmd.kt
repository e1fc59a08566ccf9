/*
 * Queries run control for the state chosen at construction. exeCmd returns the driver's result
 * unchanged, or null when no driver is given.
 */
package com.melsatra.fmg.command

import com.melsatra.camera.command.InstaCmdExe
import com.melsatra.fmg.response.model.FmgModel
import com.melsatra.onecamera.OneDriver

class GetFmgRunControlCmd(private val state: FmgModel.PtzGrfState) : InstaCmdExe {
    override suspend fun exeCmd(oneDrvier: OneDriver?): Any? {
        return oneDrvier?.ptzGetRunControl(state)
    }
}
