/*
 * Names the two video codecs an SDK value can take, H.264 and H.265.
 */
package com.melsatra.sdk.camera.core.model

enum class CodecType { H264, H265 }
