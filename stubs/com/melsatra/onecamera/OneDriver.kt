// Stand-in for the gimbal and its driver (the native link the gimbal commands run on). It keeps
// the gimbal's state in memory: its angles, the axes the hand may drag, its settings, its usage
// records (key power-on and 360° yaw), and answers each command from that state. What the
// gimbal reports goes to [infoListener] through driverInfoNotify.
package com.melsatra.onecamera

import com.melsatra.fmg.FmgCommDelegate
import com.melsatra.fmg.fmgparser.ptz.PtzDataPacket
import com.melsatra.fmg.response.model.FmgAnalyticsParams
import com.melsatra.fmg.response.model.FmgModel
import java.util.concurrent.atomic.AtomicLong

class OneDriver(
    val serialNumber: String,
    private val poweredOnAtMs: Long = System.currentTimeMillis(),
) {
    /** Hears (what, requestId, code, data) of each report. */
    var infoListener: ((Int, Long, Int, Any?) -> Unit)? = null

    var yaw = 0f
    var pitch = 0f
    var roll = 0f
    val dragAxes = mutableSetOf<FmgModel.PtzHandDrag>()
    var vibrations = 0
        private set
    var buttonsEnabled = true
        private set
    var eventSourceOn = false
        private set
    val keyPowerOnRecords = mutableListOf<Byte>()
    val yaw360Records = mutableListOf<Byte>()
    var upgrading = false
    var basketball: Triple<FmgModel.PtzBaksetballMode, FmgModel.PtzBaksetballState, FmgModel.PtzBaksetballTransition>? = null
        private set
    var trackSensitivity = 1
    var midCal = 0
    private val requestIds = AtomicLong()

    fun driverInfoNotify(what: Int, requestId: Long, code: Int, data: Any?) {
        infoListener?.invoke(what, requestId, code, data)
    }

    fun driverInfoNotify(what: Int, code: Int, data: Any?) {
        val requestId = (data as? com.melsatra.fmg.response.FmgGetAnalyticsDataResp)?.requestId ?: -1L
        infoListener?.invoke(what, requestId, code, data)
    }

    /** Answers a request for one page (at most [PAGE] bytes from [startIndex]) of a record list. */
    fun ptzRequest(frame: Short, startIndex: Int): PtzDataPacket {
        val records = when (frame) {
            PtzDataPacket.FRAME_ETD_POWER_ON -> keyPowerOnRecords
            PtzDataPacket.FRAME_ETD_YAW360 -> yaw360Records
            else -> return PtzDataPacket(PtzDataPacket.FRAME_INVALID)
        }
        val page = records.drop(startIndex).take(PAGE).toByteArray()
        return PtzDataPacket(frame, page)
    }

    fun ptzSetDwSrcEventState(enable: Boolean): PtzDataPacket {
        eventSourceOn = enable
        return PtzDataPacket(PtzDataPacket.FRAME_ACK)
    }

    fun ptzSetButtonDisable(): PtzDataPacket {
        buttonsEnabled = false
        return PtzDataPacket(PtzDataPacket.FRAME_ACK)
    }

    /** Turns the gimbal back to its center; answers 0. */
    fun ptzBackCenter(): Int {
        yaw = 0f
        pitch = 0f
        roll = 0f
        return 0
    }

    fun ptzBasketballA2G(
        mode: FmgModel.PtzBaksetballMode,
        state: FmgModel.PtzBaksetballState,
        transition: FmgModel.PtzBaksetballTransition,
    ): Int {
        basketball = Triple(mode, state, transition)
        return 0
    }

    /** Cancels an upgrade; -1 when none is running. */
    fun cancelFmgUpgrade(): Int = if (upgrading) 0.also { upgrading = false } else -1

    fun cancelFmgAITrackUpgrade(): Int = cancelFmgUpgrade()

    fun ptzClearAnalyticsData(): Int {
        keyPowerOnRecords.clear()
        yaw360Records.clear()
        return 0
    }

    fun ptzClearBleAnalyticsData(): Int = ptzClearAnalyticsData()

    fun ptzEnableHandDrag(list: ArrayList<FmgModel.PtzHandDrag>): Int {
        dragAxes += list
        return 0
    }

    fun ptzDisableHandDrag(list: ArrayList<FmgModel.PtzHandDrag>): Int {
        dragAxes -= list.toSet()
        return 0
    }

    fun ptzVibration(): Int {
        vibrations++
        return 0
    }

    fun ptzGetDeviceInfo(): Map<String, String> = mapOf("serialNumber" to serialNumber)

    fun ptzGetAiTrackerDeviceInfo(): Map<String, String> = mapOf("serialNumber" to "$serialNumber-AI")

    /** Seconds since the gimbal was powered on. */
    fun ptzGetActiveTime(): Long = (System.currentTimeMillis() - poweredOnAtMs) / 1000

    fun ptzGetAllSettings(): Map<String, Any> = mapOf(
        "dragAxes" to dragAxes.toSet(),
        "buttonsEnabled" to buttonsEnabled,
        "trackSensitivity" to trackSensitivity,
    )

    fun ptzGetAiTrackerSettings(): Map<String, Any> = mapOf("trackSensitivity" to trackSensitivity)

    fun ptzGetButtonEnableStates(): Boolean = buttonsEnabled

    fun ptzGetMidCal(): Int = midCal

    fun ptzGetTrackSensitivityMode(): Int = trackSensitivity

    /** The run control for [state]: the axes locked in that state. */
    fun ptzGetRunControl(state: FmgModel.PtzGrfState): Set<FmgModel.PtzHandDrag> = when (state) {
        FmgModel.PtzGrfState.LOCK -> FmgModel.PtzHandDrag.entries.toSet()
        FmgModel.PtzGrfState.FOLLOW -> setOf(FmgModel.PtzHandDrag.ROLL)
        FmgModel.PtzGrfState.FPV -> emptySet()
    }

    /** Reads all usage records; they arrive under 1026 with the returned request id. */
    fun ptzGetAnalyticsData(): Long {
        val requestId = requestIds.incrementAndGet()
        FmgCommDelegate(this).ptzGetEtdItemKeyPowerOn(requestId, FmgAnalyticsParams(), 0)
        return requestId
    }

    fun ptzGetBleAnalyticsData(): Long = ptzGetAnalyticsData()

    private companion object {
        const val PAGE = 4
    }
}
