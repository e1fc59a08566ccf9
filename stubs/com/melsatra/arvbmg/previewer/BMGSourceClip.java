package com.melsatra.arvbmg.previewer;

/**
 * Stand-in for the engine's previewer source clip (the native previewer is not rebuilt): one clip
 * of a previewer source, as its subclasses in BMGPreviewerSource describe it.
 */
public abstract class BMGSourceClip {

    /** The clip's (first) file. */
    public abstract String getUrl();
}
