package com.melsatra.arvbmg.amobile3;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;

/** Asks for the filters a burst capture's frames are rendered with. */
public interface IBurstGetClipRenderInfoCallback {
    ClipRenderInfo.FilterInfo[] onGetBurstRenderFilterInfo();
}
