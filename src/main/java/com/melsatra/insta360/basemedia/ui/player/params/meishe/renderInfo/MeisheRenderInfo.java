/*
 * Holds one Meishe effect, referenced through either the older or the v2 effect interface,
 * together with an array of points giving its rectangle on screen.
 */
package com.melsatra.insta360.basemedia.ui.player.params.meishe.renderInfo;

import android.graphics.PointF;

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect;

public class MeisheRenderInfo {
    public IMeisheEffect meisheEffect;
    public IKMPMeisheEffect kmpMeisheEffect;
    public PointF[] rectInfo;

    /**
     * Sets only meisheEffect, so kmpMeisheEffect stays null; the constructor below does the
     * reverse.
     */
    public MeisheRenderInfo(IMeisheEffect meisheEffect, PointF[] pointFS) {
        this.meisheEffect = meisheEffect;
        this.rectInfo = pointFS;
    }

    public MeisheRenderInfo(IKMPMeisheEffect kmpMeisheEffect, PointF[] pointFS) {
        this.kmpMeisheEffect = kmpMeisheEffect;
        this.rectInfo = pointFS;
    }
}
