/*
 * Declares an empty singleton object with no members or state.
 */
package com.melsatra.sdk.media.api.common

object ModelManager
