/*
 * Holds one timestamped sample of three-axis gyroscope and accelerometer readings, all defaulting
 * to zero.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

// only for mono
class MonoGyroData() {
    var gyroX:Double = 0.0
    var gyroY:Double = 0.0
    var gyroZ:Double = 0.0

    var accelX:Double = 0.0
    var accelY:Double = 0.0
    var accelZ:Double = 0.0


    var timestampMs:Double = 0.0
}
