package com.melsatra.sdk.camera.core.model.option

/** The photo sub-modes are the camera protocol's own. */
typealias PhotoSubMode = insta360.messages.PhotoSubMode
