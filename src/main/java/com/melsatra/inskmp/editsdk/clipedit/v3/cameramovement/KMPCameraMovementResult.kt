package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

/**
 * The outcome of parsing or converting a camera movement: the movement, or why there is none.
 */
sealed class KMPCameraMovementResult {

    data class Success(val value: KMPCameraMovement) : KMPCameraMovementResult()

    data class Failure(val reason: Reason, val message: String) : KMPCameraMovementResult() {
        /**
         * The step of the parse chain that gave up.
         */
        enum class Reason {
            CheckParams,
            DecryptString,
            DecodeString,
            ParseTemplate,
            Unsupported,
        }
    }
}
