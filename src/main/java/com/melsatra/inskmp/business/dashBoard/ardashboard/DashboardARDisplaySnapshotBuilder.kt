/*
 * Collects AR dashboard display fields through setters and freezes them into a snapshot with
 * build(). Fields that were never set stay null. The builder can be reused: later setter calls
 * change its state but not any snapshot already built.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum

class DashboardARDisplaySnapshotBuilder {
    private var offsetX: Float? = null
    private var offsetY: Float? = null
    private var eulerRotationX: Float? = null
    private var eulerRotationY: Float? = null
    private var highSpeedMode: Boolean? = null
    private var currentFrame: String? = null
    private var frameType: String? = null
    private val channelValues = mutableMapOf<KMPDashboardWidgetEnum, Double?>()
    private val enabledChannels = mutableSetOf<KMPDashboardWidgetEnum>()

    fun setOffset(x: Float?, y: Float?) {
        offsetX = x
        offsetY = y
    }

    fun setEuler(x: Float?, y: Float?) {
        eulerRotationX = x
        eulerRotationY = y
    }

    fun setHighSpeedMode(value: Boolean?) {
        highSpeedMode = value
    }

    fun setCurrentFrame(value: String?) {
        currentFrame = value
    }

    fun setFrameType(value: String?) {
        frameType = value
    }

    /**
     * The value is stored even when the channel is disabled. The enabled flag only adds the
     * channel to, or removes it from, the enabled set, so the latest call for a channel decides
     * whether it is enabled.
     */
    fun setChannel(channel: KMPDashboardWidgetEnum, value: Double?, enabled: Boolean) {
        channelValues[channel] = value
        if (enabled) {
            enabledChannels.add(channel)
        } else {
            enabledChannels.remove(channel)
        }
    }

    /**
     * The map and set are copied with toMap and toSet. Later setChannel calls on this builder
     * therefore cannot change a snapshot that was already returned.
     */
    fun build(): DashboardARDisplaySnapshot {
        return DashboardARDisplaySnapshot(
            offsetX = offsetX,
            offsetY = offsetY,
            eulerRotationX = eulerRotationX,
            eulerRotationY = eulerRotationY,
            highSpeedMode = highSpeedMode,
            currentFrame = currentFrame,
            frameType = frameType,
            channelValues = channelValues.toMap(),
            enabledChannels = enabledChannels.toSet()
        )
    }
}
