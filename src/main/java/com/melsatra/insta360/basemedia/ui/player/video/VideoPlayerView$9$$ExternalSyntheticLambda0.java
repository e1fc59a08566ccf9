package com.melsatra.insta360.basemedia.ui.player.video;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Callable that returns the result of a static VideoPlayerView$9 method called with the eight
 * stored values, in constructor order. Their order must match that method's parameter order. The
 * stored lists are references, not copies.
 */
public final class VideoPlayerView$9$$ExternalSyntheticLambda0 implements Callable {
    public final VideoPlayerView$9 f$0;
    public final int f$1;
    public final IProjectParams f$2;
    public final IPlayVideoParams f$3;
    public final List f$4;
    public final List f$5;
    public final List f$6;
    public final List f$7;

    public VideoPlayerView$9$$ExternalSyntheticLambda0(VideoPlayerView$9 videoPlayerView$9, int i, IProjectParams iProjectParams, IPlayVideoParams iPlayVideoParams, List list, List list2, List list3, List list4) {
        this.f$0 = videoPlayerView$9;
        this.f$1 = i;
        this.f$2 = iProjectParams;
        this.f$3 = iPlayVideoParams;
        this.f$4 = list;
        this.f$5 = list2;
        this.f$6 = list3;
        this.f$7 = list4;
    }

    @Override
    public final Object call() {
        return VideoPlayerView$9.$r8$lambda$mTGJ8GadtHL3RMI36M0NYQu6mDk(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7);
    }
}
