/*
 * Declares KMPListener, an empty interface with no members of its own.
 */
package com.melsatra.inskmp.share.common.utils

interface KMPListener
