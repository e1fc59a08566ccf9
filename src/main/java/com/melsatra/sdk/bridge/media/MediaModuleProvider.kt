package com.melsatra.sdk.bridge.media

/** What the media SDK gives the camera SDK. */
interface MediaModuleProvider
