/*
 * Exports a single still image from either a photo or a video, and can send it through the neural
 * image denoiser first. The export runs as an ordered list of runnables returned by
 * getSingleRunnableList. That list is built once, after blocking loads of the extra data the
 * render needs: extra info, the stabilizer, optimization runnables and, for video, record
 * callbacks. A denoisable photo becomes "denoise, then render from the denoised file". A
 * denoisable video becomes "render the frame to a cache file, denoise into the final path, then
 * write EXIF/XMP". If denoising fails, needResumeOnRunnableError offers a plain render of the
 * untouched media, and intermediate files live in a per-media cache folder that
 * releaseCombinationExportTask deletes.
 */
package com.melsatra.insta360.basemedia.export.task.single.combination.imageDenoise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.melsatra.algorithm.ImageDenoiser;
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback;
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener;
import com.melsatra.insta360.basemedia.export.task.single.ImageToImageTask;
import com.melsatra.insta360.basemedia.export.task.single.VideoToImageTask;
import com.melsatra.insta360.basemedia.export.task.single.combination.SimpleCombinationExportTask;
import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.ui.player.video.VideoParamsExtKt;
import com.melsatra.insta360.basemedia.util.ExifUtils;
import com.melsatra.insta360.basemedia.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the source media and export settings for the whole task. The inner runnables read them:
 * WriteExifRunnable directly, and the other runnables through copies made when the list is built.
 */
public class ExportImageTask extends SimpleCombinationExportTask {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ExportImageTask.class);

    private Context mContext;
    private IMediaParams mMediaParams;
    private IExportImageParams mExportImageParams;

    /**
     * Stays null until the first getSingleRunnableList call and is then reused. The extra-info
     * load and the choice of steps therefore happen only once per task.
     */
    private ArrayList<IExportRunnable> mSingleExportTasks;

    public ExportImageTask(int eventId, Context context, IMediaParams mediaParams, IExportImageParams exportImageParams, ISingleExportListener listener) {
        super(eventId, listener);
        mContext = context;
        mMediaParams = mediaParams;
        mExportImageParams = exportImageParams;
    }

    /**
     * 停止导出时同时取消防抖数据的加载, 加速整个task取消的过程
     */
    @Override
    public void stopExport() {
        // The parent stop comes first and the stabilizer cancel second. Once the stabilizer is
        // cancelled, a load that is running can return, and loadExtraInfo then sees mIsCanceled at
        // its end.
        super.stopExport();
        cancelLoadExtraInfo();
    }

    /**
     * Deleting the whole folder removes every intermediate file in one call: the
     * denoiseTmp/denoiseOriginal JPEGs and the tmp files that ImageDenoiseRunnable makes next to
     * them.
     */
    @Override
    protected void releaseCombinationExportTask() {
        // 删除denoise过程产生的临时文件夹
        FileUtils.fullDelete(new File(getCacheFolder()));
    }

    /**
     * Returns cachePath/<media name with FileUtils.removeFileExtension applied>denoise/, creating
     * the folder for photo and video sources. Any other media type gets a bare "denoise/" path
     * that is not created here.
     */
    private String getCacheFolder() {
        if (mMediaParams instanceof IImageParams) {
            return FileUtils.createDirectoryIfNeeded(new File(mExportImageParams.getCachePath(), FileUtils.removeFileExtension(((IImageParams) mMediaParams).getName()) + "denoise/").getAbsolutePath());
        }

        if (mMediaParams instanceof IVideoParams) {
            return FileUtils.createDirectoryIfNeeded(new File(mExportImageParams.getCachePath(), FileUtils.removeFileExtension(((IVideoParams) mMediaParams).getName()) + "denoise/").getAbsolutePath());
        }

        return new File(mExportImageParams.getCachePath(), "denoise/").getAbsolutePath();
    }

    /**
     * The first call also runs the blocking extra-info load inside createExportTasksIfNeed, so it
     * may take as long as a stabilizer load.
     */
    @Override
    protected List<IExportRunnable> getSingleRunnableList() {
        createExportTasksIfNeed();
        return mSingleExportTasks;
    }

    /**
     * Only a denoise failure is recovered. The replacement is one plain render that uses the
     * original mMediaParams and mExportImageParams, so for video the frame goes straight to the
     * final path with no denoise and no separate EXIF step. Every other failure returns null.
     */
    @Override
    protected List<IExportRunnable> needResumeOnRunnableError(IExportRunnable current, IExportTask.ExportResult exportResult) {
        // For a photo, the pending render would read the denoised file, which was never written.
        // The replacement list therefore renders from the original params instead.
        if (current instanceof ImageDenoiseRunnable) {
            if (mMediaParams instanceof IImageParams) {
                IImageParams imageParams = (IImageParams) mMediaParams;
                return Arrays.asList(wrapExportTask(new ImageToImageTask(mEventId, mContext, imageParams, mExportImageParams, null)));
            }

            if (mMediaParams instanceof IVideoParams) {
                IVideoParams videoParams = (IVideoParams) mMediaParams;
                return Arrays.asList(wrapExportTask(new VideoToImageTask(mEventId, mContext, videoParams, mExportImageParams, null)));
            }

        }

        return null;
    }

    /**
     * Uses the origin width of the playback params for the same quality type the render uses. The
     * result is 0 when the media is neither a photo nor a video.
     */
    @Override
    public int getGPUExpectWidth() {
        if (mMediaParams instanceof IImageParams) {
            return ((IImageParams) mMediaParams).getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()).originWidth;
        }

        if (mMediaParams instanceof IVideoParams) {
            return ((IVideoParams) mMediaParams).getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()).originWidth;
        }

        return 0;
    }

    /**
     * Mirrors getGPUExpectWidth but reads originHeight. It gives 0 for unknown media types.
     */
    @Override
    public int getGPUExpectHeight() {
        if (mMediaParams instanceof IImageParams) {
            return ((IImageParams) mMediaParams).getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()).originHeight;
        }

        if (mMediaParams instanceof IVideoParams) {
            return ((IVideoParams) mMediaParams).getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()).originHeight;
        }

        return 0;
    }

    /**
     * Builds the runnable list in order. Each step writes a file that the next step reads, so the
     * order inside each branch must be kept.
     */
    private void createExportTasksIfNeed() {
        if (mSingleExportTasks != null) {
            return;
        }

        // 加载sdk处理相关信息
        final int loadResult = loadExtraInfo();

        mSingleExportTasks = new ArrayList<>();

        // A failed or cancelled load turns into a one-item list that reports the failure. Its code
        // -31010 is the value loadExtraInfo forces on cancel, and it maps to status 1 with code
        // -13017. Any other non-zero code maps to status 0 and carries the load code itself.
        if (loadResult != 0) {
            mSingleExportTasks.add(new IExportRunnable() {
                @Override
                public IExportTask.ExportResult start() {
                    return loadResult == -31010 ? new IExportTask.ExportResult(1, -13017, null) : new IExportTask.ExportResult(0, loadResult, "load extra info failed!");
                }

                @Override
                public void stop() {
                }

                @Override
                public void release() {
                }

                @Override
                public void deleteExportFiles() {
                }

                @Override
                public String logInfo() {
                    return "loadExtraInfo, result: " + loadResult;
                }
            });
            // Returning here keeps render runnables out of the list, so nothing renders without
            // the extra data.
            return;
        }

        if (mMediaParams instanceof IImageParams) {
            IImageParams imageParams = (IImageParams) mMediaParams;

            // Denoise needs the flag, an isInstaMedia source and even origin sizes. For example,
            // 6080x3040 qualifies, while 6081x3040 falls through to the single render with a
            // warning.
            if (mExportImageParams.isDenoise() && imageParams.isInstaMedia() && imageParams.getWidthOrigin() % 2 == 0 && imageParams.getHeightOrigin() % 2 == 0) {
                // The denoiser reads the first url of the playback params for the export quality
                // type.
                String inPath = imageParams.getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()).urls[0];
                // Writes to cache/<folder>/denoiseTmp<name> with its extension replaced by jpg.
                // The file lives in the cache folder, so it is deleted with the folder.
                String outPath = FileUtils.replaceFileExtension(new File(getCacheFolder(), "denoiseTmp" + imageParams.getName()).getAbsolutePath(), "jpg");
                String exportStr = imageParams.getExifMetadata("Exif.Photo.ISOSpeedRatings");
                Integer iso = null;
                // Integer.valueOf throws NumberFormatException for a missing (null) tag as well as
                // for a non-numeric one. In both cases iso stays null and the denoiser keeps its
                // default ISO.
                try {
                    iso = Integer.valueOf(exportStr);
                } catch (NumberFormatException e) {
                    sLogger.e("get iso failed, iso: " + exportStr);
                }
                // The photo path passes denoise type 0 and the origin size, which the check above
                // requires to be even.
                ImageDenoiseRunnable denoisePhotoTask = new ImageDenoiseRunnable(inPath, outPath, imageParams.getWidthOrigin(), imageParams.getHeightOrigin(), 0, iso);
                mSingleExportTasks.add(denoisePhotoTask);
                // The clone keeps mMediaParams unchanged. The fallback in
                // needResumeOnRunnableError needs the original url to render the untouched photo.
                IImageParams newImageParams = imageParams.clone();
                PlaybackParams playbackParams = newImageParams.getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType());
                // Points the render at the denoised JPEG. updateAllPlaybackParam applies the
                // changed params to the clone.
                playbackParams.urls = new String[]{outPath};
                newImageParams.updateAllPlaybackParam(playbackParams);
                ImageToImageTask imageToImageTask = new ImageToImageTask(mEventId, mContext, newImageParams, mExportImageParams, null);
                mSingleExportTasks.add(wrapExportTask(imageToImageTask));
            } else {
                if (mExportImageParams.isDenoise()) {
                    sLogger.w("denoise is on, but can't be applied");
                }

                // single task
                ImageToImageTask imageToImageTask = new ImageToImageTask(mEventId, mContext, imageParams, mExportImageParams, null);
                mSingleExportTasks.add(wrapExportTask(imageToImageTask));
            }
        }

        if (mMediaParams instanceof IVideoParams) {
            IVideoParams videoParams = (IVideoParams) mMediaParams;
            // The even-size check for video uses the export width and height, because the denoiser
            // works on the rendered frame rather than on the source video.
            if (mExportImageParams.isDenoise() && videoParams.isInstaMedia() && mExportImageParams.getWidth() % 2 == 0 && mExportImageParams.getHeight() % 2 == 0) {
                // The frame is rendered into the cache folder through a cloned copy of the export
                // params. The final export path stays free for the denoised result.
                String outFramePath = FileUtils.replaceFileExtension(new File(getCacheFolder(), "denoiseOriginal" + videoParams.getName()).getAbsolutePath(), "jpg");
                IExportImageParams originalExportImageParams = mExportImageParams.clone();
                originalExportImageParams.setPath(outFramePath);
                VideoToImageTask videoToImageTask = new VideoToImageTask(mEventId, mContext, videoParams, originalExportImageParams, null);
                mSingleExportTasks.add(wrapExportTask(videoToImageTask));

                // Width and height given to the denoiser come from the export size, which is the
                // size of the rendered frame.
                ImageDenoiseRunnable denoisePhotoTask = new ImageDenoiseRunnable(outFramePath, mExportImageParams.getPath(), mExportImageParams.getWidth(), mExportImageParams.getHeight(), 0, null);
                mSingleExportTasks.add(denoisePhotoTask);

                // Runs last because it writes metadata onto the file the denoiser has just
                // produced at the final path.
                WriteExifRunnable writeExifTask = new WriteExifRunnable(mExportImageParams.getPath());
                mSingleExportTasks.add(writeExifTask);
            } else {
                if (mExportImageParams.isDenoise()) {
                    sLogger.w("denoise is on, but can't be applied");
                }

                // single task
                VideoToImageTask videoToImageTask = new VideoToImageTask(mEventId, mContext, videoParams, mExportImageParams, null);
                mSingleExportTasks.add(wrapExportTask(videoToImageTask));
            }
        }
    }

    /**
     * 加载图片分享提取帧, 降噪时所需的额外信息
     */
    private int loadExtraInfo() {
        if (mMediaParams instanceof IImageParams) {
            final IImageParams imageParams = (IImageParams) mMediaParams;
            int result = 0;

            if (!mIsCanceled) {
                // load extra info
                result = LoadExtraUtils.loadExtraData(imageParams, getClass().getSimpleName(), -31012);
            }

            if (!mIsCanceled && result == 0) {
                if (mExportImageParams.isApplyStabilizer()) {
                    // try load stabilizer
                    result = LoadExtraUtils.loadStabilizer(imageParams, new ILoadStabilizerListener() {
                        @Override
                        public void onStabilizerLoadProgress(long totalSample, long loadedSample) {
                            sLogger.d(imageParams.getHighQualityUrl() + " onStabilizerLoadProgress: " + totalSample + " / " + loadedSample);
                        }
                    }, getClass().getSimpleName(), -31011, -31012);
                }
            }

            // All optimization runnables share one cacheMap, so a later runnable can read what an
            // earlier one stored. The loop stops at the first non-zero result and returns it.
            if (!mIsCanceled && result == 0 && imageParams.getOptimizationRunnableList() != null) {
                HashMap<String, Object> cacheMap = new HashMap<>();
                // load mOptimizationRunnableList
                ArrayList<IOptimizationRunnable> copyList = new ArrayList<>(imageParams.getOptimizationRunnableList()); // avoid concurrent modification
                for (IOptimizationRunnable optimizationRunnable : copyList) {
                    result = optimizationRunnable.run(cacheMap);
                    if (result != 0) {
                        break;
                    }
                }
            }

            if (mIsCanceled) {
                result = -31010;
            }

            return result;
        } else if (mMediaParams instanceof IVideoParams) {
            final IVideoParams videoParams = (IVideoParams) mMediaParams;
            int result = 0;

            if (!mIsCanceled) {
                // load extra info
                result = LoadExtraUtils.loadExtraData(videoParams, getClass().getSimpleName(), -31012);
            }

            if (!mIsCanceled && result == 0) {
                if (mExportImageParams.isApplyStabilizer()) {
                    // try load stabilizer
                    result = LoadExtraUtils.loadStabilizerForExport(videoParams, new ILoadStabilizerListener() {
                        @Override
                        public void onStabilizerLoadProgress(long totalSample, long loadedSample) {
                            sLogger.d(Arrays.toString(videoParams.getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()).urls) + " onStabilizerLoadProgress: " + totalSample + " / " + loadedSample);
                        }
                    }, getClass().getSimpleName(), -31011, -31012);
                }
            }

            if (!mIsCanceled && result == 0 && videoParams.getOptimizationRunnableList() != null) {
                HashMap<String, Object> cacheMap = new HashMap<>();
                // load mOptimizationRunnableList
                ArrayList<IOptimizationRunnable> copyList = new ArrayList<>(videoParams.getOptimizationRunnableList()); // avoid concurrent modification
                for (IOptimizationRunnable optimizationRunnable : copyList) {
                    result = optimizationRunnable.run(cacheMap);
                    if (result != 0) {
                        break;
                    }
                }
            }

            if (!mIsCanceled && result == 0 && videoParams.getRecordCallbackList() != null) {

                // The loop stops at the first callback whose prepare code is non-zero, and that
                // code is returned. A callback can ask for the stabilizer during prepare, which
                // turns needStabilizer on first.
                for (RecordCallback callback : videoParams.getRecordCallbackList()) {
                    callback.prepare(VideoParamsExtKt.toTransformDelegateParams(videoParams), new IStatePointProvider.IRecordCallbackPrepareCallback() {
                        @Override
                        public void loadStabilizer() {
                            videoParams.setNeedStabilizer(true);
                            // try load stabilizer
                            LoadExtraUtils.loadStabilizerForExport(videoParams, new ILoadStabilizerListener() {
                                @Override
                                public void onStabilizerLoadProgress(long totalSample, long loadedSample) {
                                    sLogger.d(Arrays.toString(videoParams.getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()).urls)  + " onStabilizerLoadProgress: " + totalSample + " / " + loadedSample);
                                }
                            }, getClass().getSimpleName(), -31011, -31012);
                        }
                    }, false);
                    // The prepare result is read right after prepare returns. This includes any
                    // stabilizer load that the prepare callback started.
                    result = callback.getPrepareResultCode();
                    if (result != 0) {
                        break;
                    }
                }
            }

            if (mIsCanceled) {
                result = -31010;
            }

            return result;
        }

        return 0;
    }

    /**
     * Cancels the stabilizer on whichever params type is set. This is the blocking part of
     * loadExtraInfo that stopExport can cut short.
     */
    private void cancelLoadExtraInfo() {
        if (mMediaParams instanceof IImageParams) {
            final IImageParams imageParams = (IImageParams) mMediaParams;
            imageParams.cancelStabilizer();
        }
        if (mMediaParams instanceof IVideoParams) {
            final IVideoParams videoParams = (IVideoParams) mMediaParams;
            videoParams.cancelStabilizer();
        }
    }

    /**
     * Denoises mInPath into a tmp JPEG. If needed, it rotates the pixels and copies back the
     * source orientation tag. Then it moves the tmp file to mOutPath. stop and release do nothing,
     * so a denoise that is running is not interrupted.
     */
    private static class ImageDenoiseRunnable implements IExportRunnable {

        private String mInPath;
        private String mOutPath;
        private int mWidth;
        private int mHeight;
        private int mDenoiseType;
        private Integer mIso;

        private ImageDenoiseRunnable(String inPath, String outPath, int width, int height, int denoiseType, Integer iso) {
            mInPath = inPath;
            mOutPath = outPath;
            mWidth = width;
            mHeight = height;
            mDenoiseType = denoiseType;
            mIso = iso;
        }

        @Override
        public IExportTask.ExportResult start() {
            ModelIDPath[] mitaModel = MediaModule.getDeNoiseModelPath();

            // 去噪算法
            if (mitaModel == null || mitaModel.length == 0) {
                // An empty or missing model list fails with status 0 and code -13040 before any
                // file is touched. For a photo, this still leads into the fallback render.
                return new IExportTask.ExportResult(0, -13040, "model null");
            }

            // 业务方提供输入、输出路径
            int errorCode = 0;

            // If removeFileExtension strips ".jpg", an out path "/c/x.jpg" gives "/c/xtmp.jpg".
            // This tmp file is what the denoiser writes.
            String tmpPath = FileUtils.removeFileExtension(mOutPath) + "tmp.jpg";

            File resultFile = new File(mOutPath);

            // Leftovers from an earlier run are deleted first. The later move and rename then
            // start from a known state, and a stale result cannot stand in for a new one.
            if (resultFile.exists()) {
                resultFile.delete();
            }

            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            // The model list, engine type, camera (denoise) type and frame size are all set on
            // every call. iso is set only when it was parsed.
            ImageDenoiser.ImageDenoiserConfig config = new ImageDenoiser.ImageDenoiserConfig();
            config.modelIDPathList = mitaModel;
            config.enginType = 1;
            config.cameraType = mDenoiseType;
            config.width = mWidth;
            config.height = mHeight;
            if (mIso != null) {
                config.iso = mIso;
            }
            // A non-zero code is returned as a failure carrying the same code. The rotation and
            // EXIF work below runs only on success.
            errorCode = ImageDenoiser.denoise(config, mInPath, tmpPath);

            if (errorCode == 0) {
                String orientationStr = null;
                ImageAsset imageAsset = AssetBridge.INSTANCE.createImageAsset(mInPath);
                // The source is parsed only to read its orientation tag. If parsing fails, the
                // denoised file is still moved and reported as success, just without rotation or
                // orientation.
                boolean loadResult = imageAsset.parse(256).parseResult;
                if (!loadResult) {
                    sLogger.t(new RuntimeException("ExportImageTask denoise imageAsset parse failed"));
                } else {
                    orientationStr = imageAsset.getExifMetadata("Exif.Image.Orientation");
                    int degree = ExifUtils.parseExifOrientation(orientationStr);

                    // For example, a parsed degree of 90 rotates the bitmap by -90 around its
                    // centre. A degree of 0 or 360 leaves the pixels as they are.
                    if (degree % 360 != 0) {
                        Bitmap sourceBitmap = BitmapFactory.decodeFile(tmpPath);

                        if (sourceBitmap != null) {
                            Matrix matrix = new Matrix();
                            matrix.setRotate(-degree, sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);

                            // 创建新的图片
                            Bitmap resizeBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                                    sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

                            // Continuing the example, "/c/xtmp.jpg" becomes "/c/xtmptmp.jpg". The
                            // re-encoded bitmap is written there first, so the tmp file is never
                            // read and written at the same time.
                            File tmpSaveFile = new File(tmpPath.replace(".jpg", "tmp.jpg"));

                            OutputStream fos = null;
                            try {
                                fos = new FileOutputStream(tmpSaveFile);
                                // Quality 100 keeps JPEG re-encoding loss at its lowest for the
                                // rotated image.
                                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null){
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Replaces the unrotated denoise output with the rotated file, so
                            // later steps go on using tmpPath.
                            tmpFile.delete();
                            FileUtils.renameTo(tmpSaveFile, tmpFile);

                            sourceBitmap.recycle();
                            resizeBitmap.recycle();
                        }
                    }

                    // The orientation tag is written onto the tmp file whenever the source had
                    // one, whether or not the pixels were rotated above.
                    if (orientationStr != null) {
                        ImageAsset tmpFileAsset = AssetBridge.INSTANCE.createImageAsset(tmpPath);
                        boolean parseResult = tmpFileAsset.parse().parseResult;
                        if (!parseResult) {
                            sLogger.t(new RuntimeException("ExportImageTask denoise tmpFileAsset parse failed"));
                        } else {
                            tmpFileAsset.setExifMetadata("Exif.Image.Orientation", orientationStr);
                            tmpFileAsset.save();
                        }
                    }
                }

                // tmpPath always ends in "tmp.jpg". Unless mOutPath is that exact name, the result
                // is moved into place, and a failed move returns status 0 with code -13043.
                if (!tmpPath.equals(mOutPath)) {
                    try {
                        FileUtils.move(tmpFile, resultFile, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        sLogger.t(new RuntimeException("ExportImageTask denoise imageAsset move failed"));
                        return new IExportTask.ExportResult(0, -13043, "image denoise file move failed!");
                    }
                }

                // 导出成功
                return new IExportTask.ExportResult(2, 0, null);
            } else {
                sLogger.e("image denoise failed! result: " + errorCode);
                sLogger.t(new Exception("image denoise failed! result: " + errorCode));
                return new IExportTask.ExportResult(0, errorCode, "image denoise failed!");
            }
        }

        @Override
        public void stop() {

        }

        @Override
        public void release() {

        }

        /**
         * Removes only the final output. Tmp files are left for the cache-folder cleanup of the
         * owning task.
         */
        @Override
        public void deleteExportFiles() {
            File resultFile = new File(mOutPath);
            if (resultFile.exists()) {
                sLogger.d("[" + "ExportImageTask" + "]" + " deleteExportFiles, path:" + mOutPath);
                resultFile.delete();
            }
        }

        @Override
        public String logInfo() {
            return "imageDenoise, in: " + mInPath + ", out: " + mOutPath;
        }
    }

    /**
     * This class is not static, so it can read the outer task's media and export params when start
     * runs. It always reports success, status 2 with code 0.
     */
    private class WriteExifRunnable implements IExportRunnable {

        private String mPath;

        WriteExifRunnable(String path) {
            mPath = path;
        }

        @Override
        public IExportTask.ExportResult start() {
            if (mMediaParams instanceof IVideoParams) {
                IVideoParams videoParams = (IVideoParams) mMediaParams;
                // The delegate resolves the requested render model type into the actual type.
                // isExportPanorama uses that type to decide whether to write the panorama XMP with
                // the export width and height.
                RenderOptionDelegate renderOptionDelegate = new RenderOptionDelegate(videoParams, videoParams, videoParams.getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()));

                ExportTaskUtils.writeExif(mPath, mExportImageParams.getExifInfo());
                if (ExportTaskUtils.isExportPanorama(videoParams.getFileType(), videoParams.isPowerPanoMode(),
                        renderOptionDelegate.getRenderModelType(mExportImageParams.getRenderModelType()).getType())) {
                    ExportTaskUtils.writeXmpPanorama(mPath, mExportImageParams.getXmpInfo(), mExportImageParams.getWidth(), mExportImageParams.getHeight());
                }
            }

            if (mMediaParams instanceof IImageParams) {
                IImageParams imageParams = (IImageParams) mMediaParams;
                RenderOptionDelegate renderOptionDelegate = new RenderOptionDelegate(imageParams, null, imageParams.getPlaybackParamByType(mExportImageParams.getWorkUrlQualityType()));

                ExportTaskUtils.writeExif(mPath, mExportImageParams.getExifInfo());
                // Only the photo branch copies selected EXIF tags from the source photo, as listed
                // by getNeedCopyExifList, after writing the export EXIF.
                ExportTaskUtils.copyExif(mPath, imageParams, mExportImageParams.getNeedCopyExifList());
                if (ExportTaskUtils.isExportPanorama(imageParams.getFileType(), imageParams.isPowerPanoMode(),
                        renderOptionDelegate.getRenderModelType(mExportImageParams.getRenderModelType()).getType())) {
                    ExportTaskUtils.writeXmpPanorama(mPath, mExportImageParams.getXmpInfo(), mExportImageParams.getWidth(), mExportImageParams.getHeight());
                }
            }

            return new IExportTask.ExportResult(2, 0, null);
        }

        @Override
        public void stop() {

        }

        @Override
        public void release() {

        }

        @Override
        public void deleteExportFiles() {

        }

        @Override
        public String logInfo() {
            return "WriteExifRunnable";
        }
    }

    /**
     * Renders an already extracted frame file as a still image. It uses a cloned video params
     * whose source is that frame, with the stabilizer held at the export timestamp. stop, release
     * and deleteExportFiles pass through to the inner VideoToImageTask and do nothing before start
     * creates it.
     */
    private static class VideoFrameToImageRunnable implements IExportRunnable {

        private int mEventId;
        private Context mContext;
        private IVideoParams mOriginalVideoParams;
        private IExportImageParams mOriginalExportImageParams;
        private VideoToImageTask mVideoToImageTask;
        private String mFramePath;

        private VideoFrameToImageRunnable(int eventId, Context context, IVideoParams videoParams, IExportImageParams exportImageParams, String framePath) {
            mEventId = eventId;
            mContext = context;
            mOriginalVideoParams = videoParams;
            mOriginalExportImageParams = exportImageParams;
            mFramePath = framePath;
        }


        @Override
        public IExportTask.ExportResult start() {
            // The clone gets a single non-dual-stream url pointing at the frame, is marked as not
            // a video and trims from 0. The render therefore treats the frame file as its whole
            // input.
            IVideoParams newVideoParams = mOriginalVideoParams.clone();
            PlaybackParams playbackParams = newVideoParams.getPlaybackParamByType(mOriginalExportImageParams.getWorkUrlQualityType());
            playbackParams.urls = new String[]{mFramePath};
            playbackParams.isDualStream = false;
            newVideoParams.updateAllPlaybackParams(playbackParams);
            newVideoParams.setIsVideo(false);
            newVideoParams.setTrimStart(0d);

            // For panoramic types, the metadata rotation of the source is applied to the content.
            // When a transform is used, its roll is also changed in place by the opposite rotation
            // in radians, so a formatted 270 adds about 4.712 rad.
            if (newVideoParams.getFileType() != FileType.UNPANORAMA) {
                newVideoParams.setRotateContentEnabled(true);
                newVideoParams.setRotateDegreeContent(newVideoParams.getRotateDegree() + GeneralParamsUtils.formatRotate(mOriginalVideoParams.getMetaDataRotateDegree()));

                if (mOriginalExportImageParams.isUseTransform()) {
                    mOriginalExportImageParams.getTransform().setRoll(mOriginalExportImageParams.getTransform().getRoll() + (float) Math.toRadians(GeneralParamsUtils.formatRotate(-mOriginalVideoParams.getMetaDataRotateDegree())));
                }
            }

            // A sequence stabilizer is frozen at the export timestamp so that the single frame
            // uses that moment's pose. The freeze is lifted after startExport returns.
            BMGStabilizer bmgStabilizer = mOriginalVideoParams.getRuntimeStabilizer();
            boolean isSequenceStabilizer = bmgStabilizer instanceof BMGSequenceStabilizer;
            if (isSequenceStabilizer) {
                ((BMGSequenceStabilizer) bmgStabilizer).freezePts(mOriginalExportImageParams.getExportTimestamp());
            }

            mVideoToImageTask = new VideoToImageTask(mEventId, mContext, newVideoParams, mOriginalExportImageParams, null);
            IExportTask.ExportResult exportResult = mVideoToImageTask.startExport();

            if (isSequenceStabilizer) {
                ((BMGSequenceStabilizer) bmgStabilizer).resumeFreezedTime();
            }

            return exportResult;
        }

        @Override
        public void stop() {
            if (mVideoToImageTask != null) {
                mVideoToImageTask.stopExport();
            }
        }

        @Override
        public void release() {
            if (mVideoToImageTask != null) {
                mVideoToImageTask.releaseAll();
            }
        }

        @Override
        public void deleteExportFiles() {
            if (mVideoToImageTask != null) {
                mVideoToImageTask.deleteExportFiles();
            }
        }

        @Override
        public String logInfo() {
            return "VideoFrameToImageRunnable";
        }
    }
}
