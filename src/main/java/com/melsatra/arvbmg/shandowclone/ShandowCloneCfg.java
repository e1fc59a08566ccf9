package com.melsatra.arvbmg.shandowclone;

import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;

/**
 * The setup of a shadow-clone analysis: the flat output size, the segmentation models, the anchor
 * file, the cache dir, the body thickness threshold, the clip's stabilizer and its lens offset.
 */
public class ShandowCloneCfg {
    public int flatImgWidth;
    public int flatImgHeight;
    public ModelIDPath[] modelIDPathList;
    public String anchorFilePath;
    public String cacheDir;
    public float thickThr;
    public BMGStabilizer stabilizer;
    public String offset;
}
