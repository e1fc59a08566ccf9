/*
 * A plain holder of integer and boolean settings, filled by the native parseFromBuffer from a
 * NativeBuffer. The fields are public and mutable. Nothing on the Java side validates their ranges
 * or keeps them consistent with each other.
 */
package com.melsatra.arvbmg.render.source;

import com.melsatra.insbase.nativeref.NativeBuffer;

public class RecipeData {
    /**
     * The parsing happens only in native code, so the Java side never reads the buffer itself.
     */
    public static native RecipeData parseFromBuffer(NativeBuffer recipeBuffer);

    public int recipeSchemaVersion;
    public int afSpeed;
    public int afMode;
    public int afSensitivity;
    public int blue;
    public int contrast;
    public int saturation;
    public int sharpness;
    public int noise;
    public int evBiasX10;
    public int isoMode;
    public int isoValue;
    public int shutterMode;
    public int shutterValue;
    public int awbMode;
    public int wbTemp;
    public int wbBias;
    public boolean beautyAutoEnable;
    public int beautySkinLevel;
    public int beautyRetouchLevel;
    public int autoSwitch3a;
    public int colorMode;
    public int lutType;
    public int lutLevel;
    public int meterMode;
    public int fovcFlag;
}
