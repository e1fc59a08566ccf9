/*
 * Wraps an AutoPanoCutFilterResKit in an SDK-side class that exposes it only as a read-only
 * property.
 */
package com.melsatra.inskmp.editsdk.bmg.algorithm

import com.melsatra.algorithm.AutoPanoCutFilter

public class AutoPanoCutFilterResKitContainer(
    autoPanoCutFilterResKit: AutoPanoCutFilter.AutoPanoCutFilterResKit,
) {
    public val autoPanoCutFilterResKit: AutoPanoCutFilter.AutoPanoCutFilterResKit = autoPanoCutFilterResKit
}
