/*
 * Wraps the device info query as a command; exeCmd returns the driver's result, or null for a null
 * driver.
 */
package com.melsatra.fmg.command

import com.melsatra.camera.command.InstaCmdExe
import com.melsatra.onecamera.OneDriver

internal class GetFmgDeviceInfoCmd : InstaCmdExe {
    override suspend fun exeCmd(oneDrvier: OneDriver?): Any? {
        return oneDrvier?.ptzGetDeviceInfo()
    }
}
