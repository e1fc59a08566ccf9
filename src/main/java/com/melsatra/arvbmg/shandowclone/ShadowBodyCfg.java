package com.melsatra.arvbmg.shandowclone;

import com.melsatra.arvbmg.render.gyro.BMGStabilizer;

/**
 * The setup of a shadow-body analysis: the flat output size, the clip's stabilizer, the cache
 * dirs, how many frames a body stays, the clip's lens offset, and whether the even fragments play
 * backwards.
 */
public class ShadowBodyCfg {
    public int flatImgWidth;
    public int flatImgHeight;
    public BMGStabilizer stabilizer;
    public String cacheDir;
    public String assetCacheDir;
    public int stayTime;
    public String offset;
    public boolean inverseEnvenFramgent;
}
