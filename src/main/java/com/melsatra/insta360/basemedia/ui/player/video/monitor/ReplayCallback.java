/*
 * Listener contract for timing a replay: start and end events for each ReplayPhase with a thread
 * id, play start and end, and updates of project, playback, proxy-delegate and reload state.
 */
package com.melsatra.insta360.basemedia.ui.player.video.monitor;

import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.video.IPlayVideoParams;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;

import java.util.List;

public interface ReplayCallback {
    /**
     * isMainThread is a boxed Boolean, so implementations may receive null here.
     */
    void onPhaseStart(ReplayPhase phase, long threadId, int tag, Boolean isMainThread, String value);

    void onPhaseEnd(ReplayPhase phase, long threadId, String value);

    void onPlayStart();

    void onPlayEnd(int successVersion);

    void updateInfo(IProjectParams params, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegates);

    void updateReload(boolean reloadMode);
}
