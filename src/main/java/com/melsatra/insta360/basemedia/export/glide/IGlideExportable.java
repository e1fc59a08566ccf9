/*
 * Describes an exportable item loaded through Glide. Boolean flags select thumbnail, animation,
 * cloning, fast-mode and exact-size behaviour, and a Glide Key identifies the item. Getters expose
 * batch image info, transform runnables, frame gap, image export parameters, media parameters and
 * the work list. A media params callback and a load-finish callback are attached through setters.
 * Priority comes from a replaceable IPriorityProvider, with a default provider also available, and
 * equals and hashCode are declared as part of the contract.
 */
package com.melsatra.insta360.basemedia.export.glide;

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.bumptech.glide.load.Key;

import java.util.List;

public interface IGlideExportable {
    public boolean isRunApeiThumbnail();

    public boolean isUseWorkThumbnail();

    public boolean isAnimationGlide();

    public boolean isNeedClone();

    /**
     * 是否是快速导出模式
     */
    public boolean isFastMode();
    public void setFastMode(boolean fastMode);

    public boolean isIsExportWidthHeightAccurate();

    public void setIsExportWidthHeightAccurate(boolean isExportWidthHeightAccurate);

    public void setRunApeiThumbnail(boolean useApeiThumbnail);

    public void setUseWorkThumbnail(boolean useNewThumbnail);

    public void setNeedClone(boolean needClone);

    /**
     * 默认优先级是-1
     */
    public static final int PRIORITY_DEFAULT = -1;

    public Key getGlideKey();

    public List<BatchImageExportInfo> getBatchImageExportInfoList();

    public List<IGlideTransformRunnable> getGlideTransformRunnableList();

    public void setGlideTransformRunnableList(List<IGlideTransformRunnable> glideTransformRunnableList);

    public void setGlideLoadFinishCallback(IGlideLoadFinishCallback glideLoadFinishCallback);

    public IGlideLoadFinishCallback getGlideLoadFinishCallback();

    public void setGetMediaParamsCallback(IGetMediaParamsCallback getMediaParamsCallback);

    public IMediaParams getMediaParams();

    public List<IWorkV2> getWorkList();

    public void setFrameGap(int frameGap);

    public int getFrameGap();

    public IExportImageParams getExportImageParams();

    public IPriorityProvider getPriorityProvider();

    public void setPriorityProvider(IPriorityProvider priorityProvider);

    /**
     * 动态优先级提供者，获取当前优先级
     */
    public interface IPriorityProvider {

        public void prepare();

        public void finish();

        /**
         * The firstFrame flag lets a provider return a different priority for an item's first
         * frame than for later ones.
         */
        public int getPriority(boolean firstFrame);

        public String getLogInfo();
    }

    public IPriorityProvider getDefaultPriorityProvider();

    public void freeSource();

    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();
}
