/*
 * Static queries about encode and decode capability that native code answers. The static block
 * calls ARVBMGLibsLoader.load() before any of them can run, and the Java methods only forward
 * their arguments and return the native result.
 */
package com.melsatra.arvbmg.util;

import com.melsatra.graphicpath.render.source.CloudAsset;
import com.melsatra.graphicpath.render.source.VideoAsset;

public class CodecConfigUtil {

    static {
        ARVBMGLibsLoader.load();
    }

    public native static boolean IsEncodeSupportBt709(String[] assets, long[] filesize, boolean forcemp4);

    /**
     * Routes to a separately named private native method, so the CloudAsset variant gets its own
     * native entry apart from the VideoAsset overload that shares this public name.
     */
    public static boolean IsEncodeSupportBt709Asset(CloudAsset[] assets, boolean forcemp4) {
        return IsEncodeSupportBt709CloudAsset(assets, forcemp4);
    }

    private native static boolean IsEncodeSupportBt709CloudAsset(CloudAsset[] assets, boolean forcemp4);

    public native static boolean IsEncodeSupportBt709Asset(VideoAsset[] assets, boolean forcemp4);

    public native static void nativeSetSupportCodecEncode709(boolean allowSupport709InApp);

    public native static boolean isDecoderSupportHardwarebufferMaxImage(int imageNum);

    /**
     * check for global use
     */
    public native static boolean isValidImageSizeForFfmpeg(int width, int height);

    /**
     * check for ffmpeg usage to confirm if ffmpeg will work
     */
    public static boolean isSupportedImageSize(int width, int height)
    {
        return isValidImageSizeForFfmpeg(width,height);
    }
}
