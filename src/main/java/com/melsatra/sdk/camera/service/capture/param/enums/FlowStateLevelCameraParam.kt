/*
 * Connects the "flowstate_level" enum camera setting to a DeviceCore, with the camera type
 * choosing which device methods handle it. Each read, fetch and write first queries
 * device.cameraType and folds the Result. Four listed models, or a failed type lookup, go to the
 * Cv5 methods; every other type goes to the plain methods. FlowStateLevel converts to and from an
 * Int through its native coding and from a String through its proto name.
 */
package com.melsatra.sdk.camera.service.capture.param.enums

import com.melsatra.sdk.camera.core.DeviceCore
import com.melsatra.sdk.camera.core.model.CameraType
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.photography.FlowStateLevel
import com.melsatra.sdk.camera.service.capture.json.CameraAttributeManager

class FlowStateLevelCameraParam(
    managerProvider: () -> Result<CameraAttributeManager>,
    deviceCoreProvider: () -> Result<DeviceCore>
) : EnumCameraParam<FlowStateLevel>(
    "flowstate_level",
    managerProvider,
    deviceCoreProvider
) {
    // These models, and any camera whose type can't be read, use the Cv5 variant.
    override suspend fun readFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<FlowStateLevel> = device.cameraType.fold(
        onSuccess = { type ->
            if (listOf(CameraType.ACE, CameraType.ACE_PRO, CameraType.ACE_PRO_2, CameraType.GO_ULTRA).contains(type)) {
                device.getFlowStateLevelCv5(functionMode)
            } else {
                device.getFlowStateLevel(functionMode)
            }
        },
        onFailure = {
            device.getFlowStateLevelCv5(functionMode)
        }
    )

    /**
     * The same four-model list and the same fallback on a failed type lookup as in readFormCamera.
     * The list is written out separately in each of the three methods, so adding or removing a
     * model means editing all three.
     */
    override suspend fun fetchFormCamera(
        device: DeviceCore,
        functionMode: FunctionMode
    ): Result<FlowStateLevel> = device.cameraType.fold(
        onSuccess = { type ->
            if (listOf(CameraType.ACE, CameraType.ACE_PRO, CameraType.ACE_PRO_2, CameraType.GO_ULTRA).contains(type)) {
                device.fetchFlowStateLevelCv5(functionMode)
            } else {
                device.fetchFlowStateLevel(functionMode)
            }
        },
        onFailure = {
            device.fetchFlowStateLevelCv5(functionMode)
        }
    )

    /**
     * The value goes unchanged to whichever setter is chosen. A failed type lookup does not
     * surface as a failure here, because the Cv5 write is still attempted.
     */
    override suspend fun writeToCamera(
        device: DeviceCore,
        functionMode: FunctionMode,
        value: FlowStateLevel
    ): Result<Unit> = device.cameraType.fold(
        onSuccess = { type ->
            if (listOf(CameraType.ACE, CameraType.ACE_PRO, CameraType.ACE_PRO_2, CameraType.GO_ULTRA).contains(type)) {
                device.setFlowStateLevelCv5(functionMode, value)
            } else {
                device.setFlowStateLevel(functionMode, value)
            }
        },
        onFailure = {
            device.setFlowStateLevelCv5(functionMode, value)
        }
    )

    /**
     * fromInt and toInt pair nativeOf with nativeValue, so a level converted to an Int and back
     * should map to the same constant.
     */
    override fun fromInt(value: Int): FlowStateLevel = FlowStateLevel.nativeOf(value)

    override fun toInt(data: FlowStateLevel): Int = data.nativeValue

    override fun fromName(name: String): FlowStateLevel = FlowStateLevel.protoOf(name)

    /**
     * Returns null instead of naming any FlowStateLevel constant.
     */
    override fun unknowValue(): FlowStateLevel? = null
}
