/*
 * Holds a single string constant for a cloud sample type.
 */
package com.melsatra.inskmp.network.cloud.model

object CloudSampleType {
    const val Marquez: String = "MM"
}
