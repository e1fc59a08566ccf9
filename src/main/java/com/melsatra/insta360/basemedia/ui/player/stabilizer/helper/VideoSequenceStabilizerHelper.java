/*
 * Builds, configures and loads a gyro stabilizer for a video work, reusing on-disk caches when
 * they exist. A static loadStabilizer makes a fresh helper whose initStabilizerInner creates the
 * stabilizer once, pushes the params' settings into the StabilizerWrapper and can widen the trim
 * range of a cloned params object. Its loadStabilizerInner then loads the stabilizer with the
 * regular cache files and, for stab types 5 and 6, a bullet time cache file. The wrapper reaches
 * callers through setStabilizerWrapper on the params. Update steps are skipped, some with an error
 * log, when no stabilizer was built.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.StabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideoSequenceStabilizerHelper {

    private final static MediaLogger sLogger = MediaLogger.getLogger(VideoSequenceStabilizerHelper.class);

    private final IVideoParams mVideoParams;
    private final IWorkV2 mWork;

    /**
     * True once creation has been attempted, even if no stabilizer resulted. It is also the load
     * result when mStabilizer is null.
     */
    private boolean mIsStabilizerCreated;
    private StabilizerWrapper mStabilizer;

    /**
     * The final path fields declared below are assigned here from the work name and selfie flags.
     * The bullet time file sits in a bulletTime subfolder of the cache folder and is named only by
     * the work name after FileUtils.removeFileExtension, with no -fpv suffix.
     */
    private VideoSequenceStabilizerHelper(IVideoParams videoParams, IWorkV2 work) {
        this.mWork = work;
        this.mVideoParams = videoParams;
        mStabilizerCacheFolderPath = MediaModule.getCacheFolder() + "/workStabilizerCache/";
        mBulletTimeStabilizerCacheFolderPath = mStabilizerCacheFolderPath + "bulletTime" + File.separator;
        mStabilizerCacheFile = getStabilizerCacheFiles();
        mBulletTimeStabilizerCacheFile = new File(getBulletTimeStabilizerCacheFile());
    }

    private final String mStabilizerCacheFolderPath;
    private final String mBulletTimeStabilizerCacheFolderPath;
    /**
     * Two entries when the work has a gyro list extension, one otherwise.
     */
    private final File[] mStabilizerCacheFile;
    private final File mBulletTimeStabilizerCacheFile;

    /**
     * Public entry. It forwards through both private overloads, so time range widening and the
     * params-driven speed-up flag are both switched on.
     */
    public static int loadStabilizer(IVideoParams videoParams,
                                     ILoadStabilizerListener listener,
                                     String workStabilizerCacheFolderPath,
                                     final int errorCodeOnFailed,
                                     final int errorCodeGyro) {
        return loadStabilizer(videoParams, listener, workStabilizerCacheFolderPath, errorCodeOnFailed, errorCodeGyro, videoParams.getFps());
    }

    private static int loadStabilizer(IVideoParams videoParams,
                                      ILoadStabilizerListener listener,
                                      String workStabilizerCacheFolderPath,
                                      final int errorCodeOnFailed,
                                      final int errorCodeGyro,
                                      double timestampInMs) {
        return loadStabilizer(videoParams, listener, workStabilizerCacheFolderPath, errorCodeOnFailed, errorCodeGyro, timestampInMs, true, true);
    }

    /**
     * Each call works on a new helper, so nothing built here carries over to the next call except
     * the wrapper stored on videoParams.
     */
    private static int loadStabilizer(IVideoParams videoParams,
                                      ILoadStabilizerListener listener,
                                      String workStabilizerCacheFolderPath,
                                      final int errorCodeOnFailed,
                                      final int errorCodeGyro,
                                      double timestampInMs,
                                      boolean enlargeTimeRange,
                                      boolean stabilizerSpeedUpFlag) {
        sLogger.i("loadStabilizer");
        VideoSequenceStabilizerHelper helper = new VideoSequenceStabilizerHelper(videoParams, videoParams.getInnerWork());
        // A true stabilizerSpeedUpFlag makes useParamsSpeedUpFlag true, so the speed-up flag is
        // read from the params; a false one forces it off.
        helper.initStabilizerInner(videoParams, enlargeTimeRange, timestampInMs, stabilizerSpeedUpFlag);
        return helper.loadStabilizerInner(videoParams, listener, workStabilizerCacheFolderPath, errorCodeOnFailed, errorCodeGyro);
    }

    /**
     * Creation runs before the updates because each update is skipped when mStabilizer is null.
     * Main orientation and night mode are pushed only when isStabilizerForVideo is true. The
     * widening acts on the object returned by clone(), placed in a one-element list, not on
     * videoParams itself. That list is then passed to the wrapper together with timestampInMs.
     */
    private void initStabilizerInner(IVideoParams videoParams, boolean enlargeTimeRange, double timestampInMs, boolean useParamsSpeedUpFlag) {
        if (videoParams.isNeedStabilizer()) {
            createStabilizer(videoParams.isInputGyroSegmentEnable());
            updateStabilizerSpeedUpFlag(useParamsSpeedUpFlag ? null : Boolean.FALSE);
            updateStabilizerNeedRollAngle();
            updateStabilizer(videoParams.getStabType());
            updateStabilizerByOffset(videoParams.getOffsetForPlay());
            updateStabilizerByFovAndDistanceIfNeeded();
            updateAutoFovRange();
            updateRelativeHorizonThreshold();
            if (videoParams.isStabilizerForVideo()) {
                updateStabilizerIsUseMainOrientation();
                updateStabilizerNightMode();
            }
            if (enlargeTimeRange) {
                List<IVideoParams> testParams = Collections.singletonList(videoParams.clone());
                enlargeTimeRangeForStabilizerLoad(testParams);
                updateStabilizerByFrameTimestampInMsForExport(timestampInMs, testParams);
            }
        }
    }

    private void updateStabilizerByFrameTimestampInMsForExport(double timestampInMs, List<IVideoParams> videoParams) {
        if (supportUpdateStabilizerByFrameTimestamp()) mStabilizer.updateStabilizerByFrameTimestampInMsForExport(timestampInMs, videoParams);
    }

    /**
     * Frame-timestamp updates need a BMGSequenceStabilizer, not the single gyro fallback, and
     * params that report isVideo. Otherwise the update is skipped with no log.
     */
    private boolean supportUpdateStabilizerByFrameTimestamp() {
        return mStabilizer != null && mStabilizer.getBMGStabilizer() instanceof BMGSequenceStabilizer && mVideoParams.isVideo();
    }

    private void updateStabilizerNightMode() {
        if (mStabilizer != null) {
            mStabilizer.updateStabilizerNightMode(mVideoParams.isNightMode());
        }
    }

    private void updateStabilizerIsUseMainOrientation() {
        if (mStabilizer != null) {
            mStabilizer.updateStabilizerIsUseMainOrientation(mVideoParams.isUseMainOrientation());
        }
    }

    private int loadStabilizerInner(IVideoParams videoParams,
                                    ILoadStabilizerListener listener,
                                    String workStabilizerCacheFolderPath,
                                    final int errorCodeOnFailed,
                                    final int errorCodeGyro) {
        if (videoParams.isNeedStabilizer()) {
            if (!loadStabilizer(listener)) {
                return errorCodeOnFailed;
            }
        }
        return 0;
    }

    /**
     * A null mStabilizer returns mIsStabilizerCreated, which is true once creation has been
     * attempted. So a stabilizer that could not be built does not turn into errorCodeOnFailed.
     */
    private synchronized boolean loadStabilizer(ILoadStabilizerListener listener) {
        if (mStabilizer == null) {
            return mIsStabilizerCreated;
        }

        StabilizerWrapper.StabilizerLoadCacheParams params = new StabilizerWrapper.StabilizerLoadCacheParams();
        params.isUseStabilizerCache = true;
        params.isStabilizerCacheFileAvailable = isStabilizerCacheFileAvailable();
        params.stabilizerCacheFile = getStabilizerCacheFiles();
        // The bullet time cache is requested only for stab types 5 and 6, and its file path is
        // built again from the work name.
        params.isNeedBulletTimeStabilizerCache = isNeedBulletTimeStabilizerCache();
        params.bulletTimeStabilizerCacheFile = new File(getBulletTimeStabilizerCacheFile());
        return mStabilizer.loadStabilizer(params, listener);
    }

    /**
     * Synchronized and flagged, so creation runs at most once per helper even if it yields no
     * stabilizer.
     */
    private synchronized void createStabilizer(boolean inputGyroSegmentEnable) {
        if (!mIsStabilizerCreated) {
            createStabilizerInner(inputGyroSegmentEnable);
            mIsStabilizerCreated = true;
        }
    }

    private void createStabilizerInner(boolean inputGyroSegmentEnable) {
        boolean isStabilizerCacheFileAvailable = isStabilizerCacheFileAvailable();
        sLogger.d("create stabilizer");
        long startTime = SystemClock.uptimeMillis();
        BMGStabilizer bmgStabilizer;
        // isStabilizerCacheFileAvailable already requires the bullet time file whenever it is
        // needed. So this is true only when every regular cache file and the bullet time file
        // exist.
        boolean readBulletTimeStabilizerCacheFromDisk = isStabilizerCacheFileAvailable && isNeedBulletTimeStabilizerCache();
        // Both paths are null unless all cache files are present, and with a one-entry list the
        // second path is always null.
        String cacheFile0Path = mStabilizerCacheFile == null ? null :
                (mStabilizerCacheFile.length >= 1 ? (isStabilizerCacheFileAvailable ? mStabilizerCacheFile[0].getAbsolutePath() : null) : null);
        String cacheFile1Path = mStabilizerCacheFile == null ? null :
                (mStabilizerCacheFile.length >= 2 ? (isStabilizerCacheFileAvailable ? mStabilizerCacheFile[1].getAbsolutePath() : null) : null);
        // Read the bullet time cache only when all cache files are available
        NativeBuffer bulletTimeStabilizerCacheData = readBulletTimeStabilizerCacheFromDisk ?
                FileUtils.readNativeBufferFromFileCatchOOM(mBulletTimeStabilizerCacheFile) : null;
        {
            // print memory info to record the memory usage of stabilizer
            ActivityManager activityManager = (ActivityManager) MediaModule.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            sLogger.i("createStabilizerInner, StabilizerCacheFile: " +
                    (isStabilizerCacheFileAvailable ? Arrays.toString(mStabilizerCacheFile) : "NA") +
                    ", BulletTimeStabilizerCacheFile: " + (readBulletTimeStabilizerCacheFromDisk ?
                    mBulletTimeStabilizerCacheFile.getAbsolutePath() : "NA") +
                    " (" + memoryInfo.availMem + " free memory left)");
        }
        // Takes the exposure time offset and the selfie-aware asset modifier from the params. The
        // bullet time buffer passed in lives only until the free just below.
        bmgStabilizer = WorkBridge.INSTANCE.getSequenceStabilizer(mWork, inputGyroSegmentEnable,
                cacheFile0Path, cacheFile1Path, bulletTimeStabilizerCacheData,
                mVideoParams.getStabilizerExposureTimeOffsetMs(),
                getStabilizerAssetModifier()
        );
        // Free the bullet time cache after getSequenceStabilizer
        if (bulletTimeStabilizerCacheData != null) {
            bulletTimeStabilizerCacheData.free();
        }
        // Unlike the photo helper, the fallback checks only mWork.isInstaMedia, with no per-index
        // file or isPhoto check.
        if (bmgStabilizer == null && mWork.isInstaMedia()) {
            // No sequence stabilizer available, fall back to the single gyro stabilizer
            bmgStabilizer = WorkBridge.INSTANCE.getSingleStabilizer(mWork, getStabilizerAssetModifier(), mVideoParams.getSingleGyroStabType());
        }
        // cost is uptime in milliseconds, covering the cache read, the memory logging and both
        // stabilizer attempts.
        long cost = SystemClock.uptimeMillis() - startTime;
        sLogger.d("createStabilizer cost: " + cost + "ms");
        if (bmgStabilizer != null) {
            // The wrapper also receives WorkBridge.loadBMGAsset for this work, and the params keep
            // it for callers.
            mStabilizer = new StabilizerWrapper(bmgStabilizer, mWork, WorkBridge.INSTANCE.loadBMGAsset(mWork), null, false);
            mVideoParams.setStabilizerWrapper(mStabilizer);
        }
    }

    private IStabilizerAssetModifier getStabilizerAssetModifier() {
        return WorkBridge.INSTANCE.getStabilizerAssetModifier(mVideoParams::isSelfie);
    }

    /**
     * Example: stab type 5 with both gyro files present but no bullet time file returns false.
     * createStabilizerInner then passes no cache paths and reads no bullet time data. For other
     * types the bullet time file is ignored.
     */
    private boolean isStabilizerCacheFileAvailable() {
        if (mStabilizerCacheFile == null) {
            return false;
        }
        boolean isStabilizerCacheFileAvailable = true;
        for (File file : mStabilizerCacheFile) {
            isStabilizerCacheFileAvailable &= file != null && file.exists();
        }
        if (isNeedBulletTimeStabilizerCache()) {
            boolean isBulletTimeStabilizerCacheFileAvailable = mBulletTimeStabilizerCacheFile != null && mBulletTimeStabilizerCacheFile.exists();
            return isStabilizerCacheFileAvailable && isBulletTimeStabilizerCacheFileAvailable;
        } else {
            return isStabilizerCacheFileAvailable;
        }
    }

    private File[] getStabilizerCacheFiles() {
        String[] stabilizerCacheFile = getStabilizerCacheFile();
        File[] stabilizerCacheFiles = new File[stabilizerCacheFile.length];
        for (int i = 0; i < stabilizerCacheFile.length; i++) {
            stabilizerCacheFiles[i] = stabilizerCacheFile[i] == null ? null : new File(stabilizerCacheFile[i]);
        }
        return stabilizerCacheFiles;
    }

    /**
     * Unlike the photo names, these carry no index. Example: work name base after extension
     * removal, with a gyro list extension and matching selfie flags, gives base_0_ and base_1_.
     * Mismatched flags give base_0_-fpv and base_1_-fpv, and without the extension the result is
     * base or base-fpv. The two ternaries test equality and inequality but choose the same suffix.
     */
    private String[] getStabilizerCacheFile() {
        String stabCacheFolderPath = mStabilizerCacheFolderPath;
        String fileNameWithoutSuffix = FileUtils.removeFileExtension(mWork.getName());
        if (mWork.hasGyroListExt()) {
            return new String[]{stabCacheFolderPath + fileNameWithoutSuffix + "_0_" +
                    (mVideoParams.isSelfie() == mWork.isSelfie() ? "" : "-fpv"),
                    stabCacheFolderPath + fileNameWithoutSuffix + "_1_" +
                            (mVideoParams.isSelfie() != mWork.isSelfie() ? "-fpv" : "")};
        } else {
            return new String[]{stabCacheFolderPath + fileNameWithoutSuffix +
                    (mVideoParams.isSelfie() != mWork.isSelfie() ? "-fpv" : "")};
        }
    }

    private String getBulletTimeStabilizerCacheFile() {
        return mBulletTimeStabilizerCacheFolderPath + FileUtils.removeFileExtension(mWork.getName());
    }

    /**
     * Only stab types 5 and 6 use the bullet time cache, both in the availability check and when
     * loading.
     */
    private boolean isNeedBulletTimeStabilizerCache() {
        int stabilizerType = mVideoParams.getStabType();
        return stabilizerType == 5 || stabilizerType == 6;
    }

    /**
     * A null argument means the flag is read from isStabilizerSpeedUpFlagOn on the params, while
     * Boolean.FALSE forces it off.
     */
    private void updateStabilizerSpeedUpFlag(Boolean stabilizerSpeedUpFlag) {
        if (mStabilizer != null) {
            if (stabilizerSpeedUpFlag == null) {
                stabilizerSpeedUpFlag = mVideoParams.isStabilizerSpeedUpFlagOn();
            }
            mStabilizer.updateStabilizerSpeedUpFlag(stabilizerSpeedUpFlag);
        }
    }

    private void updateAutoFovRange() {
        if (mStabilizer != null) {
            mStabilizer.updateAutoFovRange(mVideoParams.getAutoFovRange());
        }
    }

    private void updateRelativeHorizonThreshold() {
        if (mStabilizer != null) {
            mStabilizer.updateRelativeHorizonThreshold(mVideoParams.getRelativeHorizonThreshold());
        }
    }

    private void updateStabilizer(int stabMode) {
        if (mStabilizer != null) {
            mStabilizer.updateStabilizer(stabMode);
        } else {
            sLogger.e("updateStabilizer(type), but stabilizer is null");
        }
    }

    /**
     * Returns the underlying BMGStabilizer, or null when none was built.
     */
    public BMGStabilizer getStabilizer() {
        return mStabilizer != null ? mStabilizer.getBMGStabilizer() : null;
    }

    private void updateStabilizerByFovAndDistanceIfNeeded() {
        if (mStabilizer != null) {
            // Whether to apply the constraint is decided only by
            // needAdjustStabilizerByFovAndDistance on the params.
            if (mVideoParams.needAdjustStabilizerByFovAndDistance()) {
                mStabilizer.updateStabilizerByFovAndDistance(mVideoParams.getConstraint(), mVideoParams.getConstraintRatio(),
                        mVideoParams.getRotateDegree(), mVideoParams.getRotateDegreeContent());
            }
        }
    }

    private void updateStabilizerByOffset(String offset) {
        if (mStabilizer != null) {
            mStabilizer.updateStabilizerByOffset(offset);
        } else {
            sLogger.e("updateStabilizerOffset(offset), but stabilizer is null");
        }
    }

    private void updateStabilizerNeedRollAngle() {
        if (mStabilizer != null) {
            mStabilizer.updateStabilizerNeedRollAngle(mVideoParams.isStabilizerNeedRollAngle());
        }
    }

    /**
     * Widens each entry's trim window by 2000 on both sides. The start is clamped below by 0, or
     * by the previous entry's trimEnd. The end is clamped above by the next entry's trimStart, or
     * by getDurationInMs for the last entry. Entries are processed in order, so the previous
     * trimEnd read here has already been widened. Example: one entry trimmed 500 to 9000 with
     * duration 10000 becomes 0 to 10000, and one trimmed 3000 to 5000 becomes 1000 to 7000.
     */
    private static void enlargeTimeRangeForStabilizerLoad(List<IVideoParams> videoParamsList) {
        for (int i = 0; i < videoParamsList.size(); ++i) {
            IVideoParams curParams = videoParamsList.get(i);
            double trimFloor = i == 0 ? 0 : videoParamsList.get(i - 1).getTrimEnd();
            double trimCeil = i == videoParamsList.size() - 1 ?
                    curParams.getDurationInMs() : videoParamsList.get(i + 1).getTrimStart();
            curParams.setTrimStart(Math.max(trimFloor, curParams.getTrimStart() - 2000));
            curParams.setTrimEnd(Math.min(trimCeil, curParams.getTrimEnd() + 2000));
        }
    }

    /**
     * Public. It forwards to StabilizerWrapper.commitStabilizerChange and does nothing when no
     * stabilizer exists.
     */
    public void commitStabilizerChange() {
        if (mStabilizer != null) {
            mStabilizer.commitStabilizerChange();
        }
    }
}
