package com.melsatra.sdk.camera.core.model.photography

/**
 * The two semantic exposure modes the linkage exposes. `ISO_PRIORITY` / `SHUTTER_PRIORITY` /
 * `MANUAL` programs all map to [MANUAL].
 */
enum class ExposureMode { AUTO, MANUAL }
