package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.insta360.basemedia.ui.player.delegate.MultiViewDelegate;

import java.util.List;

/**
 * Runnable that passes the five values given at construction to a static VideoPlayerView method,
 * in the same order. The fields are final, but the lists are references, so changes made to them
 * before run are seen.
 */
public final class VideoPlayerView$$ExternalSyntheticLambda75 implements Runnable {
    public final VideoPlayerView f$0;
    public final List f$1;
    public final int f$2;
    public final List f$3;
    public final MultiViewDelegate f$4;

    public VideoPlayerView$$ExternalSyntheticLambda75(VideoPlayerView videoPlayerView, List list, int i, List list2, MultiViewDelegate multiViewDelegate) {
        this.f$0 = videoPlayerView;
        this.f$1 = list;
        this.f$2 = i;
        this.f$3 = list2;
        this.f$4 = multiViewDelegate;
    }

    @Override
    public final void run() {
        VideoPlayerView.$r8$lambda$tYq5FzUQF3yLLm_VgwV33YEzXJ4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4);
    }
}
