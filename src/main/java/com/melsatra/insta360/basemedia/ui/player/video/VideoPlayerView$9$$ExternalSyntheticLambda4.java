package com.melsatra.insta360.basemedia.ui.player.video;

import java.util.HashMap;
import java.util.List;

/**
 * Runnable that forwards the ten stored values, in constructor order, to a static
 * VideoPlayerView$9 method. The lists and map are references, so edits made to them before run
 * reach that method.
 */
public final class VideoPlayerView$9$$ExternalSyntheticLambda4 implements Runnable {
    public final VideoPlayerView$9 f$0;
    public final List f$1;
    public final List f$2;
    public final IPlayVideoParams f$3;
    public final IProjectParams f$4;
    public final List f$5;
    public final HashMap f$6;
    public final List f$7;
    public final List f$8;
    public final List f$9;

    public VideoPlayerView$9$$ExternalSyntheticLambda4(VideoPlayerView$9 videoPlayerView$9, List list, List list2, IPlayVideoParams iPlayVideoParams, IProjectParams iProjectParams, List list3, HashMap hashMap, List list4, List list5, List list6) {
        this.f$0 = videoPlayerView$9;
        this.f$1 = list;
        this.f$2 = list2;
        this.f$3 = iPlayVideoParams;
        this.f$4 = iProjectParams;
        this.f$5 = list3;
        this.f$6 = hashMap;
        this.f$7 = list4;
        this.f$8 = list5;
        this.f$9 = list6;
    }

    @Override
    public final void run() {
        VideoPlayerView$9.$r8$lambda$xsdSD_ykD3kxJxzx1phB1wgbmRI(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9);
    }
}
