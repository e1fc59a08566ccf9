// Stand-in for the render engine's media asset (the native engine is not rebuilt). An asset is
// opened from a local file, an http url (read once into the cache folder) or the extra info bytes
// themselves; parse reads the image's size and type from those bytes. Extra metadata items are
// kept per file (save() keeps them for the assets opened on that file later), and the lens offset
// is made from the image's size: one lens circle for a single fisheye image, two side by side for a
// 2:1 image. A plain image carries no gyro, exposure, thumbnail or other extra data sections, so
// their sizes are 0 and their copies null, but for the frames written to the asset. The metadata
// items a camera wrote into a file come after the image as its extra info (see withExtraInfo) and
// are read when the asset is opened; a lens file of a photo split into one file per lens (split
// type 2) is of the panorama format, as the whole photo is. A video's size is read from its stream.
package com.melsatra.graphicpath.render.source;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.melsatra.graphicpath.render.Stabilization;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.insbase.nativeref.NativeObjectRef;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handle to a native media asset (an image or a video the engine has opened).
 */
public class Asset extends NativeObjectRef {
    /** What a handle opened: a uri (with the cache folder for a remote one) or bytes. */
    private static final class Source {
        final String uri;
        final String cacheDir;
        final byte[] bytes;

        Source(String uri, String cacheDir, byte[] bytes) {
            this.uri = uri;
            this.cacheDir = cacheDir;
            this.bytes = bytes;
        }
    }

    private static final AtomicLong sNextRef = new AtomicLong(1);
    private static final Map<Long, Source> sSources = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, byte[]>> sSavedMetadata = new ConcurrentHashMap<>();
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "insv", "mov", "lrv"};
    private static final byte[] EXTRA_INFO_MAGIC = "EXTRAINF".getBytes(StandardCharsets.US_ASCII);

    private final Source mSource;
    private final Map<String, byte[]> mMetadata = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> mFrames = new ConcurrentHashMap<>();
    private String mLocalPath;
    private int mWidth;
    private int mHeight;

    /** Registers what a handle opens and returns the handle. */
    static long open(String uri, String cacheDir, byte[] bytes) {
        long ref = sNextRef.getAndIncrement();
        sSources.put(ref, new Source(uri, cacheDir, bytes));
        return ref;
    }

    public Asset(long nativePtr) {
        super(nativePtr, "Asset");
        Source source = sSources.remove(nativePtr);
        mSource = source != null ? source : new Source(null, null, null);
        if (mSource.bytes != null) {
            mMetadata.putAll(readExtraInfo(mSource.bytes));
        } else if (mSource.uri != null && new File(mSource.uri).isFile()) {
            readExtraInfo(new File(mSource.uri));
        }
        if (mSource.uri != null) {
            Map<String, byte[]> saved = sSavedMetadata.get(mSource.uri);
            if (saved != null) mMetadata.putAll(saved);
        }
    }

    /**
     * A file's bytes with its extra info after them: each item's key and value, then the items'
     * length and a marker.
     */
    public static byte[] withExtraInfo(byte[] file, Map<String, byte[]> items) throws IOException {
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(info);
        for (Map.Entry<String, byte[]> item : items.entrySet()) {
            out.writeUTF(item.getKey());
            out.writeInt(item.getValue().length);
            out.write(item.getValue());
        }
        int length = info.size();
        out.writeInt(length);
        out.write(EXTRA_INFO_MAGIC);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(file);
        all.write(info.toByteArray());
        return all.toByteArray();
    }

    // Metadata saved on the asset's uri stays over what the file holds. Only the file's end is read.
    private void readExtraInfo(File file) {
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
            int tail = EXTRA_INFO_MAGIC.length + 4;
            if (in.length() < tail) return;
            in.seek(in.length() - tail);
            long length = in.readInt() + (long) tail;
            if (length < tail || length > in.length()) return;
            byte[] end = new byte[(int) length];
            in.seek(in.length() - length);
            in.readFully(end);
            for (Map.Entry<String, byte[]> item : readExtraInfo(end).entrySet()) {
                mMetadata.putIfAbsent(item.getKey(), item.getValue());
            }
        } catch (IOException ignored) {
            // An unreadable file has no extra info; parse reports the failure.
        }
    }

    private static Map<String, byte[]> readExtraInfo(byte[] file) {
        Map<String, byte[]> items = new HashMap<>();
        int tail = file.length - EXTRA_INFO_MAGIC.length;
        if (tail < 4 || !Arrays.equals(Arrays.copyOfRange(file, tail, file.length), EXTRA_INFO_MAGIC)) return items;
        try {
            int length = new DataInputStream(new ByteArrayInputStream(file, tail - 4, 4)).readInt();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(file, tail - 4 - length, length));
            while (in.available() > 0) {
                String key = in.readUTF();
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                items.put(key, value);
            }
        } catch (IOException | IndexOutOfBoundsException e) {
            items.clear();
        }
        return items;
    }

    public boolean hasMetadata(String tag) {
        return mMetadata.containsKey(tag);
    }

    /** Reads the parts of the asset the flags name (such as its metadata or its extra info). */
    public ExtraError parse(int flags) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try {
            if (mSource.bytes != null) {
                BitmapFactory.decodeByteArray(mSource.bytes, 0, mSource.bytes.length, bounds);
            } else if (mSource.uri != null) {
                mLocalPath = localFile().getPath();
                readExtraInfo(new File(mLocalPath));
                if (isVideo()) {
                    mWidth = (int) number(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    mHeight = (int) number(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    return new ExtraError(true, 0, "", "");
                }
                BitmapFactory.decodeFile(mLocalPath, bounds);
            }
        } catch (Exception e) {
            return new ExtraError(false, -1, "Asset", "cannot read " + mSource.uri + ": " + e.getMessage());
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return new ExtraError(false, -2, "Asset", "not an image: " + mSource.uri);
        }
        mWidth = bounds.outWidth;
        mHeight = bounds.outHeight;
        return new ExtraError(true, 0, "", "");
    }

    public ExtraError parse() {
        return parse(0);
    }

    // One key of the file's metadata, or null where the file or the key can't be read.
    String probe(int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getPath());
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    double number(int key) {
        String value = probe(key);
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // A remote uri is read once into the cache folder, under a name made from the uri.
    private File localFile() throws Exception {
        String uri = mSource.uri;
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return new File(uri);
        }
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        File dir = new File(mSource.cacheDir != null ? mSource.cacheDir : System.getProperty("java.io.tmpdir"), "asset-cache");
        File file = new File(dir, Integer.toHexString(uri.hashCode()) + "_" + name);
        if (!file.isFile()) {
            dir.mkdirs();
            try (InputStream input = new URL(uri).openStream()) {
                Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return file;
    }

    /** Writes the metadata changed since parsing back to the file. */
    public void save() {
        if (mSource.uri != null) {
            sSavedMetadata.put(mSource.uri, new ConcurrentHashMap<>(mMetadata));
        }
    }

    public void appendNewExtraInfo(int type) {
        mFrames.putIfAbsent(type, new byte[0]);
    }

    public int writeFrame(int track, int frameCount, NativeBuffer buffer) {
        mFrames.put(track, bytes(buffer));
        return 0;
    }

    public void getAssetInfo(AssetInfo info) {
        info.isVideo = isVideo();
        info.isInsFormat = isInsFormat();
        info.isPanoFormat = isPanoramaFormat();
        info.isFisheye3dFormat = false;
        info.isBulletTimeVideo = false;
        info.isRawGyro = false;
        info.width = getWidth();
        info.height = getHeight();
        info.path = getPath();
        info.offset = getOffset();
        info.originalOffset = info.offset;
        info.cameraLensCount = getWidth() > 0 && getWidth() == getHeight() * 2 ? 2 : 1;
        info.gyroDataSize = getGyroDataSize();
        info.exposureDataSize = getExposureDataSize();
    }

    public boolean isVideo() {
        String uri = mSource.uri != null ? mSource.uri.toLowerCase(Locale.ROOT) : "";
        for (String extension : VIDEO_EXTENSIONS) {
            if (uri.endsWith("." + extension)) return true;
        }
        return false;
    }

    /**
     * The lens offset: the lens count, then per lens its circle's centre x, y and radius and its
     * yaw, pitch and roll, then the image's width and height. Empty before a successful parse.
     */
    public String getOffset() {
        if (mWidth <= 0 || mHeight <= 0) return "";
        if (mWidth == mHeight * 2) {
            int r = mHeight / 2;
            return String.format(Locale.US, "2_%d_%d_%d_0_0_0_%d_%d_%d_180_0_0_%d_%d", r, r, r, mWidth - r, r, r, mWidth, mHeight);
        }
        return String.format(Locale.US, "1_%d_%d_%d_0_0_0_%d_%d", mWidth / 2, mHeight / 2, Math.min(mWidth, mHeight) / 2, mWidth, mHeight);
    }

    public boolean isInsFormat() {
        String uri = mSource.uri != null ? mSource.uri.toLowerCase(Locale.ROOT) : "";
        return uri.endsWith(".insp") || uri.endsWith(".insv");
    }

    /** A 2:1 image holds the whole sphere, and so do the lens files of one split photo together. */
    public boolean isPanoramaFormat() {
        byte[] split = mMetadata.get("file_split_type");
        return mWidth > 0 && (mWidth == mHeight * 2 || (split != null && java.nio.ByteBuffer.wrap(split).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt() == 2));
    }

    public boolean isFisheye3D() {
        return false;
    }

    public boolean isBulletTimeVideo() {
        return false;
    }

    public boolean isRawGyro() {
        return false;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getPath() {
        return mLocalPath != null ? mLocalPath : mSource.uri;
    }

    public int getAccRange() {
        return 0;
    }

    public int getGyroRange() {
        return 0;
    }

    public int getOffsetState() {
        return 0;
    }

    public int batteryType() {
        return 0;
    }

    public int caputurLensVersion() {
        return 0;
    }

    public boolean hasSecondaryGyroData() {
        return false;
    }

    public boolean hasSecondaryExporsure() {
        return false;
    }

    public long getExtraInfoPos() {
        return 0;
    }

    public long getExtraInfoSize() {
        return 0;
    }

    public double getFirstFrameTimeOffsetMs() {
        return 0;
    }

    public MetadataValue getExtraMetadata(String key) {
        byte[] value = mMetadata.get(key);
        return value == null ? null : new MetadataValue(value, 0);
    }

    public void setExtraMetadata(String key, MetadataValue value) {
        mMetadata.put(key, bytes(value.getBuffer()));
    }

    private static byte[] bytes(NativeBuffer buffer) {
        if (buffer == null) return new byte[0];
        byte[] out = new byte[(int) buffer.size()];
        return buffer.get(0, out.length, out, 0);
    }

    private static NativeBuffer buffer(byte[] bytes) {
        if (bytes == null) return null;
        NativeBuffer buffer = NativeBuffer.createEmptyBuffer(bytes.length);
        buffer.set(0, bytes.length, bytes, 0);
        return buffer;
    }

    public NativeBuffer copyTimelapseRawDataInTimestampRange(TimeRange range) {
        return null;
    }

    public Stabilization.QuaternionData CopyQuaternionDataItems() {
        return null;
    }

    public int getExtraFrameSize(int frameType) {
        byte[] frame = mFrames.get(frameType);
        return frame == null ? 0 : frame.length;
    }

    public NativeBuffer copyExtraFrame(int frameType) {
        return buffer(mFrames.get(frameType));
    }

    /** Size in bytes of one 3A item (a plain image holds none). */
    public static int getAAAItemSize() {
        return 0;
    }

    /** Bytes of one raw exposure item: its shutter speed (a double) and its timestamp (a long). */
    public static int getRawExposureItemSize() {
        return 16;
    }

    // Sizes in bytes of the asset's data sections.
    public long getGyroDataSize() {
        return 0;
    }

    public long getExposureDataSize() {
        return 0;
    }

    public long getThreeADataSize() {
        return 0;
    }

    public long getEditorDataSize() {
        return 0;
    }

    public long getThumbnailDataSize() {
        return 0;
    }

    public long getThumbnailExtDataSize() {
        return 0;
    }

    public long getTimelapseDataSize() {
        return 0;
    }

    public long getGpsDataSize() {
        return 0;
    }

    public long getStarNumDataSize() {
        return 0;
    }

    public long getAnchorsDataSize() {
        return 0;
    }

    public long getThreeASimulationDataSize() {
        return 0;
    }

    public long getSecondaryExposureDataSize() {
        return 0;
    }

    public long getSecondaryGyroDataSize() {
        return 0;
    }

    public long getSpeedDataSize() {
        return 0;
    }

    public long getTBoxDataSize() {
        return 0;
    }

    public long getForwardDirectionDataSize() {
        return 0;
    }

    public long getUpviewDataSize() {
        return 0;
    }

    public long getShellRecognitionDataSize() {
        return 0;
    }

    public long getTimeMapDataSize() {
        return 0;
    }

    public long getQuaternionDataSize() {
        return 0;
    }

    public long getAPEIDataSize() {
        return 0;
    }

    public long getBeispDynamicDataSize() {
        return 0;
    }

    public long getBeispStaticDataSize() {
        return 0;
    }

    // Copies of the asset's data sections (null where the asset has none).
    public NativeBuffer copyThumbnailData() {
        return null;
    }

    public NativeBuffer copyThumbnailExtData() {
        return null;
    }

    public NativeBuffer copyGpsData() {
        return null;
    }

    public NativeBuffer copyStarNumData() {
        return null;
    }

    public NativeBuffer copyAAAData() {
        return null;
    }

    public NativeBuffer copyEditorData() {
        return null;
    }

    public NativeBuffer copyAnchorsData() {
        return null;
    }

    public NativeBuffer copyRawExposureData() {
        return null;
    }

    public NativeBuffer copySecondaryRawExposureData() {
        return null;
    }

    public NativeBuffer copyRawGyroData() {
        return null;
    }

    public NativeBuffer copySecondaryRawGyroData() {
        return null;
    }

    public NativeBuffer copyAAASimulationData() {
        return null;
    }

    public NativeBuffer copyTimeMapData() {
        return null;
    }

    public NativeBuffer copyTBoxData() {
        return null;
    }

    public NativeBuffer copyForwardDirectionData() {
        return null;
    }

    public NativeBuffer copyUpviewData() {
        return null;
    }

    public NativeBuffer copyShellRecognitionData() {
        return null;
    }

    public NativeBuffer copyAPEIData() {
        return null;
    }

    public NativeBuffer copyBeispDynamicData() {
        return null;
    }

    public NativeBuffer copyBeispStaticData() {
        return null;
    }
}
