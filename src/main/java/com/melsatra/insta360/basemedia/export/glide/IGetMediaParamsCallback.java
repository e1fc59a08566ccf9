/*
 * Supplies media parameters and a work list on demand; IGlideExportable takes one through
 * setGetMediaParamsCallback.
 */
package com.melsatra.insta360.basemedia.export.glide;

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;

import java.util.List;

/**
 * 获取 mediaParams 与 work 列表
 */
public interface IGetMediaParamsCallback {
    IMediaParams getMediaParams();

    List<IWorkV2> getWorkList();
}
