/*
 * Builds, configures and loads a gyro stabilizer for one image of a photo sequence, picked by the
 * params' index. The static loadStabilizer makes a fresh helper and creates the stabilizer,
 * passing on-disk cache paths only when every cache file exists. It then applies the stab type,
 * play offset, optional FOV/distance constraint and auto FOV range, and loads the stabilizer
 * through StabilizerWrapper with the same cache files. The wrapper is handed to the image params
 * through setStabilizerWrapper, which is how it leaves this class. Each step after creation does
 * nothing, or only logs an error, when no stabilizer could be built.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.helper;

import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.work.IStabilizerAssetModifier;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.StabilizerWrapper;
import com.melsatra.insta360.basemedia.util.FileUtils;

import java.io.File;

public class PhotoSequenceStabilizerHelper {

    private final static MediaLogger sLogger = MediaLogger.getLogger(PhotoSequenceStabilizerHelper.class);

    private final IImageParams mImageParams;
    private final IWorkV2 mWork;

    /**
     * Set once creation has run, whether or not a stabilizer came out of it. The private
     * loadStabilizer returns this flag as its result when mStabilizer is null.
     */
    private boolean mIsStabilizerCreated;
    private StabilizerWrapper mStabilizer;

    private final String mStabilizerCacheFolderPath;
    /**
     * Cache files fixed at construction: two entries when the work has a gyro list extension, one
     * otherwise, so the array is never empty.
     */
    private final File[] mStabilizerCacheFile;

    /**
     * Returns 0 when no stabilizer is needed or loading succeeded. Returns errorCodeOnFailed when
     * StabilizerWrapper.loadStabilizer reports failure. Creation must come first, because every
     * later step reads mStabilizer. A failed creation still sets mIsStabilizerCreated, so a
     * missing stabilizer also yields 0 rather than the error code.
     */
    public static int loadStabilizer(IImageParams imageParams,
                                     ILoadStabilizerListener listener,
                                     String workStabilizerCacheFolderPath,
                                     final int errorCodeOnFailed,
                                     final int errorCodeGyro) {
        if (imageParams.isNeedStabilizer()) {
            PhotoSequenceStabilizerHelper helper = new PhotoSequenceStabilizerHelper(imageParams, imageParams.getInnerWork());
            helper.createStabilizer();
            helper.updateStabilizer(imageParams.getStabType());
            helper.updateStabilizerByOffset(imageParams.getOffsetForPlay());
            helper.updateStabilizerByFovAndDistanceIfNeeded();
            helper.updateAutoFovRange();
            if (!helper.loadStabilizer(listener)) {
                sLogger.d("loadStabilizer errorCodeOnFailed:" + errorCodeOnFailed);
                return errorCodeOnFailed;
            }
        }
        return 0;
    }

    public BMGStabilizer getStabilizer() {
        return mStabilizer != null ? mStabilizer.getBMGStabilizer() : null;
    }

    /**
     * The cache file list is computed here from the work name, the index and both selfie flags, so
     * those values must already be set on the params and work.
     */
    private PhotoSequenceStabilizerHelper(IImageParams imageParams, IWorkV2 work) {
        mWork = work;
        mImageParams = imageParams;
        mStabilizerCacheFolderPath = MediaModule.getCacheFolder() + "/workStabilizerCache/";
        mStabilizerCacheFile = getStabilizerCacheFiles();
    }

    private IStabilizerAssetModifier getStabilizerAssetModifier() {
        return WorkBridge.INSTANCE.getStabilizerAssetModifier(mImageParams::isSelfie);
    }

    /**
     * Synchronized and guarded by mIsStabilizerCreated, so a second call on the same helper does
     * nothing, even if the first call produced no stabilizer.
     */
    private synchronized void createStabilizer() {
        if (!mIsStabilizerCreated) {
            boolean stabilizerCacheFileAvailable = isStabilizerCacheFileAvailable();
            // Both cache paths are null unless isStabilizerCacheFileAvailable is true, and with a
            // one-entry list the second path stays null. Example: entries [a, b] with b missing on
            // disk give null and null.
            String cacheFile0Path = mStabilizerCacheFile == null ? null :
                    (mStabilizerCacheFile.length >= 1 ? (stabilizerCacheFileAvailable ? mStabilizerCacheFile[0].getAbsolutePath() : null) : null);
            String cacheFile1Path = mStabilizerCacheFile == null ? null :
                    (mStabilizerCacheFile.length >= 2 ? (stabilizerCacheFileAvailable ? mStabilizerCacheFile[1].getAbsolutePath() : null) : null);
            BMGStabilizer bmgStabilizer = WorkBridge.INSTANCE.getSequenceStabilizer(
                    mWork, mImageParams.getIndex(), false,
                    cacheFile0Path, cacheFile1Path, (NativeBuffer) null,
                    mImageParams.getStabilizerExposureTimeOffsetMs(),
                    getStabilizerAssetModifier()
            );
            // The single gyro fallback is tried only when the anchor target file at this index
            // isInstaMedia and the work isPhoto. Otherwise a null result leaves mStabilizer null.
            if (bmgStabilizer == null && mWork.anchorTargetFile(mImageParams.getIndex()).isInstaMedia() && mWork.isPhoto()) {
                // No sequence stabilizer available, fall back to the single gyro stabilizer
                bmgStabilizer = WorkBridge.INSTANCE.getSingleStabilizer(mWork, mImageParams.getIndex(), getStabilizerAssetModifier(), mImageParams.getSingleGyroStabType());
            }
            if (bmgStabilizer != null) {
                mStabilizer = new StabilizerWrapper(bmgStabilizer, mWork);
                mImageParams.setStabilizerWrapper(mStabilizer);
            }
            mIsStabilizerCreated = true;
        }
    }

    private void updateStabilizer(int stabMode) {
        if (mStabilizer != null) {
            mStabilizer.updateStabilizer(stabMode);
        } else {
            sLogger.e("updateStabilizer(type), but stabilizer is null");
        }
    }

    private void updateStabilizerByOffset(String offset) {
        if (mStabilizer != null) {
            mStabilizer.updateStabilizerByOffset(offset);
        } else {
            sLogger.e("updateStabilizerOffset(offset), but stabilizer is null");
        }
    }

    private void updateStabilizerByFovAndDistanceIfNeeded() {
        if (mStabilizer != null) {
            if (mWork.anchorTargetFile(mImageParams.getIndex()).adjustStabilizerByFovAndDistance() && mImageParams.getConstraint() != null) {
                mStabilizer.updateStabilizerByFovAndDistance(mImageParams.getConstraint(), mImageParams.getConstraintRatio(),
                        mImageParams.getRotateDegree(), mImageParams.getRotateDegreeContent());
            }
        }
    }

    private void updateAutoFovRange() {
        if (mStabilizer != null) {
            mStabilizer.updateAutoFovRange(mImageParams.getAutoFovRange());
        }
    }

    /**
     * Bullet time caching is off for photos. The cache files are rebuilt from the same name, index
     * and selfie values that were used at construction.
     */
    private synchronized boolean loadStabilizer(ILoadStabilizerListener listener) {
        if (mStabilizer == null) {
            return mIsStabilizerCreated;
        }

        StabilizerWrapper.StabilizerLoadCacheParams params = new StabilizerWrapper.StabilizerLoadCacheParams();
        params.isUseStabilizerCache = true;
        params.isStabilizerCacheFileAvailable = isStabilizerCacheFileAvailable();
        params.stabilizerCacheFile = getStabilizerCacheFiles();
        // Don't care about BulletTime Stabilizer Cache
        params.isNeedBulletTimeStabilizerCache = false;
        params.bulletTimeStabilizerCacheFile = null;
        return mStabilizer.loadStabilizer(params, listener);
    }

    /**
     * True only when the list exists and every entry is non-null and exists on disk. The null
     * check short-circuits, so exists() is never called on a null entry.
     */
    private boolean isStabilizerCacheFileAvailable() {
        if (mStabilizerCacheFile == null) {
            return false;
        }
        boolean isStabilizerCacheFileAvailable = true;
        for (File file : mStabilizerCacheFile) {
            isStabilizerCacheFileAvailable &= file != null && file.exists();
        }
        return isStabilizerCacheFileAvailable;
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
     * Example: work name base after FileUtils.removeFileExtension, index 3, params selfie equal to
     * work selfie, with a gyro list extension, gives <cache>/workStabilizerCache/base-3_0_ and
     * base-3_1_. When the selfie flags differ, each name gains -fpv, as in base-3_0_-fpv. Without
     * the extension the result is a single base-3 or base-3-fpv.
     */
    private String[] getStabilizerCacheFile() {
        String stabCacheFolderPath = mStabilizerCacheFolderPath;
        String fileNameWithoutSuffix = FileUtils.removeFileExtension(mWork.getName());
        if (mWork.hasGyroListExt()) {
            return new String[]{stabCacheFolderPath + fileNameWithoutSuffix + "-" + mImageParams.getIndex() + "_0_" +
                    (mImageParams.isSelfie() == mWork.isSelfie() ? "" : "-fpv"),
                    stabCacheFolderPath + fileNameWithoutSuffix + "-" + mImageParams.getIndex() + "_1_" +
                            (mImageParams.isSelfie() == mWork.isSelfie() ? "" : "-fpv")};
        } else {
            return new String[]{stabCacheFolderPath + fileNameWithoutSuffix + "-" + mImageParams.getIndex() +
                    (mImageParams.isSelfie() == mWork.isSelfie() ? "" : "-fpv")};
        }
    }
}
