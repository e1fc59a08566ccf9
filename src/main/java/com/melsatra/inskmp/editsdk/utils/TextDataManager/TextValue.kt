/*
 * Sealed marker interface, so its implementations must be in this package and module.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

sealed interface TextValue
