/*
 * Declares a getter and setter pair through which callers read and replace a list of CropViewRect
 * entries.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.insta360.basemedia.ui.player.params.CropViewRect;

import java.util.List;

public interface ICropViewRectParams {

    List<CropViewRect> getCropViewRectList();

    void setCropViewRectList(List<CropViewRect> list);
}
