/*
 * Names frame type value 1 as metadata for integer frame types.
 */
package com.melsatra.inskmp.network.cloud.model

const val FRAME_TYPE_METADATA = 1
