package com.melsatra.inskmp.coremediasdk.playerEngine

/**
 * Log tag for engine messages; the state machine logs under its own tag.
 */
const val PlayerEngineLogTag ="PlayerEngine"
