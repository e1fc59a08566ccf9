/*
 * Adds a list of text items to the effect-plus-rectangle record; each item pairs a string with its
 * own point array, separate from the rectangle of the whole effect.
 */
package com.melsatra.insta360.basemedia.ui.player.params.meishe.renderInfo;

import android.graphics.PointF;

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect;

import java.util.ArrayList;

public class MeisheTextRenderInfo extends MeisheRenderInfo {
    /**
     * Stored as the list passed in, with no copy made; it is null if the caller passes null.
     */
    public ArrayList<TextRenderInfo> textRenderInfos;

    public static class TextRenderInfo {
        public PointF[] rectInfo;
        public String text;
    }

    public MeisheTextRenderInfo(IMeisheEffect meisheEffect, PointF[] pointFS, ArrayList<TextRenderInfo> textRenderInfos) {
        super(meisheEffect, pointFS);
        this.textRenderInfos = textRenderInfos;
    }

    public MeisheTextRenderInfo(IKMPMeisheEffect kmpMeisheEffect, PointF[] pointFS, ArrayList<TextRenderInfo> textRenderInfos) {
        super(kmpMeisheEffect, pointFS);
        this.textRenderInfos = textRenderInfos;
    }
}
