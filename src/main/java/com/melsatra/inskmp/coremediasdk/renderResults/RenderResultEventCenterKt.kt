/*
 * Log tag used by the event center's info, warning and error messages.
 */
package com.melsatra.inskmp.coremediasdk.renderResults

internal const val RenderResultEventCenterLogTag = "RenderResultEventCenter"
