/*
 * Four crop values; doFilmLeakOptimized substitutes 0, 0, 1, 1 when this object is null.
 */
package com.melsatra.arvbmg.filmLeak;

public class CropInfo {
    public double x;
    public double y;
    public double z;
    public double w;
}
