/*
 * Declares read-only access to a watermark enabled flag, a resources path and an
 * IWatermarkRectCalculator.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;

public interface IWatermarkParams {

    boolean isWatermarkEnabled();

    String getWatermarkResourcesPath();

    IWatermarkRectCalculator getWatermarkRectCalculator();
}
