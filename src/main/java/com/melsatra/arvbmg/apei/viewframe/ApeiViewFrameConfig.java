/*
 * Input bundle that AnalyzeConfigApeiViewFrame.setConfig hands whole to native code: a panorama
 * bitmap, model paths, cache directories, a model variant and tracks. No field is checked in Java.
 */
package com.melsatra.arvbmg.apei.viewframe;

import android.graphics.Bitmap;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.source.AssetInfo;

public class ApeiViewFrameConfig {
    public Bitmap panoImage;
    public ModelIDPath[] modelIDPaths;
    public String rootDir;
    public String openclCachePath;
    public String nnapiCachePath;
    public int modelVariant;
    public AssetInfo.BigboomTrack[] bigboomTracks;
}
