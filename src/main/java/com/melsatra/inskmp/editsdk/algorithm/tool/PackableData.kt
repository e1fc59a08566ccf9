/*
 * Serializable abstract base whose concrete subtypes are resolved through packableDataModule.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

import kotlinx.serialization.Serializable

@Serializable
abstract class PackableData
