package com.melsatra.sdk.camera.core.model.photography

/**
 * Capability tier selecting which exposure-linkage strategy runs.
 */
enum class ExposureLinkageTier {
    /**
     * Mode switches keep the current ISO and shutter, and forward linkage is never active.
     */
    DISABLED,
    NEW_FROM_RS,
    NEW_FROM_X3,
    EXPOSURE_FIRST,
    AUTO_M_APART,
}
