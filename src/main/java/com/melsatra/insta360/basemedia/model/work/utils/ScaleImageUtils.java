/*
 * Downscales oversized photos to a size limit taken from the GPU and, optionally, from device
 * memory, and caches the scaled file on disk. needScaleImage and scaleImageIfNeed share
 * computeLimitSize. scaleImageIfNeed works out the target size and derives a cache path. If that
 * file is missing, it renders the file once through an image export task and then copies extra
 * metadata from the source into it. deleteScaleImageCache removes the cache folders for every URL
 * of a work.
 */
package com.melsatra.insta360.basemedia.model.work.utils;

import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.pairwork.ScaleResult;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.image.Exif;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener;
import com.melsatra.insta360.basemedia.export.task.single.ImageToImageTask;
import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;
import com.melsatra.insta360.basemedia.export.task.single.params.image.SimpleExportImageParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.image.SimpleImageParams;
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.melsatra.insta360.basemedia.util.MediaPathUtils;

import java.io.File;
import java.util.Arrays;

public class ScaleImageUtils {

    public static MediaLogger sLogger = MediaLogger.getLogger(ScaleImageUtils.class);

    /**
     * True only for photos whose width or height exceeds the limit; videos are never scaled.
     */
    public static boolean needScaleImage(IWorkV2 workV2, int index, boolean useMemoryCap) {
        if (!workV2.isPhoto()) {
            return false;
        }

        int limitSize = computeLimitSize(useMemoryCap);
        return limitSize < workV2.getWidthOrigin() || limitSize < workV2.getHeightOrigin();
    }

    public static ScaleResult scaleImageIfNeed(IWorkV2 workV2, int index, boolean useMemoryCap) {
        if (!needScaleImage(workV2, index, useMemoryCap)) {
            // Code 0 with no path or size tells the caller the image needs no scaling.
            return new ScaleResult(0, null, null);
        }

        int limitSize = computeLimitSize(useMemoryCap);
        sLogger.d("scaleImageIfNeed limitSize=" + limitSize + ", useMemoryLimit=" + useMemoryCap + ", origin="
                + workV2.getWidthOrigin() + "x" + workV2.getHeightOrigin());

        int[] scaleResult;
        // Scales the longer side to the limit and the other side in proportion, each rounded down
        // to a multiple of 16; a square image takes the else branch. For example, limit 4000 and
        // 6000x4000 give 4000 and 4000*4000/6000=2666, rounded to 2656; 3000x5000 gives 2400x4000.
        if (workV2.getWidthOrigin() > workV2.getHeightOrigin()) {
            scaleResult = new int[] {
                    limitSize / 16 * 16,
                    limitSize * workV2.getHeightOrigin() / workV2.getWidthOrigin() / 16 * 16
            };
        } else {
            scaleResult = new int[] {
                    workV2.getWidthOrigin() * limitSize / workV2.getHeightOrigin() / 16 * 16,
                    limitSize / 16 * 16
            };
        }

        // The folder is derived from the source URL at index, which lets deleteScaleImageCache
        // remove it later.
        String scaleDir = FileUtils.createDirectoryIfNeeded(
                MediaPathUtils.getWorkScaleImageFolder(workV2.getUrls()[index]));
        // The file name carries the target size and the source name, so a changed limit produces a
        // new file, while an existing file is reused without exporting again.
        String outputPath = new File(scaleDir, scaleResult[0] + "_" + scaleResult[1]
                + "_" + FileUtils.getFileUrlName(workV2.getUrls()[index], true)).getAbsolutePath();
        if (!new File(outputPath).exists()) {
            // Checks existence again under the class lock so that concurrent callers export the
            // same output only once; this also makes all exports from this class run one at a
            // time.
            synchronized (ScaleImageUtils.class) {
                if (!new File(outputPath).exists()) {
                    long startTime = System.currentTimeMillis();

                    IImageParams params = new SimpleImageParams(workV2);
                    params.setStabilizerCacheRootPath(MediaModule.getStabilizerCacheRootPath());
                    params.setIndex(index);
                    IExportImageParams exportParams = new SimpleExportImageParams();
                    exportParams.setPath(outputPath);
                    exportParams.setWidth(scaleResult[0]);
                    exportParams.setHeight(scaleResult[1]);
                    exportParams.setPreScaleSize(scaleResult);
                    exportParams.setRenderModelType(20);
                    exportParams.setNeedWriteExtra(true);
                    // Only these EXIF tags are copied from the source to the scaled image.
                    exportParams.setNeedCopyExifList(Arrays.asList(
                            Exif.KEY_EXIF_DATETIMEORIGINAL.getValue(),
                            Exif.KEY_EXIF_ORIENTATION.getValue(),
                            Exif.KEY_EXIF_ISO.getValue(),
                            Exif.KEY_EXIF_SHUTTER.getValue(),
                            Exif.KEY_EXIF_APERTURE.getValue(),
                            Exif.KEY_EXIF_EXPOSURE.getValue(),
                            Exif.KEY_EXIF_EXPOSURE_TIME.getValue(),
                            Exif.KEY_EXIF_FNUMBER.getValue()
                    ));

                    // The listener callbacks are empty because the outcome is read from the result
                    // that startExport returns.
                    ImageToImageTask task = new ImageToImageTask(EventIdUtils.getEventId(),
                            MediaModule.getApplication(),
                            params,
                            exportParams,
                            new ISingleExportListener() {
                                @Override
                                public void onFileSizeChanged(int eventId, String outputPath, long totalFileSize) {
                                }

                                @Override
                                public void onProgress(int eventId, float progress) {
                                }

                                @Override
                                public void onComplete(int eventId) {
                                }

                                @Override
                                public void onCancel(int eventId) {
                                }

                                @Override
                                public void onError(int eventId, int errorCode, String errorMsg) {
                                }
                            });

                    task.setNeedLoadWorkExtra(false);
                    IExportTask.ExportResult exportResult = task.startExport();
                    long endTime = System.currentTimeMillis();
                    sLogger.d("scale image cost: " + (endTime - startTime) + "ms");
                    if (exportResult.getErrorCode() != 0) {
                        sLogger.e("export error, code: " + exportResult.getErrorCode()
                                + ", msg: " + exportResult.getErrorMsg());
                        // On failure, returns the export's error code with no path, so the caller
                        // does not use a partial file.
                        return new ScaleResult(exportResult.getErrorCode(), null, null);
                    }

                    // Copies extra metadata from the source file at index and, if there is any,
                    // appends it to the scaled image as a new extra info block; the native buffer
                    // is freed after writing.
                    NativeBuffer metaBuffer = WorkBridge.INSTANCE.copyExtraMetaDataBuffer(
                            workV2.anchorTargetFile(index));
                    if (metaBuffer != null && metaBuffer.size() > 0) {
                        ImageAsset asset = AssetBridge.INSTANCE.createImageAsset(outputPath);
                        asset.parse();
                        asset.appendNewExtraInfo(3);
                        asset.writeFrame(1, 1, metaBuffer);
                        metaBuffer.free();
                    }
                }
            }
        }

        // Also reached when the cached file already existed; the size is computed again and
        // matches the one in the file name.
        return new ScaleResult(0, outputPath, scaleResult);
    }

    /**
     * Deletes the scale folder for each URL, removing every cached size of the work.
     */
    public static void deleteScaleImageCache(IWorkV2 workV2) {
        for (String url : workV2.getUrls()) {
            FileUtils.fullDelete(new File(MediaPathUtils.getWorkScaleImageFolder(url)));
        }
    }

    private static int computeLimitSize(boolean useMemoryCap) {
        int gpuLimitSize = GPUUtil.getGPULimitSize();
        // With the cap, the smaller of the GPU limit and the memory bucket wins; for example, a
        // GPU limit of 16384 and 6 GB of memory give 4000.
        return useMemoryCap ? Math.min(gpuLimitSize, getMemoryBucketCap()) : gpuLimitSize;
    }

    /**
     * Maps memory to a fixed cap: 8 GB or more gives 8000, 4 to 7 GB gives 4000, and anything less
     * gives 2000.
     */
    private static int getMemoryBucketCap() {
        int memoryGB = BaseMediaSystemUtils.getMachineMemoryGB();
        if (memoryGB >= 8) {
            return 8000;
        } else if (memoryGB >= 4) {
            return 4000;
        } else {
            return 2000;
        }
    }
}
