/*
 * Input bundle for the film-leak calls; doFilmLeakOptimized unpacks each field and defaults a null
 * crop or flip.
 */
package com.melsatra.arvbmg.filmLeak;

public class FilmLeakParam {
    public CropInfo cropInfo;
    public String leakAssetPath;
    public FlipInfo flipInfo;
    public int leakStyle;
    public boolean isNumberEnable;
    public String numberAssetPath;
    public String timeStampStr;
}
