package com.melsatra.insta360.basemedia.ui.player.video;

import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import java.util.List;

/**
 * Player view that also holds per-clip edit settings. Each setter writes into the IVideoParams at
 * imageIndex of mProjectParams. It re-renders only when that index is among the clips in
 * mTimeInfo. Settings for other clips are stored without touching the current render.
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver,
        ITimeConvertListener, IPositionConvertListener {

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    private IProjectParams mProjectParams;

    private GestureController mGestureController;

    private TimeInfo mTimeInfo;

    /**
     * Identifies the current playback. Async work captures it on the UI thread and later passes it
     * to isCanceled, so a result that arrives after playback changed is dropped. It is volatile
     * because it is compared across threads.
     */
    volatile int mPlayId;

    public void setLogoInfo(int imageIndex, ClipRenderInfo.LogoInfo logoInfo) {
        checkMainThread();
        // If the player is not prepared, the value is dropped, not queued. Nothing is stored in
        // the params, so it must be set again after preparation. Setters must be called on the
        // main thread.
        if (!isPrepared()) return;
        // imageIndex is not range-checked here. An index outside getVideoParamsList() makes
        // List.get throw instead of returning null. The null check only covers a null entry in the
        // list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setLogoInfo(logoInfo);
        }
        // Unlike the other setters, this re-renders even when imageIndex is not a currently
        // playing clip.
        updateClipRenderInfoBySetting();
    }

    public ClipRenderInfo.LogoInfo getLogoInfo(int imageIndex) {
        // Getters skip the main-thread and prepared checks. Before project params exist, or for an
        // index past the end, they fall back to a default instead of throwing.
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
            if (null != videoParams) {
                return videoParams.getLogoInfo();
            }
        }
        // Null when there are no project params, the index is past the end, or the entry itself is
        // null.
        return null;
    }

    public void setLutFilter(int imageIndex, LutFilter lutFilter) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setLutFilter(lutFilter);
        }
        // Render is refreshed only when imageIndex is one of the clips in the current time info. A
        // null mTimeInfo means nothing is playing, so the value is only stored.
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setLutFilter, but not current playing clip, so do not update Render");
        }
    }

    public LutFilter getLutFilter(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getLutFilter();
        }
        // Default when there is no params entry: the shared LutFilterOriginal instance, not null.
        return LutFilterOriginal.Companion.getInstance();
    }

    public void setStyleFilter(int imageIndex, StyleFilter styleFilter) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setStyleFilter(styleFilter);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setStyleFilter, but not current playing clip, so do not update Render");
        }
    }


    public StyleFilter getStyleFilter(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getStyleFilter();
        }
        // Default when there is no params entry: the shared StyleFilterOriginal instance.
        return StyleFilterOriginal.Companion.getInstance();
    }

    public void setStyleFilterIntensity(int imageIndex, float intensity) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setStyleFilterIntensity(intensity);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setStyleFilterIntensity, but not current playing clip, so do not update Render");
        }
    }


    public float getStyleFilterIntensity(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getStyleFilterIntensity();
        }
        // Default intensity is 1f when no params exist for the index.
        return 1f;
    }


    public void setGrainFilterData(int imageIndex, GrainFilterData grainFilterData) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setGrainFilterData(grainFilterData);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setGrainFilterData, but not current playing clip, so do not update Render");
        }
    }

    public GrainFilterData getGrainFilterData(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getGrainFilterData();
        }
        // Unlike the filter getters, this returns null when no params exist, so callers must
        // handle null.
        return null;
    }

    public void setBeautyFilterLevel(int imageIndex, int level) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setBeautyFilterLevel(level);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setBeautyFilterLevel, but not current playing clip, so do not update Render");
        }
    }


    public int getBeautyFilterLevel(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getBeautyFilterLevel();
        }
        // Default level 0 when no params exist for the index.
        return 0;
    }

    public void setInsBeautyFaceParams(int imageIndex, InsBeautyFaceParams insBeautyFaceParams) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setInsBeautyFaceParams(insBeautyFaceParams);
        }
        if (insBeautyFaceParams.isOn()) {
            // The native buffer is loaded only the first time the effect is switched on. Once it
            // is loaded, the refresh happens right away, the same as when turning the effect off.
            if (videoParams.getAAANativeBufferWrapper().getNativeBuffer() != null) {
                if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
                    updateClipRenderInfoBySetting();
                } else {
                    sLogger.d("setInsBeautyFaceParams, but not current playing clip, so do not update Render");
                }
            } else {
                // Load the native buffer off the main thread, then refresh unless playback changed meanwhile
                final int requestPlayId = mPlayId;
                // Loading the native buffer can block, so it runs on a new thread. View.post hands
                // the refresh back to the UI thread, where updateClipRenderInfoBySetting is called
                // in the other branches too. If the view is detached when the load finishes, the
                // posted refresh may not run until it is attached again.
                new Thread(() -> {
                    videoParams.getAAANativeBufferWrapper().load();
                    post(() -> {
                        // mTimeInfo is read inside the posted runnable, not before the thread
                        // starts. The clip check therefore reflects what is playing when the load
                        // finishes, not when the request was made.
                        if (isCanceled(requestPlayId)) return;
                        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
                            updateClipRenderInfoBySetting();
                        } else {
                            sLogger.d("setInsBeautyFaceParams, but not current playing clip, so do not update Render");
                        }
                    });
                }).start();
            }
        } else {
            if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
                updateClipRenderInfoBySetting();
            } else {
                sLogger.d("setInsBeautyFaceParams, but not current playing clip, so do not update Render");
            }
        }
    }

    public void setFloralBorderFilter(int imageIndex, FloralBorderFilterData floralBorderFilterData) {
        checkMainThread();
        if (!isPrepared()) return;
        List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
        // Here an out-of-range index, or a null params list, returns silently. No value is stored
        // and nothing is rendered.
        if (null == videoParamsList || videoParamsList.size() <= imageIndex) {
            return;
        }
        IVideoParams videoParams = videoParamsList.get(imageIndex);
        if (null != videoParams) {
            videoParams.setFloralBorderFilter(floralBorderFilterData);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setAdjustColorParams, but not current playing clip, so do not update Render");
        }
    }

    public void setBytedBeautyParams(int imageIndex, BytedBeautyParams bytedBeautyParams) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        boolean hasConfigEffect = false;
        if (null != videoParams) {
            // This must be read before setBytedBeautyParams replaces the old value, or it would
            // compare the new params with themselves. It is true only when hasData() flips, for
            // example from no data to data. Changes within data that is already present are stored
            // but do not re-render here, and nothing is logged.
            hasConfigEffect = bytedBeautyParams.hasData() != videoParams.getBytedBeautyParams().hasData();

            videoParams.setBytedBeautyParams(bytedBeautyParams);
        }
        // hasConfigEffect stays false when videoParams is null, so a null entry never triggers a
        // render.
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex) && hasConfigEffect) {
            updateClipRenderInfoBySetting();
        }
    }

    public void setAdjustColorParams(int imageIndex, AdjustColorParams adjustColorParams) {
        checkMainThread();
        if (!isPrepared()) return;
        List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
        // Same silent return as the floral border setter for a null list or an index past the end.
        if (null == videoParamsList || videoParamsList.size() <= imageIndex) {
            return;
        }
        IVideoParams videoParams = videoParamsList.get(imageIndex);
        if (null != videoParams) {
            videoParams.setAdjustColorParams(adjustColorParams);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setAdjustColorParams, but not current playing clip, so do not update Render");
        }
    }

    public void setDePurpleFilterEnable(int imageIndex, boolean dePurpleFilterEnable) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setDePurpleFilterOn(dePurpleFilterEnable);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setDePurpleFilterEnable, but not current playing clip, so do not update Render");
        }
    }

    public void setAeFilterEnable(int imageIndex, boolean aeFilterEnable) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setAeFilterOn(aeFilterEnable);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setAeFilterEnable, but not current playing clip, so do not update Render");
        }
    }

    public void setSharpenFilterEnable(int imageIndex, boolean sharpenFilterEnable) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (null != videoParams) {
            videoParams.setSharpenOn(sharpenFilterEnable);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setSharpenFilterEnable, but not current playing clip, so do not update Render");
        }
    }

    public void setUnderwater3FilterData(int imageIndex, Underwater3FilterData underwater3FilterData) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setUnderwater3FilterData(underwater3FilterData);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setUnderwaterColorRestorationFilter, but not current playing clip, so do not update Render");
        }
    }

    public void setUnderwaterColorRestorationFilter(int imageIndex, UnderWaterColorRestorationFilter underWaterColorRestorationFilter) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setUnderWaterColorRestorationFilter(underWaterColorRestorationFilter);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setUnderwaterColorRestorationFilter, but not current playing clip, so do not update Render");
        }
    }

    public UnderWaterColorRestorationFilter getUnderwaterColorRestorationFilter(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getUnderWaterColorRestorationFilter();
        }
        // Default when there is no params entry: the shared
        // UnderWaterColorRestorationFilterOriginal instance.
        return UnderWaterColorRestorationFilterOriginal.INSTANCE;
    }

    public void setUnderWaterColorRestorationFilterStrength(int imageIndex, float underwaterColorRestorationStrength) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setUnderWaterColorRestorationFilterStrength(underwaterColorRestorationStrength);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setUnderWaterColorRestorationStrength, but not current playing clip, so do not update Render");
        }
    }

    public void setUnderWaterColorRestorationFilterBalance(int imageIndex, float underwaterColorRestorationBalance) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setUnderWaterColorRestorationFilterBalance(underwaterColorRestorationBalance);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setUnderWaterColorRestorationBalance, but not current playing clip, so do not update Render");
        }
    }

    public void setNumberPlateBlurringFilterOn(int imageIndex, boolean numberPlateBlurringFilterOn) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setNumberPlateBlurringOn(numberPlateBlurringFilterOn);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setNumberPlateBlurringFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isNumberPlateBlurringFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isNumberPlateBlurringOn();
        }
        return false;
    }

    public void setCartoonFilterOn(int imageIndex, boolean cartoonFilterOn) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setCartoonFilterOn(cartoonFilterOn);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setCartoonFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isCartoonFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isCartoonFilterOn();
        }
        return false;
    }

    public void setTiltShiftBlurFilterOn(int imageIndex, boolean tiltShiftFilterOn) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setTiltShiftBlurFilterOn(tiltShiftFilterOn);
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setTiltShiftBlurFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isTiltShiftBlurFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isTiltShiftBlurFilterOn();
        }
        return false;
    }

    public void setHorizontalMirrorFilterOn(int imageIndex, boolean on) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setHorizontalMirrorFilterOn(on);
        }
        // The gesture update is nested in this branch, so the controller is never touched for a
        // clip that is not playing.
        if (null != mTimeInfo && !mTimeInfo.getClipIndexList().isEmpty()
                && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
            // Only the first clip in the current clip index list drives the gesture controller's
            // mirror state. Mirroring a later clip in the list updates the render but leaves
            // gestures unmirrored.
            if (mGestureController != null
                    && mTimeInfo.getClipIndexList().get(0) == imageIndex) {
                mGestureController.setHorizontalMirrorOn(on);
            }
        } else {
            sLogger.d("setHorizontalMirrorFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isHorizontalMirrorFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isHorizontalMirrorFilterOn();
        }
        return false;
    }

    public void setVerticalMirrorFilterOn(int imageIndex, boolean on) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setVerticalMirrorFilterOn(on);
        }
        if (null != mTimeInfo && !mTimeInfo.getClipIndexList().isEmpty()
                && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
            if (mGestureController != null
                    && mTimeInfo.getClipIndexList().get(0) == imageIndex) {
                mGestureController.setVerticalMirrorOn(on);
            }
        } else {
            sLogger.d("setVerticalMirrorFilterOn, but not current playing clip, so do not update Render");
        }
    }

    public boolean isVerticalMirrorFilterOn(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).isVerticalMirrorFilterOn();
        }
        return false;
    }

    public void setFitMode(int imageIndex, int fitMode) {
        checkMainThread();
        if (!isPrepared()) return;
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(imageIndex);
        if (videoParams != null) {
            videoParams.setFitMode(fitMode);
            // The extra view size is recalculated whenever the params exist, even for a clip that
            // is not playing. The render refresh below stays limited to playing clips.
            calculateExtraViewSize();
        }
        if (null != mTimeInfo && mTimeInfo.getClipIndexList().contains(imageIndex)) {
            updateClipRenderInfoBySetting();
        } else {
            sLogger.d("setFitMode, but not current playing clip, so do not update Render");
        }
    }

    public int getFitMode(int imageIndex) {
        if (null != mProjectParams && imageIndex < mProjectParams.getVideoParamsList().size()) {
            return mProjectParams.getVideoParamsList().get(imageIndex).getFitMode();
        }
        // Default fit mode 0 when no params exist for the index.
        return 0;
    }
}
