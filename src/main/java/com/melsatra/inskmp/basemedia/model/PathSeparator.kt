/*
 * Exposes the platform file separator from java.io.File as a shared value.
 */
package com.melsatra.inskmp.basemedia.model

import java.io.File

object PathSeparator {
    val separator: String = File.separator
}
