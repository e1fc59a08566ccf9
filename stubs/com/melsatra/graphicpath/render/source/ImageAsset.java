// Stand-in for the render engine's image asset (the native engine is not rebuilt): the image is
// opened as the Asset stand-in opens it (a local file, or a url read into the cache folder) and
// parse reads its size and type from the file. Its EXIF and XMP items are kept per file with the
// asset's extra metadata (save() keeps them for the assets opened on that file later); a plain
// image holds no recipe.
package com.melsatra.graphicpath.render.source;

import android.util.Pair;

import com.melsatra.arvbmg.render.source.ImageAssetPlatform;
import com.melsatra.arvbmg.render.source.RecipeData;
import com.melsatra.insbase.nativeref.NativeBuffer;

import java.nio.charset.StandardCharsets;

/**
 * An image the engine has opened from a uri (a local file or a url read through the cache
 * folder); its metadata comes from ImageAssetPlatform.
 */
public class ImageAsset extends ImageAssetPlatform {
    /** A local image file. */
    public ImageAsset(String path) {
        this(path, null, 0);
    }

    public ImageAsset(String uri, String cacheDir) {
        this(uri, cacheDir, 0);
    }

    /** netId: the network to read a remote uri through (0 for the default one). */
    public ImageAsset(String uri, String cacheDir, long netId) {
        super(Asset.open(uri, cacheDir, null));
    }

    private static final String EXIF = "exif:";
    private static final String XMP = "xmp:";
    private static final String XMP_PACKET = "xmp-packet";

    private String text(String key) {
        MetadataValue value = getExtraMetadata(key);
        if (value == null) return null;
        NativeBuffer buffer = value.getBuffer();
        byte[] bytes = buffer.get(0, (int) buffer.size(), new byte[(int) buffer.size()], 0);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void put(String key, Object value) {
        setExtraMetadata(key, new MetadataValue(String.valueOf(value)));
    }

    @Override
    public boolean loadData() {
        return parse().parseResult;
    }

    @Override
    public String getExifMetadata(String tag) {
        // A tag the image does not hold reads as empty text, as the asset's callers take it.
        String value = text(EXIF + tag);
        return value == null ? "" : value;
    }

    @Override
    public void setExifMetadata(String tag, String value) {
        put(EXIF + tag, value);
    }

    @Override
    public String getXmpMetadata(String tag) {
        String value = text(XMP + tag);
        return value == null ? "" : value;
    }

    @Override
    public void setXmpMetadata(String tag, String value) {
        put(XMP + tag, value);
    }

    @Override
    public int getIntXmpMetaData(String tag) {
        String value = text(XMP + tag);
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Override
    public void setIntXmpMetadata(String tag, int value) {
        put(XMP + tag, value);
    }

    @Override
    public float getFloatXmpMetaData(String tag) {
        String value = text(XMP + tag);
        return value == null ? 0 : Float.parseFloat(value);
    }

    @Override
    public void setFloatXmpMetadata(String tag, float value) {
        put(XMP + tag, value);
    }

    @Override
    public double getDoubleXmpMetaData(String tag) {
        String value = text(XMP + tag);
        return value == null ? 0 : Double.parseDouble(value);
    }

    @Override
    public void setDoubleXmpMetadata(String tag, double value) {
        put(XMP + tag, value);
    }

    @Override
    public boolean getBoolXmpMetaData(String tag) {
        return Boolean.parseBoolean(text(XMP + tag));
    }

    @Override
    public void setBoolXmpMetadata(String tag, boolean value) {
        put(XMP + tag, value);
    }

    @Override
    public Pair<Integer, Integer> getRationalXmpMetaData(String tag) {
        String value = text(XMP + tag);
        if (value == null) return new Pair<>(0, 0);
        String[] parts = value.split("/");
        return new Pair<>(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    @Override
    public void setRationalXmpMetadata(String tag, Pair<Integer, Integer> value) {
        put(XMP + tag, value.first + "/" + value.second);
    }

    @Override
    public boolean nativeSetXmpPacket(String value) {
        put(XMP_PACKET, value);
        return true;
    }

    @Override
    public String nativeGetXmpPacket() {
        return text(XMP_PACKET);
    }

    @Override
    public RecipeData getRecipeData() {
        return null;
    }
}
