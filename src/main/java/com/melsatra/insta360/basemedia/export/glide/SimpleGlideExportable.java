/*
 * Describes one image export request that Glide can load. The request holds the media parameters
 * and the batch export list, both fetched lazily through callbacks, along with rendering flags and
 * a priority provider. From these it derives a cache Key, which is built once and then cached;
 * equals and hashCode delegate to that key. The key reads the mMediaParams field as it stands, not
 * through getMediaParams(). So when no identify string is given, the media part of the key is
 * present only if the params were already loaded or passed to a deprecated constructor.
 */
package com.melsatra.insta360.basemedia.export.glide;

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.MD5Util;
import com.bumptech.glide.load.Key;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleGlideExportable implements IGlideExportable {

    /**
     * When non-null, this string is the whole cache identity; otherwise the key derives one by MD5
     * from the media and export parameters.
     */
    private String mIdentify;
    /**
     * Filled on the first getBatchImageExportInfoList() call and never cleared, so the callback's
     * result is captured once.
     */
    private List<BatchImageExportInfo> mBatchImageExportInfoList;
    private IMediaParams mMediaParams;

    /**
     * Defaults to 100 in initGlideExportable and is only stored and returned here.
     */
    private int mFrameGap;

    private IGetMediaParamsCallback mGetMediaParamsCallback;
    private IGetBatchImageExportInfoListCallback mGetBatchImageExportInfoListCallback;
    /**
     * Created lazily by getGlideKey() and never reset, so later changes to params or callbacks do
     * not change this instance's identity.
     */
    private SimpleGlideExportableKey glideExportableKey;
    private IGlideLoadFinishCallback glideLoadFinishCallback;

    private IWorkV2 mWork;
    private boolean mIsUseWorkThumbnail;
    private boolean mIsFastMode;
    private boolean mIsExportWidthHeightAccurate;
    private boolean mIsNeedClone;
    private List<IGlideTransformRunnable> mGlideTransformRunnableList;
    /**
     * Held weakly, so a provider passed to setPriorityProvider can be collected once the caller
     * drops it, and getPriorityProvider() then returns null.
     */
    private WeakReference<IPriorityProvider> mPriorityProvider;
    private IPriorityProvider mDefaultPriorityProvider;
    private boolean mIsRunApeiThumbnail;

    /**
     * 初始化
     */
    private void initGlideExportable(IGetMediaParamsCallback getMediaParamsCallback, IGetBatchImageExportInfoListCallback getBatchImageExportInfoListCallback) {
        // Shared by every constructor: fast mode, accurate width/height and clone are on, work
        // thumbnails and the Apei thumbnail are off, and the transform list starts empty.
        mGetMediaParamsCallback = getMediaParamsCallback;
        mIsUseWorkThumbnail = false;
        mIsFastMode = true;
        mIsExportWidthHeightAccurate = true;
        mIsNeedClone = true;
        mGlideTransformRunnableList = new ArrayList<>();
        // The default provider is also held by a strong field, so it is not collected while
        // this instance lives.
        mDefaultPriorityProvider = getDefaultPriorityProvider();
        mPriorityProvider = new WeakReference<>(mDefaultPriorityProvider);
        mFrameGap = 100;
        mIsRunApeiThumbnail = false;
        mGetBatchImageExportInfoListCallback = getBatchImageExportInfoListCallback;
    }

    /**
     * The deprecated constructors fix the media params up front and derive the work list from them
     * instead of from a caller callback.
     */
    @Deprecated
    public SimpleGlideExportable(IMediaParams mediaParams, IExportImageParams iExportImageParams) {
        mMediaParams = mediaParams;
        // The anonymous callback reads the outer mMediaParams field, so it follows any later
        // setGetMediaParamsCallback() that clears that field.
        initGlideExportable(new IGetMediaParamsCallback() {
            @Override
            public List<IWorkV2> getWorkList() {
                return getWorkListByMediaParams();
            }

            @Override
            public IMediaParams getMediaParams() {
                return mMediaParams;
            }
        }, () -> Collections.singletonList(new BatchImageExportInfo(0, iExportImageParams)));
    }

    @Deprecated
    public SimpleGlideExportable(IMediaParams mediaParams, BatchImageExportInfo batchImageExportInfo) {
        mMediaParams = mediaParams;
        initGlideExportable(new IGetMediaParamsCallback() {
            @Override
            public List<IWorkV2> getWorkList() {
                return getWorkListByMediaParams();
            }

            @Override
            public IMediaParams getMediaParams() {
                return mMediaParams;
            }
        }, () -> Collections.singletonList(batchImageExportInfo));
    }

    @Deprecated
    public SimpleGlideExportable(IMediaParams mediaParams, List<BatchImageExportInfo> batchImageExportInfoList) {
        mMediaParams = mediaParams;
        initGlideExportable(new IGetMediaParamsCallback() {
            @Override
            public List<IWorkV2> getWorkList() {
                return getWorkListByMediaParams();
            }

            @Override
            public IMediaParams getMediaParams() {
                return mMediaParams;
            }
        }, () -> batchImageExportInfoList);
    }

    /**
     * The export params are not read here; the callback runs only when the batch list is first
     * requested, and its result is wrapped as a single entry with clip index 0.
     */
    public SimpleGlideExportable(String identify, IGetMediaParamsCallback getMediaParamsCallback, IGetExportImageParamsCallback getExportImageParamsCallback) {
        mIdentify = identify;
        initGlideExportable(getMediaParamsCallback, new IGetBatchImageExportInfoListCallback() {
            @Override
            public List<BatchImageExportInfo> getBatchImageExportInfoList() {
                return Collections.singletonList(new BatchImageExportInfo(0, getExportImageParamsCallback.getExportImageParams()));
            }
        });
    }

    public SimpleGlideExportable(String identify, IGetMediaParamsCallback getMediaParamsCallback, IGetBatchImageExportInfoListCallback getBatchImageExportInfoListCallback) {
        mIdentify = identify;
        initGlideExportable(getMediaParamsCallback, getBatchImageExportInfoListCallback);
    }

    @Override
    public IMediaParams getMediaParams() {
        // Fetched on demand; if the callback returns null, it is asked again on the next call.
        if(mMediaParams == null){
            mMediaParams = mGetMediaParamsCallback.getMediaParams();
        }
        return mMediaParams;
    }

    @Override
    public void setGetMediaParamsCallback(IGetMediaParamsCallback getMediaParamsCallback) {
        mGetMediaParamsCallback = getMediaParamsCallback;
        // Clearing the cached params forces the next getMediaParams() to use the new callback; the
        // batch list and the cached key are kept as they were.
        mMediaParams = null;
    }

    @Override
    public List<IWorkV2> getWorkList() {
        // Already-loaded params take precedence over the callback, and with neither available an
        // empty list is returned.
        if(mMediaParams != null){
            return getWorkListByMediaParams();
        }
        if(mGetMediaParamsCallback != null) {
            return mGetMediaParamsCallback.getWorkList();
        }
        return Collections.emptyList();
    }

    private List<IWorkV2> getWorkListByMediaParams(){
        // Image and video params each yield one work; any other value is cast to IProjectParams
        // and yields one work per contained video.
        if(mMediaParams instanceof IImageParams){
            return Collections.singletonList(((IImageParams) mMediaParams).getInnerWork());
        } else if(mMediaParams instanceof IVideoParams){
            return Collections.singletonList(((IVideoParams) mMediaParams).getInnerWork());
        } else {
            List<IWorkV2> works = new ArrayList<>();
            for (IVideoParams videoParams : ((IProjectParams) mMediaParams).getVideoParamsList()) {
                works.add(videoParams.getInnerWork());
            }
            return works;
        }
    }

    @Override
    public IPriorityProvider getDefaultPriorityProvider() {
        // The fallback provider reports priority -1 for either flag value, has no-op
        // prepare/finish hooks and returns an empty log string.
        return new IPriorityProvider() {
            @Override public int getPriority(boolean isDefaultSDR) { return -1; }
            @Override public void prepare() {}
            @Override public void finish() {}
            @Override public String getLogInfo() { return ""; }
        };
    }

    @Override
    public List<BatchImageExportInfo> getBatchImageExportInfoList() {
        // Lazily loaded; a null result from the callback is not cached, so the callback runs again
        // next time.
        if(mBatchImageExportInfoList == null){
            mBatchImageExportInfoList = mGetBatchImageExportInfoListCallback.getBatchImageExportInfoList();
        }
        return mBatchImageExportInfoList;
    }

    @Override
    public IExportImageParams getExportImageParams() {
        // Only the first batch entry is used; an empty list makes get(0) throw.
        return getBatchImageExportInfoList().get(0).getExportImageParams();
    }

    @Override
    public boolean isUseWorkThumbnail() {
        return mIsUseWorkThumbnail;
    }

    @Override
    public void setUseWorkThumbnail(boolean useWorkThumbnail) {
        mIsUseWorkThumbnail = useWorkThumbnail;
    }

    @Override
    public boolean isFastMode() {
        return mIsFastMode;
    }

    @Override
    public void setFastMode(boolean fastMode) {
        mIsFastMode = fastMode;
    }

    @Override
    public boolean isIsExportWidthHeightAccurate() {
        return mIsExportWidthHeightAccurate;
    }

    @Override
    public void setIsExportWidthHeightAccurate(boolean IsExportWidthHeightAccurate) {
        this.mIsExportWidthHeightAccurate = IsExportWidthHeightAccurate;
    }

    @Override
    public boolean isNeedClone() {
        return mIsNeedClone;
    }

    @Override
    public void setNeedClone(boolean needClone) {
        mIsNeedClone = needClone;
    }

    @Override
    public List<IGlideTransformRunnable> getGlideTransformRunnableList() {
        return mGlideTransformRunnableList;
    }

    @Override
    public void setGlideTransformRunnableList(List<IGlideTransformRunnable> glideTransformRunnableList) {
        mGlideTransformRunnableList = glideTransformRunnableList;
    }

    @Override
    public IPriorityProvider getPriorityProvider() {
        return mPriorityProvider.get();
    }

    @Override
    public void setPriorityProvider(IPriorityProvider priorityProvider) {
        mPriorityProvider = new WeakReference<>(priorityProvider);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if(o instanceof SimpleGlideExportable){
            SimpleGlideExportable other = (SimpleGlideExportable) o;
            // Two instances are equal exactly when their keys' identify strings match, whatever
            // their flags or callbacks.
            return getGlideKey().equals(other.getGlideKey());
        }

        return false;
    }

    @Override
    public int hashCode() {
        try {
            // If building the key throws (for example, on an empty batch list), this falls back to
            // the identity hash.
            return getGlideKey().hashCode();
        } catch (Exception e) {
            e.printStackTrace();
            return super.hashCode();
        }
    }

    @Override
    public Key getGlideKey() {
        if(glideExportableKey == null){
            // Uses the mMediaParams field directly, so with no identify and params not yet loaded,
            // the key sees null media params.
            glideExportableKey = new SimpleGlideExportableKey(mIdentify, mMediaParams, getBatchImageExportInfoList());
        }
        return glideExportableKey;
    }

    @Override
    public void freeSource() {
        // 将优先级提供者重置为默认实现
        mPriorityProvider = new WeakReference<>(mDefaultPriorityProvider);
    }

    @Override
    public boolean isAnimationGlide() {
        List<BatchImageExportInfo> batchImageExportInfoList = getBatchImageExportInfoList();
        // This counts as an animation when there are several batch entries or the first entry has
        // several export timestamps; for example, one entry with timestamps [0, 500] returns true.
        return batchImageExportInfoList.size() > 1 || batchImageExportInfoList.get(0).getExportImageParams().getExportTimestampList().size() > 1;
    }

    @Override
    public void setFrameGap(int frameGap) {
        mFrameGap = frameGap;
    }

    @Override
    public int getFrameGap() {
        return mFrameGap;
    }

    @Override
    public void setRunApeiThumbnail(boolean runApeiThumbnail) {
        mIsRunApeiThumbnail = runApeiThumbnail;
    }

    @Override
    public boolean isRunApeiThumbnail() {
        return mIsRunApeiThumbnail;
    }

    @Override
    public void setGlideLoadFinishCallback(IGlideLoadFinishCallback glideLoadFinishCallback) {
        this.glideLoadFinishCallback = glideLoadFinishCallback;
    }

    @Override
    public IGlideLoadFinishCallback getGlideLoadFinishCallback() {
        return glideLoadFinishCallback;
    }

    /**
     * Cache key whose equality, hash and disk-cache bytes all come from one identify string,
     * supplied or computed.
     */
    private static class SimpleGlideExportableKey implements Key {
        private String mIdentify;
        private IMediaParams mMediaParams;
        private List<BatchImageExportInfo> mBatchImageExportInfoList;

        public SimpleGlideExportableKey(String identify, IMediaParams mediaParams, List<BatchImageExportInfo> batchImageExportInfoList) {
            this.mIdentify = identify;
            // Params are processed only when no identify is supplied, because they are needed only
            // to compute one.
            if(identify == null && mediaParams != null){
                if(mediaParams instanceof IVideoParams){
                    // The stabilizer is reset on the clone() result, so stabilizer state does not
                    // feed the identical key.
                    IVideoParams videoParams = ((IVideoParams) mediaParams).clone();
                    videoParams.resetStabilizer();
                    mMediaParams = videoParams;
                } else if(mediaParams instanceof IImageParams){
                    IImageParams imageParams = ((IImageParams) mediaParams).clone();
                    imageParams.resetStabilizer();
                    mMediaParams = imageParams;
                } else if(mediaParams instanceof IProjectParams){
                    IProjectParams projectParams = ((IProjectParams) mediaParams).clone();
                    // For a project, the stabilizer is reset on each video params object in the
                    // cloned project's list.
                    for(int i = 0; i < projectParams.getVideoParamsList().size(); ++i) {
                        IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
                        videoParams.resetStabilizer();
                    }
                    mMediaParams = projectParams;
                }
            }
            // The list is stored by reference and read only when the identify is first computed.
            mBatchImageExportInfoList = batchImageExportInfoList;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The disk cache digest is fed the identify string's bytes in the platform default
            // charset.
            messageDigest.update(getIdentify().getBytes());
        }

        @Override
        public boolean equals(Object o) {
            if(!(o instanceof SimpleGlideExportableKey)){
                return false;
            }
            return getIdentify().equals(((SimpleGlideExportableKey) o).getIdentify());
        }

        @Override
        public int hashCode() {
            return getIdentify().hashCode();
        }

        private String getIdentify() {
            // An explicit identify wins; a computed one is stored back into mIdentify, so the MD5
            // is computed once per key.
            if(mIdentify != null){
                return mIdentify;
            }
            StringBuilder builder = new StringBuilder();
            // Video and image keys use only the first batch entry, while a project appends the
            // clip index and export key of every entry. For example, project key "P" with entries
            // (0,"A") and (1,"B") builds "P0A1B" before hashing.
            if(mMediaParams instanceof IVideoParams){
                builder.append(((IVideoParams) mMediaParams).getIdenticalKey());
                builder.append(mBatchImageExportInfoList.get(0).getClipIndex());
                builder.append(mBatchImageExportInfoList.get(0).getExportImageParams().getIdenticalKey());
            } else if(mMediaParams instanceof IImageParams){
                builder.append(((IImageParams) mMediaParams).getIdenticalKey());
                builder.append(mBatchImageExportInfoList.get(0).getClipIndex());
                builder.append(mBatchImageExportInfoList.get(0).getExportImageParams().getIdenticalKey());
            } else if(mMediaParams instanceof IProjectParams){
                builder.append(((IProjectParams) mMediaParams).getIdenticalKey());
                for(BatchImageExportInfo batchImageExportInfo : mBatchImageExportInfoList){
                    builder.append(batchImageExportInfo.getClipIndex());
                    builder.append(batchImageExportInfo.getExportImageParams().getIdenticalKey());
                }
            }
            // If mMediaParams matches none of the three types, the builder stays empty and that
            // empty text is what gets hashed.
            mIdentify = MD5Util.getMD5String(builder.toString());
            return mIdentify;
        }
    }

    /**
     * Supplies a single export-params object, which the constructor wraps as the sole batch entry.
     */
    public interface IGetExportImageParamsCallback {
        IExportImageParams getExportImageParams();
    }

    /**
     * Queried lazily and only until it returns a non-null list, which is then cached by the
     * exportable.
     */
    public interface IGetBatchImageExportInfoListCallback{
        List<BatchImageExportInfo> getBatchImageExportInfoList();

    }
}
