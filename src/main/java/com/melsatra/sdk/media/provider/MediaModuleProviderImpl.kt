/*
 * Declares an implementation of MediaModuleProvider with no members of its own.
 */
package com.melsatra.sdk.media.provider

import com.melsatra.sdk.bridge.media.MediaModuleProvider

class MediaModuleProviderImpl : MediaModuleProvider
