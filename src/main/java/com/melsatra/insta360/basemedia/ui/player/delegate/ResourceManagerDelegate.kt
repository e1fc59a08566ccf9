/*
 * Declares a nullable resource manager for classes that delegate resource access.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate

import com.melsatra.arvbmg.Applets.ResourceManagerInterface

interface ResourceManagerDelegate {
    val resourceManager: ResourceManagerInterface?
}
