/*
 * Declares a provider with a boolean-returning init and a get that returns PlaybackParams.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;

public interface ISubPlaybackParamsProvider {

    boolean init();

    PlaybackParams get();
}
