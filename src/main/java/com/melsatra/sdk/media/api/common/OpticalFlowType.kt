/*
 * Maps three optical flow types to Long raw values 0 to 2.
 */
package com.melsatra.sdk.media.api.common

enum class OpticalFlowType(val rawValue: Long) {
    DynamicStitch(0),
    Disflow(1),
    AiFlow(2),
}
