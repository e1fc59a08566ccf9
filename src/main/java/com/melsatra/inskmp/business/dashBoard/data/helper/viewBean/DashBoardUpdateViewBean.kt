/*
 * Holds one dashboard update as a mutable, serializable set of readings: motion and position,
 * heart rate, underwater dive values, vehicle engine, brake and gear, fishing line and strength,
 * and offsets and rotation. Most readings sit beside a matching "Max" field, but the bean only
 * stores these values and never compares, clamps or computes them. Every constructor property has
 * a default, so a caller sets only the fields that apply to its update. The isShowSettlementOnly
 * flag is declared in the class body and marked transient, so serialization skips it, and the data
 * class equals, hashCode, copy and toString ignore it.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.viewBean

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Bean class for Dashboard view updates
 */
@Suppress("PropertyName")
@Serializable
data class DashBoardUpdateViewBean(
    // -------------------- Motion meta-information --------------------------
    var speed: Double = 0.0, // Speed
    var longitude: Double = 0.0, // Longitude
    var latitude: Double = 0.0, // Latitude
    var altitude: Double = 0.0, // Altitude
    var longitudeText: String = "", // Longitude text
    var latitudeText: String = "", // Latitude text
    var slope: Double = 0.0, // Slope
    var direction:Double = 0.0, //Direction deg
    var drivingPathIndex: Int = 0,
    var frameType: String = FRAME_TYPE_NORMAL, // Frame type
    var energyConsumption: Int = 0, // Energy consumption
    var energyConsumptionMax: Int = 0, // Maximum energy consumption
    var speedMax: Double = 0.0, // Maximum speed
    var slopeMax: Float = 0f, // Maximum slope
    var distance: Float = 0f, // Distance
    var distanceMax: Float = 0f, // Maximum distance
    var elevationMax: Double = 0.0,
    var elevation: Double = 0.0,
    var acceleration: Double = 0.0,
    var accelerationMax: Double = 0.0,
    var pace: Double = 0.0,
    var paceMax: Double = 0.0,
    var cadence: Double = 0.0,
    var cadenceMax: Double = 0.0,
    var steps: Int = 0,
    var stepsMax: Int = 0,

    // -------------------- heart rate --------------------------
    var heartRate: Int = 0,
    var heartRateMax: Int = 0,

    var bendingAngleMax: Int = 0, // Maximum bending angle
    var powerInWatts: Float = 0.0f, // Power
    var powerInWattsMax: Float = 0.0f,
    var dateTime: Long = 0,
    var dateTimeZone: Int? = null,
    var verticalSpeed: Double = 0.0,
    var verticalSpeedMax: Double = 0.0,
    var logo: String = "",
    // ==================== underwater --------------------------
    var diveProfileIndex: Int = 0,
    var depth: Float = 0f, // Depth
    var duration: Int = 0, // Duration
    var temperature: Float = 0f, // Temperature
    var pressure: Float = 0f, // Pressure
    var depthMax: Float = 0f,
    var durationMax: Int = 0,
    var temperatureMax: Float = 0f,
    var pressureMax: Float = 0f,
    var engineSpeedMax: Float = 0f,
    var engineSpeed: Double = 0.0,
    var brake: Int = 0,
    var accelerator: Double = 0.0,
    var acceleratorMax: Double = 0.0,
    var gear: Int = 0, // Gear position
    var bendingAngle: Double = 0.0,
    var vehicle_type: Int = 0,
    var vehicleType: String = "",
    var lineLength: Float = 0f,
    var lineLengthMax: Float = 0f,
    var wireSpeed: Float = 0f,
    var wireSpeedMax: Float = 0f,
    var manualStrength: Float = 0f,
    var manualStrengthMax: Float = 0f,
    var machineStrength: Float = 0f,
    var machineStrengthMax: Float = 0f,
    var strength: Float = 0f,
    var strengthMax: Float = 0f,
    var fishingControlMode: String? = null,
    var fishingDuration: Int = 0,

    var offset_x: Float? = null,
    var offset_y: Float? = null,
    var offset_z: Float? = null,

    var eulerRotationX: Float? = null,
    var eulerRotationY: Float? = null,

    var highSpeedMode: Boolean? = null,
    var currentFrame: String? = null
) {
    // Show only settlement page; not serialized
    @Transient
    var isShowSettlementOnly: Boolean = false

    // These are compile-time constants for frameType. That field is a plain String, so it accepts
    // any text, and these three values are only the ones named here.
    companion object {
        const val FRAME_TYPE_START = "start"     // Start frame
        /**
         * This is the default for frameType, so a bean built without a frame type is treated as a
         * normal frame. Code that checks for the start or end frame has to compare against these
         * exact lowercase strings.
         */
        const val FRAME_TYPE_NORMAL = "normal"
        const val FRAME_TYPE_END = "end"         // End frame
    }
}
