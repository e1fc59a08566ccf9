/*
 * Tracks one coordinate. Each predict call moves position and velocity forward by one fixed time
 * step, using a known acceleration. Each update call then corrects that estimate with a
 * measurement, weighted by the measurement's accuracy against the current uncertainty. Callers
 * seed the filter with setState and then alternate predict and update. The 2x2 covariance p00..p11
 * is the state both steps read and rewrite.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.gps

/**
 * One-axis constant-velocity Kalman filter: the state is position and velocity, with their
 * covariance. [processNoise] is the standard deviation of the acceleration noise per time step.
 */
class KalmanFilter(private val timeStep: Double, private val processNoise: Double) {
    var position = 0.0
        private set
    var velocity = 0.0
        private set
    private var p00 = 1.0
    private var p01 = 0.0
    private var p10 = 0.0
    private var p11 = 1.0

    fun setState(position: Double, velocity: Double, accuracy: Double) {
        this.position = position
        this.velocity = velocity
        p00 = accuracy * accuracy
        p01 = 0.0
        p10 = 0.0
        p11 = accuracy * accuracy
    }

    fun predict(acceleration: Double) {
        val dt = timeStep
        position += velocity * dt + 0.5 * acceleration * dt * dt
        velocity += acceleration * dt
        val q = processNoise * processNoise
        // The covariance grows by F P Fᵀ plus white acceleration noise. For example, with dt = 1,
        // q = 1 and P the identity, p00 goes from 1 to 1 + 1 + 0.25 = 2.25.
        val n00 = p00 + dt * (p10 + p01) + dt * dt * p11 + q * dt * dt * dt * dt / 4
        val n01 = p01 + dt * p11 + q * dt * dt * dt / 2
        val n10 = p10 + dt * p11 + q * dt * dt * dt / 2
        val n11 = p11 + q * dt * dt
        p00 = n00
        p01 = n01
        p10 = n10
        p11 = n11
    }

    fun update(measurement: Double, accuracy: Double) {
        // Only position is measured, so the gains come from the first column, p00 and p10. If both
        // p00 and accuracy are zero, s is 0 and the gains become NaN.
        val s = p00 + accuracy * accuracy
        val k0 = p00 / s
        val k1 = p10 / s
        val residual = measurement - position
        position += k0 * residual
        velocity += k1 * residual
        // The old first-row values are saved because p00 and p01 are overwritten before the p10
        // and p11 lines use them.
        val o00 = p00
        val o01 = p01
        p00 -= k0 * o00
        p01 -= k0 * o01
        p10 -= k1 * o00
        p11 -= k1 * o01
    }
}
