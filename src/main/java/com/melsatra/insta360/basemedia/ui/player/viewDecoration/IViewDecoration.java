/*
 * Extends the KMP view decoration so it can build its own IViewController and copy itself.
 * Defaults give no decoration data, no AR dashboard template, a prepare result of 0 and an empty
 * prepared-info string.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration;

import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration;
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.KMPDecorationType;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;

public interface IViewDecoration extends IKMPViewDecoration {

    IViewController buildViewController();

    IViewDecoration copy();

    @Override
    KMPDecorationType getDecorationType();

    @Override
    default Object getDecorationData() {
        return null;
    }

    @Override
    boolean isUseWebView();

    default boolean isArDashboardTemplate() {
        return false;
    }

    default int prepare(IMediaParams params) {
        return 0;
    }

    @Override
    default String getPreparedInfo() {
        return "";
    }
}
