package com.melsatra.sdk.camera.service.capture.json

/** A value given as numerator / denominator, e.g. a shutter speed of 1/100 s. */
data class Fraction(val numerator: Double, val denominator: Double)
