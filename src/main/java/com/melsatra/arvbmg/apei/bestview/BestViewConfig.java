/*
 * Plain holder of settings: frame rate, sources, stabilizer, cover size, paths, frame indexes,
 * in-camera bytes, debug flags and a panorama bitmap. Cover size defaults to 0×0 and both flags
 * default to false.
 */
package com.melsatra.arvbmg.apei.bestview;

import android.graphics.Bitmap;

import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.graphicpath.render.util.Stabilizer;

/**
 * 推荐配置
 **/
public class BestViewConfig {

    public float fps;
    public String[] urls;
    public VideoAsset asset;
    public Stabilizer stabilizer;
    public int coverWidth = 0;
    public int coverHeight = 0;

    public String triggerSource;
    public String inCameraDataPath;
    public String rootDir;
    public int[] frameIndexes;
    public String debugPath;
    public byte[] inCameraBuffer;

    public boolean isDebug = false;
    public boolean writeImage = false;
    public Bitmap panoImage;

}
