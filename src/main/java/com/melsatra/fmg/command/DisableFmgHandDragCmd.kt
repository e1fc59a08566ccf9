/*
 * Sends the given hand-drag list to the driver's disable call. The list is held by reference, so
 * its contents at the time exeCmd runs are what is sent.
 */
package com.melsatra.fmg.command

import com.melsatra.camera.command.InstaCmdExe
import com.melsatra.fmg.response.model.FmgModel
import com.melsatra.onecamera.OneDriver

internal class DisableFmgHandDragCmd(private val list: ArrayList<FmgModel.PtzHandDrag>) : InstaCmdExe {
    override suspend fun exeCmd(oneDrvier: OneDriver?): Any? {
        return oneDrvier?.ptzDisableHandDrag(list)
    }
}
