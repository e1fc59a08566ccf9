/*
 * Pairs a file URL with its parsed extra info asset, and places such pairs into an array of slots
 * chosen by the media's sub type. fillFiles first resolves the sub type. Unknown types, forced
 * calls and some photo and video types write to defaultIndex. Plain video types pick a slot from a
 * two-character flag, and every other type replaces the whole array. An array is padded with nulls
 * when the slot lies beyond its end.
 */
package com.melsatra.insta360.basemedia.model.work.utils;

import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants;
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset;

import java.util.Arrays;

public class UrlAsset {

    public String url;
    public ExtraInfoAsset asset;

    public UrlAsset(String url, ExtraInfoAsset asset) {
        this.url = url;
        this.asset = asset;
        // A null asset is replaced by one created and parsed from the URL.
        if (this.asset == null) {
            this.asset = createExtraInfoAsset(url);
        }
    }

    private ExtraInfoAsset createExtraInfoAsset(String url) {
        ExtraInfoAsset asset = AssetBridge.INSTANCE.createExtraInfoAsset(url, false);
        asset.parse(1);
        return asset;
    }

    private static UrlAsset[] getUrlAssetArray(UrlAsset[] oldArray, int minLength) {
        // Never shrinks: a short array is copied and padded with nulls, otherwise the same array
        // is returned, so the write that follows changes the caller's array in place.
        return oldArray.length < minLength ? Arrays.copyOf(oldArray, minLength) : oldArray;
    }

    public static UrlAsset[] fillFiles(int subMediaType, boolean isForce, UrlAsset[] oldArray,
                                       UrlAsset neoAsset, String originalFlag, int defaultIndex) {
        UrlAsset[] newArray;

        AssetConstants.SubMediaType type = AssetConstants.SubMediaType.fromValue(subMediaType);
        if (type == null) {
            newArray = getUrlAssetArray(oldArray, defaultIndex + 1);
            // For a non-negative defaultIndex this check always passes, since the array was grown
            // to defaultIndex + 1.
            if (defaultIndex < newArray.length) {
                newArray[defaultIndex] = neoAsset;
            }
            return newArray;
        }

        if (isForce) {
            newArray = getUrlAssetArray(oldArray, defaultIndex + 1);
            if (defaultIndex < newArray.length) {
                newArray[defaultIndex] = neoAsset;
            }
        } else {
            // The first two case groups behave exactly like the forced path.
            switch (type) {
                case PHOTO_BURST:
                case PHOTO_AEB_NIGHT_MODE:
                case PHOTO_STARLAPSE:
                case PHOTO_INTERVALSHOOTING:
                case PHOTO_HDR: {
                    newArray = getUrlAssetArray(oldArray, defaultIndex + 1);
                    if (defaultIndex < newArray.length) {
                        newArray[defaultIndex] = neoAsset;
                    }
                    break;
                }
                case VIDEO_LOOPER_RECORD:
                case VIDEO_DRIVING_RECORD:
                case VIDEO_IEV: {
                    newArray = getUrlAssetArray(oldArray, defaultIndex + 1);
                    if (defaultIndex < newArray.length) {
                        newArray[defaultIndex] = neoAsset;
                    }
                    break;
                }
                case VIDEO_VIRTUAL_GIMBAL:
                case VIDEO_PURE:
                case VIDEO_SELFIE:
                case VIDEO_FPV:
                case VIDEO_MOVIE:
                case VIDEO_SLOWMOTION:
                case VIDEO_SUPER_RECORD:
                case VIDEO_TIMESHIFT:
                case VIDEO_HDR:
                case VIDEO_BULLETTIME:
                case VIDEO_STATIC_TIMELAPSE:
                case VIDEO_TIMELAPSE:
                // originalFlag must be non-null for these types, since a string switch on null
                // throws NullPointerException.
                case VIDEO_NORMAL: {
                    // each flag selects a fixed slot in the array
                    switch (originalFlag) {
                        // Flag to slot: "00" goes to 0, "10" to 1, "01" to 2 and "11" to 3. For
                        // example, a one-element array with "11" grows to four elements; slots 1
                        // and 2 stay null and slot 3 gets the new asset.
                        case "00":
                            newArray = getUrlAssetArray(oldArray, 1);
                            newArray[0] = neoAsset;
                            break;
                        case "01":
                            newArray = getUrlAssetArray(oldArray, 3);
                            newArray[2] = neoAsset;
                            break;
                        case "10":
                            newArray = getUrlAssetArray(oldArray, 2);
                            newArray[1] = neoAsset;
                            break;
                        case "11":
                            newArray = getUrlAssetArray(oldArray, 4);
                            newArray[3] = neoAsset;
                            break;
                        default:
                            // An unrecognised flag drops the new asset and returns the array
                            // unchanged.
                            newArray = oldArray;
                            break;
                    }
                    break;
                }
                default: {
                    // Any other known type discards the old entries and keeps only the new asset.
                    newArray = new UrlAsset[] {neoAsset};
                    break;
                }
            }
        }
        return newArray;
    }
}
