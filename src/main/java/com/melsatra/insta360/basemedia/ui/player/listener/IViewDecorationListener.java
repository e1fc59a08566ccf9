/*
 * Merges time conversion and sphere-to-screen position conversion into one listener type.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

public interface IViewDecorationListener extends ITimeConvertListener, IPositionConvertListener {
}
