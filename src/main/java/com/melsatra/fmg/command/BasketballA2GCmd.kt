/*
 * Wraps a basketball A2G request whose mode, state and transition are fixed at construction and
 * forwarded unchanged to the driver when exeCmd runs; a null driver yields null.
 */
package com.melsatra.fmg.command

import com.melsatra.camera.command.InstaCmdExe
import com.melsatra.fmg.response.model.FmgModel
import com.melsatra.onecamera.OneDriver

internal class BasketballA2GCmd(
    private val mode: FmgModel.PtzBaksetballMode,
    private val state: FmgModel.PtzBaksetballState,
    private val transition: FmgModel.PtzBaksetballTransition
) : InstaCmdExe {
    override suspend fun exeCmd(oneDrvier: OneDriver?): Any? {
        return oneDrvier?.ptzBasketballA2G(mode, state, transition)
    }
}
