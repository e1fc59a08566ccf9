package com.melsatra.inskmp.workkit

/**
 * Host-provided values for V1/V2 parity comparison.
 */
object WorkV1V2ParityHost {
    /**
     * Volatile makes a write on one thread visible to readers on others. The value is null until
     * the host sets it.
     */
    @Volatile
    var applicationInternalFilesDir: String? = null
}
