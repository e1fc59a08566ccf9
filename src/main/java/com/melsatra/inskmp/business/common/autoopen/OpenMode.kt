/*
 * Defines the two open modes, STRICT and BEST_EFFORT, as a serializable enum.
 */
package com.melsatra.inskmp.business.common.autoopen

import kotlinx.serialization.Serializable

@Serializable
enum class OpenMode { STRICT, BEST_EFFORT }
