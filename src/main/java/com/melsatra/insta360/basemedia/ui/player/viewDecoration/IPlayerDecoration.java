/*
 * Factory that yields the IPlayerDecorationController driving this decoration.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration;

public interface IPlayerDecoration {

    IPlayerDecorationController buildController();
}
