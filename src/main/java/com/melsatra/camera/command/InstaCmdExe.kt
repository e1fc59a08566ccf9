package com.melsatra.camera.command

import com.melsatra.onecamera.OneDriver

/** A command for a device: run on its driver, giving the driver's answer (null without a driver). */
interface InstaCmdExe {
    suspend fun exeCmd(oneDrvier: OneDriver?): Any?
}
