/*
 * Data holder with public arrays of file URLs and assets for a media item, its lrv, raw and ins
 * data files, and live photo images.
 */
package com.melsatra.insta360.basemedia.model.work;

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset;
import com.melsatra.insta360.basemedia.util.url.InsFileUrl;

public class MediaModel {
    public InsFileUrl[] urls;
    public Asset[] assets;
    public InsFileUrl[] lrvUrls;
    public InsFileUrl[] rawUrls;
    public InsFileUrl[] insDataUrls;
    public InsFileUrl[] livePhotoImgUrls;
    public Asset[] livePhotoImgAssets;
}
