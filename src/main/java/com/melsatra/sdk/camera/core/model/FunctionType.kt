/*
 * Three function kinds (none, photo, video), with no protocol value attached.
 */
package com.melsatra.sdk.camera.core.model

enum class FunctionType { NONE, PHOTO, VIDEO }
