/*
 * Two flip values; doFilmLeakOptimized sends 0 and 0 when this object is null.
 */
package com.melsatra.arvbmg.filmLeak;

public class FlipInfo {
    public double x;
    public double y;
}
