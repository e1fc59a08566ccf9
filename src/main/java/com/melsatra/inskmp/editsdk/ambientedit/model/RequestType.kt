/*
 * Enumerates three serializable request kinds, encoded by constant name, not ordinal.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
enum class RequestType { COVER, FILM, SINGLE_ALGO }
