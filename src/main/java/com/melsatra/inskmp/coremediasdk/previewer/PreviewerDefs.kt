/*
 * Module-internal tag string used when logging from the previewer code.
 */
package com.melsatra.inskmp.coremediasdk.previewer

internal const val PreviewerLogTag = "Previewer"
