/*
 * Keeps all of IDurationStrategy's defaults unchanged, with no overrides.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

object DefaultDurationBehavior : IDurationStrategy
