/*
 * Bundles a dashboard's type, its replaceable setting, the required URL getter, and optional
 * web-view, speed and AR offset/animation hooks.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardSpeedDataCallback
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardUrlGetter
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardWebViewCallback

data class DashBoardConfig(
    val dashBoardType: DashBoardType,
    var dashBoardSetting: DashBoardSetting,
    val dashBoardWebViewCallback: IDashBoardWebViewCallback? = null,
    val urlGetter: IDashBoardUrlGetter,
    val arOffsetProvider: IArDashBoardOffsetProvider? = null,
    val frameAnimationProvider: IArDashBoardFrameAnimationProvider? = null,
    val dashBoardSpeedCallback: IDashBoardSpeedDataCallback? = null
) {
    /**
     * Builds a new config with the same type, URL getter, callbacks and providers, but with
     * dashBoardSetting taken from dashBoardSetting.copy() rather than reusing the reference.
     * Because dashBoardSetting is a var on each config, assigning a new setting to one config
     * never affects the other.
     */
    fun copy(): DashBoardConfig {
        return DashBoardConfig(
            dashBoardType,
            dashBoardSetting.copy(),
            dashBoardWebViewCallback,
            urlGetter,
            arOffsetProvider,
            frameAnimationProvider,
            dashBoardSpeedCallback
        )
    }
}
