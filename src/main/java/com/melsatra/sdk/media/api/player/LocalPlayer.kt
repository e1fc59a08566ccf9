/*
 * An empty marker interface that image and video players extend and preview players do not.
 */
package com.melsatra.sdk.media.api.player

interface LocalPlayer
