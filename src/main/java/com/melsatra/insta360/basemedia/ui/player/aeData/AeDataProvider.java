/*
 * Contract for a source of AE filter data: load it, check whether it is loaded and valid, then
 * read the dynamic and static buffers and the cloud update parameters.
 */
package com.melsatra.insta360.basemedia.ui.player.aeData;

import com.melsatra.arvbmg.render.filter.AEFilterCloudUpdateParam;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;

public interface AeDataProvider {
    /**
     * @return 加载结果
     */
    int load();

    boolean isLoaded();

    boolean isValid();

    NativeBufferWrapper getDynamicData();

    NativeBufferWrapper getStaticData();

    AEFilterCloudUpdateParam getCloudData();
}
