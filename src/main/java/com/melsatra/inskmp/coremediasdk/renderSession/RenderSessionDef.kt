/*
 * Defines the constant log tag string RenderSession for this package.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

const val RenderSessionLogTag = "RenderSession"
