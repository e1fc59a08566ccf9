/*
 * Carries three required offset strings and an optional fourth, defaulting to null.
 */
package com.melsatra.sdk.media.core.model

data class OffsetData(val offsetV1:String,val offsetV2:String,val offsetV3:String,val offsetV6:String?=null)
