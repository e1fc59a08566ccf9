package com.melsatra.insta360.basemedia.ui.player.video;

import android.util.Pair;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.RenderType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import java.util.HashMap;

/**
 * 多个videoParams管理, 播放时添加到render
 */
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    /**
     * Shared by all instances; used only for the debug lines that note a skipped render refresh.
     */
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    /**
     * Project-wide playback settings, such as the meishe start time.
     */
    protected IPlayVideoParams mPlayVideoParams;

    /**
     * Holds the per-clip IVideoParams list that every setter and getter indexes by clipIndex.
     */
    private IProjectParams mProjectParams;
    
    private BMGPreviewerSessionRender mRender;
    
    /**
     * Describes which clips are currently playing. When it is null, no per-clip render refresh
     * happens in the guarded setters.
     */
    private TimeInfo mTimeInfo;

    /**
     * Keyed by clip index. setStabType reads only the first PlaybackParams of the pair and checks
     * whether its renderType is CUBE_MAP.
     */
    private HashMap<Integer/*clipIndex*/, Pair<PlaybackParams, PlaybackParams>> mPlayingMediaInfoBeanMap = new HashMap<>();


    //-------------------------公用方法-----------------------------
    /**
     * 设置开启拇指云台效果
     * @param clipIndex 视频的序号
     * @param isStickOn true:开启拇指云台，false:关闭拇指云台
     */
    public void setFloatyStickOn(int clipIndex, boolean isStickOn) {
        checkMainThread();
        // Nothing is stored before the player is prepared, so a call made too early is dropped
        // rather than queued.
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // A null entry is skipped, but the render refresh below still runs if the clip is playing.
        if (videoParams != null) {
            videoParams.setFloatyStickEnable(isStickOn);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setFloatyStickOn, but not current playing clip, so do not update Render");
            return;
        }
        // The value above stays stored in the clip's params either way. A clip that is not playing
        // keeps it without a render refresh.
        updateClipRenderInfoBySetting();
    }

    /**
     * 设置冷靴模式
     * @param clipIndex 视频的序号
     * @param coldshoeMode 冷靴模式
     */
    public void setColdShoeMode(int clipIndex, int coldshoeMode) {
        // Same guard pattern as setFloatyStickOn: main-thread check, then prepared check.
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // Index bounds are not checked before get, so clipIndex must be within the list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setColdShoeMode(coldshoeMode);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColdShoeMode, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 设置横平纠正
     *
     * @param clipIndex         视频的序号
     * @param horizontalAngle 横平纠正的角度
     */
    public void setHorizontalCorrector(int clipIndex, double horizontalAngle) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // This setter validates the index before reading the list. It also refreshes render info
        // whether or not the clip is playing.
        if (!checkIndexVaild(clipIndex)) {
            return;
        }
        // Stored as the roll correction of this clip.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setRollCorrect(horizontalAngle);
            updateClipRenderInfoBySetting();
        }
    }

    /**
     * 开/关 智能调色
     * @param clipIndex 视频的序号
     * @param enabled true:开:false:关
     */
    public void setColorPlusEnabled(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setColorPlusEnabled(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorPlusEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启智能调色
     * @param clipIndex 视频的序号
     * @return true:开启智能调色,false:关闭智能调色
     */
    public boolean isColorPlusEnabled(int clipIndex) {
        boolean enable = false;
        // Only the upper bound is checked, so clipIndex must be non-negative. With no project, or
        // for an index past the end, false is returned. A null entry is not expected here.
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enable = videoParams.isColorPlusEnabled();
        }
        return enable;
    }

    /**
     * 设置智能调色效果
     * @param clipIndex 视频的序号
     * @param colorPlusFilterIntensity 智能调色过滤强度
     */
    public void setColorPlusFilterIntensity(int clipIndex, float colorPlusFilterIntensity) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setColorPlusFilterIntensity(colorPlusFilterIntensity);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorPlusFilterIntensity, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取智能调色效果
     * @param clipIndex 视频的序号
     * @return 获取ColorPlusFilterIntensity, 无效时为-1
     */
    public float getColorPlusFilterIntensity(int clipIndex) {
        // -1 means no value: there is no project, or the index is past the end.
        float colorplusFilterIntensity = -1;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            colorplusFilterIntensity = videoParams.getColorPlusFilterIntensity();
        }
        return colorplusFilterIntensity;
    }

    /**
     * 设置打开或者关闭调色
     * @param clipIndex 视频的序号
     * @param enableLTM true:开启调色,false:关闭调色
     */
    public void setLTMEnabled(int clipIndex, boolean enableLTM) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setLTMEnabled(enableLTM);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setLTMEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启调色状态
     * @param clipIndex 视频的序号
     * @return true:开启了调色,false:没有开启调色
     */
    public boolean isLTMEnabled(int clipIndex) {
        boolean enableLTM = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enableLTM = videoParams.isLTMEnabled();
        }
        return enableLTM;
    }

    /**
     * 设置打开或者关闭调色2
     * @param clipIndex 视频的序号
     * @param enableLTM2 true:开启调色2,false:关闭调色2
     */
    public void setLTM2Enabled(int clipIndex, boolean enableLTM2) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setLTM2Enabled(enableLTM2);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setLTMEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启调色2状态
     * @param clipIndex 视频的序号
     * @return true:开启了调色2,false:没有开启调色2
     */
    public boolean isLTM2Enabled(int clipIndex) {
        boolean enableLTM2 = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enableLTM2 = videoParams.isLTM2Enabled();
        }
        return enableLTM2;
    }

    /**
     * 设置是否开启开启通道功能
     * @param clipIndex 视频的序号
     * @param enabled true:开启通道,false:关闭通道
     */
    public void setColorAdjustEnabled(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setColorAdjustEnabled(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorAdjustEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启通道状态
     * @param clipIndex 视频的序号
     * @return true:开启了通道,false:没有开启通道
     */
    public boolean isColorAdjustEnabled(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isColorAdjustEnabled();
        }
        return enabled;
    }


    /**
     * 设置是否打开去紫边效果
     * @param clipIndex 视频的序号
     * @param enabled true:开启去紫边,false:关闭去紫边
     */
    public void setDePurpleFilterOn(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setDePurpleFilterOn(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorAdjustEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启去紫边状态
     * @param clipIndex 视频的序号
     * @return true:开启去紫边,false:关闭了去紫边
     */
    public boolean isDePurpleFilterOn(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isDePurpleFilterOn();
        }
        return enabled;
    }


    /**
     * 设置去噪功能开启关闭
     * @param clipIndex 视频的序号
     * @param enabled true:开启去噪,false:关闭去噪
     */
    public void setDenoise(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setSingleFrameDenoiseOn(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setDenoise, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }
    /**
     * 获取是否开启去噪状态
     * @param clipIndex 视频的序号
     * @return true:开启去噪,false:关闭了去噪
     */
    public boolean isDenoise(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isSingleFrameDenoiseOn();
        }
        return enabled;
    }
    /**
     * 设置拼接融合功能开启关闭
     *
     * @param clipIndex 视频的序号
     * @param enabled true:开启拼合融合, false:关闭拼合融合
     */
    public void setImageFusionEnabled(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setImageFusion(enabled);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setColorAdjustEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启拼接融合状态
     * @param clipIndex 视频的序号
     * @return true:开启拼接融合, false:关闭拼接融合
     */
    public boolean isImageFusionEnabled(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isImageFusion();
        }
        return enabled;
    }

    /**
     *
     * 设置拼接方式
     *
     * @param clipIndex    视频的序号
     * @param stitchMethod 拼接方式
     */
    public void setStitchType(int clipIndex, int stitchMethod) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // The stitch method is stored as an int. This code does not interpret it.
            videoParams.setStitchType(stitchMethod);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setStitchType, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 设置使用RS 拼接时 融合带宽
     *
     * @param clipIndex 视频的序号
     * @param blendAngleRad 单位为弧度
     */
    public void setBlendAngleRad(int clipIndex, float blendAngleRad) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // The value is in radians.
            videoParams.setBlendAngleRad(blendAngleRad);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setBlendAngleRad, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取当前拼接融合角度
     * @param clipIndex 视频的序号
     * @return 当前拼接融合角度, 无效时为-1
     */
    public float getBlendAngleRad(int clipIndex) {
        // Same -1 fallback as the other float getters. The returned value is in radians.
        float blendAngleRad = -1;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            blendAngleRad = videoParams.getBlendAngleRad();
        }
        return blendAngleRad;
    }

    /**
     * 设置画面整体旋转角度，用于设置画面标准旋转角度。设置画面将以该值作为标准值来进行相应的旋转
     *
     * @param clipIndex   视频的序号
     * @param degree 角度
     */
    public void setRotateDegree(int clipIndex, int degree) {
        // Defaults to resetting the view angle.
        setRotateDegree(clipIndex, degree, true);
    }

    /**
     * Pass false for resetViewEnabled to keep the current view angle while changing the degree.
     */
    public void setRotateDegree(int clipIndex, int degree, boolean resetViewEnabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // Index bounds are not checked before get, so clipIndex must be within the list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // Rotation affects the stabilizer, so it is recomputed and committed right after the
            // new degree is stored. This happens before the view reset and the render refresh.
            videoParams.setRotateDegree(degree);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            commitStabilizerChange(clipIndex);
        }
        if (resetViewEnabled) {
            // The view angle reset runs before the playing check, so it also applies to a clip
            // that is not playing.
            resetViewAngle(clipIndex);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateDegree, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * This runs without the main-thread or prepared checks. Only stored values change here: the
     * stabilizer is not recomputed and the view angle is not reset. Screen-ratio rotation is
     * always switched off by this call, whatever its previous state.
     */
    public void setRotateStandard(int clipIndex, int standardDegree, boolean contentEnabled, int contentDegree, int contentRealRotate) {
        IVideoParams videoParams = getVideoParams(clipIndex);
        if (videoParams != null) {
            // The standard degree, real content rotation, content flag and content degree are
            // written together, so one call replaces the whole content-rotation state.
            videoParams.setRotateDegreeStandard(standardDegree);
            videoParams.setContentRealRotate(contentRealRotate);
            videoParams.setRotateContentEnabled(contentEnabled);
            videoParams.setRotateDegreeContent(contentDegree);
            videoParams.setRotateScreenRatioEnabled(false);
        }

        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateDegreeContent, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取视频旋转角度
     * @param clipIndex 视频的序号
     * @return 当前旋转角度
     */
    public int getRotateDegree(int clipIndex) {
        // 0 is the fallback, so a missing clip reads as unrotated.
        int rotateDegree = 0;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            rotateDegree = videoParams.getRotateDegree();
        }
        return rotateDegree;
    }

    /**
     * 设置 是否使用 {@link #setRotateDegree(int, int)} 设置的底层视频角度
     *
     * @param clipIndex   视频的序号
     * @param enabled 是否使用
     */
    public void setRotateEnabled(int clipIndex, boolean enabled) {
        // Defaults to resetting the view angle.
        setRotateEnabled(clipIndex, enabled, true);
    }

    /**
     * 设置 是否使用 {@link #setRotateDegree(int, int)} 设置的底层视频角度
     *
     * @param clipIndex   视频的序号
     * @param enabled 是否使用
     * @param resetViewEnabled 是否重置视角
     */
    public void setRotateEnabled(int clipIndex, boolean enabled, boolean resetViewEnabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // Same order as setRotateDegree: store the flag, recompute and commit the stabilizer,
            // optionally reset the view, then refresh render info for a playing clip.
            videoParams.setRotateEnabled(enabled);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            commitStabilizerChange(clipIndex);
        }
        if (resetViewEnabled) {
            resetViewAngle(clipIndex);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 判断是否使用了 {@link #setRotateDegree(int, int)} 进行底层视频的旋转
     * @param clipIndex 视频的序号
     * @return true:开启旋转功能, false:关闭旋转功能
     */
    public boolean isRotateEnabled(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isRotateEnabled();
        }
        return enabled;
    }

    /**
     * 设置 base + content 模式下 content 的rotate角度
     * @param clipIndex 视频的序号
     * @param degree 角度
     */
    public void setRotateDegreeContent(int clipIndex, int degree) {
        // Defaults to resetting the view angle.
        setRotateDegreeContent(clipIndex, degree, true);
    }

    /**
     * 设置 base + content 模式下 content 的rotate角度
     * @param clipIndex 视频的序号
     * @param degree 角度
     * @param resetViewEnabled 是否重置视角
     */
    public void setRotateDegreeContent(int clipIndex, int degree, boolean resetViewEnabled) {
        // Gated only on mRender, not on isPrepared or the main-thread check. mProjectParams is
        // read directly below, so it must be set whenever mRender is.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // Content rotation also feeds the stabilizer, so it is recomputed and committed right
            // after storing.
            videoParams.setRotateDegreeContent(degree);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            commitStabilizerChange(clipIndex);
        }
        if (resetViewEnabled) {
            resetViewAngle(clipIndex);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateDegreeContent, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取视频base + content模式下 content 的旋转角度
     * @param clipIndex 视频的序号
     * @return 当前的旋转角度
     */
    public int getRotateDegreeContent(int clipIndex) {
        // 0 is the fallback when there is no project or the index is past the end.
        int rotateDegreeReality = 0;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            rotateDegreeReality = videoParams.getRotateDegreeContent();
        }
        return rotateDegreeReality;
    }

    /**
     * 设置 画面是否使用 {@link #setRotateDegreeContent(int, int)} 设置的content模式旋转角度进行旋转
     *
     * @param clipIndex   视频的序号
     * @param enabled 是否使用
     */
    public void setRotateContentEnabled(int clipIndex, boolean enabled) {
        // Defaults to resetting the view angle.
        setRotateContentEnabled(clipIndex, enabled, true);
    }

    /**
     * 设置 画面是否使用 {@link #setRotateDegreeContent(int, int)} 设置的content模式旋转角度进行旋转
     *
     * @param clipIndex   视频的序号
     * @param enabled 是否使用
     * @param resetViewEnabled 是否重置视角
     */
    public void setRotateContentEnabled(int clipIndex, boolean enabled, boolean resetViewEnabled) {
        // Gated only on mRender. mProjectParams must be set whenever mRender is.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // Same store-then-recompute-then-commit order as the other rotation setters.
            videoParams.setRotateContentEnabled(enabled);
            videoParams.updateStabilizerByFovAndDistanceIfNeeded();
            commitStabilizerChange(clipIndex);
        }
        if (resetViewEnabled) {
            resetViewAngle(clipIndex);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setRotateContentEnabled, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 判断是否使用了 {@link #setRotateDegreeContent(int, int)} 进行底层视频的旋转
     * @param clipIndex 视频的序号
     * @return true: 开启旋转, false:关闭旋转
     */
    public boolean isRotateContentEnabled(int clipIndex) {
        boolean enabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            enabled = videoParams.isRotateContentEnabled();
        }
        return enabled;
    }

    /**
     * 是否锁定水平旋转角度
     *
     * @param clipIndex  视频的序号
     * @param needRollAngleEnabled 水平旋转角度，true:锁定水平旋转角度，false:不锁定水平旋转角度
     */
    public void setStabilizerNeedRollAngle(int clipIndex, boolean needRollAngleEnabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // The entry is used without a null check, so it must exist. The flag is stored, the
        // stabilizer picks it up, and the change is committed. Render info is not refreshed.
        videoParams.setStabilizerNeedRollAngle(needRollAngleEnabled);
        videoParams.updateStabilizerNeedRollAngle();
        commitStabilizerChange(clipIndex);
    }

    /**
     * 设置稳定模式
     * <p>
     * cubemap渲染时按云台方向锁定处理
     *
     * @param clipIndex 视频的序号
     * @param stabType 稳定模式
     */
    public void setStabType(int clipIndex, int stabType) {

        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        Pair<PlaybackParams, PlaybackParams> pair = mPlayingMediaInfoBeanMap.get(clipIndex);
        // Read before the branch, but only used on the non-cube-map path.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        // Cube map rendering skips the stabilizer here. The stab type goes to
        // setCloudDirectionLockOn, which only stores it and refreshes render info. A clip with no
        // entry in mPlayingMediaInfoBeanMap takes the stabilizer branch below.
        if (pair != null && pair.first.renderType == RenderType.CUBE_MAP) {
            setCloudDirectionLockOn(clipIndex, stabType);
        } else {
            // With no runtime stabilizer the call returns before stabType is stored, so
            // getStabType keeps reporting the previous value.
            if (videoParams.getRuntimeStabilizer() == null) {
                return;
            }
            // The stored type is written first, then the stabilizer is updated with the same
            // value, and only then is the change committed for this clip. Render info is not
            // refreshed on this branch.
            videoParams.setStabType(stabType);
            videoParams.updateStabilizer(stabType);
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 获得第一个视频的稳定模式
     *
     * @return 稳定模式
     */
    public int getStabType() {
        // Shorthand for clip 0.
        return getStabType(0);
    }

    /**
     * 获得稳定模式
     * <p>
     * 获得指定镜头的稳定模式
     *
     * @param clipIndex 视频的序号
     */
    public int getStabType(int clipIndex) {
        // 0 is the fallback when there is no project or the index is past the end, so it cannot be
        // told apart from a stored 0.
        int stabType = 0;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            stabType = videoParams.getStabType();
        }
        return stabType;
    }

    /**
     * 是否开启防抖
     * @param clipIndex 视频的序号
     * @return true:开启防抖,详见：{@link VideoPlayerView#setStabType(int, int)} ;false:关闭防抖
     */
    public boolean isStabEnabled(int clipIndex) {
        boolean isStabEnabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            // A stab type of -1 means stabilization is off, and any other stored value counts as
            // on. With no project, or for an index past the end, this returns false, while
            // getStabType returns 0 in the same case.
            isStabEnabled = videoParams.getStabType() != -1;
        }
        return isStabEnabled;
    }

    /**
     * Reached only from setStabType for cube map rendering. It stores the type and refreshes
     * render info for a playing clip, and leaves the stabilizer untouched.
     */
    private void setCloudDirectionLockOn(int clipIndex, int stabType) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setStabType(stabType);
        }
        // 仅当前正在播放的视频立即更新渲染参数
        if (mTimeInfo == null || !mTimeInfo.getClipIndexList().contains(clipIndex)) {
            sLogger.d("setCloudDirectionLockOn, but not current playing clip, so do not update Render");
            return;
        }
        updateClipRenderInfoBySetting();
    }

    /**
     * 水平bootmeas角度是否基于主机姿态
     *
     * @param clipIndex  视频的序号
     * @param isUseMainOrientation bootmeas角度是否基于主机姿态
     */
    public void setUseMainOrientation(int clipIndex, boolean isUseMainOrientation) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // Index bounds are not checked before get, so clipIndex must be within the list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            // This is a stabilizer-side setting. It is committed for this clip directly, with no
            // playing check and no render refresh.
            videoParams.setUseMainOrientation(isUseMainOrientation);
            videoParams.updateStabilizerIsUseMainOrientation();
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 水平bootmeas角度是否基于主机姿态
     *
     * @param clipIndex  视频的序号
     * @return true:bootmeas角度基于主机姿态, false:bootmeas角度不基于主机姿态
     */
    public boolean isUseMainOrientation(int clipIndex) {
        boolean isUseMainOrientation = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            // Unlike most getters, a null entry here reads as false.
            if (videoParams != null) {
                isUseMainOrientation = videoParams.isUseMainOrientation();
            }
        }
        return isUseMainOrientation;
    }

    /**
     * 设置夜视图
     *
     * @param clipIndex  视频的序号
     * @param open true:开启夜视图,false:关闭夜视图
     */
    public void setNightMode(int clipIndex, boolean open) {
        // Gated only on mRender. This is a stabilizer-side setting: it is committed for this clip
        // directly, with no render refresh, whether or not the clip is playing.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setNightMode(open);
            videoParams.updateStabilizerNightMode();
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 获取夜视图
     * @param clipIndex  视频的序号
     * @return true:开启夜视图,false:关闭夜视图
     */
    public boolean isNightMode(int clipIndex) {
        boolean isNightMode = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            // A null entry reads as false.
            if (videoParams != null) {
                isNightMode = videoParams.isNightMode();
            }
        }
        return isNightMode;
    }

    /**
     * 设置AutoFOV
     *
     * @param clipIndex  视频的序号
     * @param autoFovRange AutoFOV 滤波的范围
     */
    public void setAutoFovRange(int clipIndex, double autoFovRange) {
        // Gated only on mRender. The range is stored, pushed into the stabilizer, then committed.
        // Render info is not refreshed.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setAutoFovRange(autoFovRange);
            videoParams.updateAutoFovRange();
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 设置相对水平阈值
     *
     * @param clipIndex  视频的序号
     * @param relativeHorizonThreshold 相对水平阈值
     */
    public void setRelativeHorizonThreshold(int clipIndex, double relativeHorizonThreshold) {
        // Gated only on mRender. The threshold is stored, pushed into the stabilizer, then
        // committed. Render info is not refreshed.
        if (mRender == null) {
            return;
        }
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setRelativeHorizonThreshold(relativeHorizonThreshold);
            videoParams.updateRelativeHorizonThreshold();
            commitStabilizerChange(clipIndex);
        }
    }

    /**
     * 设置 meishe 的 starttime
     * @param startTime 开始时间
     */
    public void setMeisheStartTime(double startTime) {
        if (!isPrepared()) {
            return;
        }
        // Applies to the whole project rather than to one clip.
        mPlayVideoParams.setMeisheStartTime(startTime);
    }

    /**
     * 设置开启或关闭LOGO
     *
     * @param clipIndex   视频的序号
     * @param enabled true:开启logo，false:关闭logo
     */
    public void setLogoEnabled(int clipIndex, boolean enabled) {
        checkMainThread();
        if (!isPrepared()) {
            return;
        }
        // Index bounds are not checked before get, so clipIndex must be within the list.
        IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
        if (videoParams != null) {
            videoParams.setLogoEnabled(enabled);
        }

        // Render info is refreshed even when clipIndex is not among the playing clips.
        updateClipRenderInfoBySetting();
    }

    /**
     * 获取是否开启logo状态
     *
     * @param clipIndex   视频的序号
     * @return true:开启logo，false:关闭logo
     */
    public boolean isLogoEnabled(int clipIndex) {
        boolean isLogoEnabled = false;
        if (mProjectParams != null && clipIndex < mProjectParams.getVideoParamsList().size()) {
            IVideoParams videoParams = mProjectParams.getVideoParamsList().get(clipIndex);
            // A null entry reads as false.
            if (videoParams != null) {
                isLogoEnabled = videoParams.isLogoEnabled();
            }
        }
        return isLogoEnabled;
    }

}
