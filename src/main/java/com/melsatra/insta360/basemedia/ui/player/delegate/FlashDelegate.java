/*
 * Builds per-frame blend layers for a flash effect drawn around a tracked rectangle. The caller
 * sets the params object and then calls initFlash, which fetches the IFlashEffect that
 * getBlendImageInfo later asks for background, body-on and body-behind images. Each query picks
 * the first FlashData whose time range covers the current time and finds its keyframe nearest that
 * time. That keyframe's rect, recorded under its own camera, is reprojected into the current
 * camera by convertScreenRect. Each layer rect is then sized and placed from the reprojected rect
 * and the current screen ratio.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.util.RectConvertUtil;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IFlashParams;
import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.params.IFlashEffect;
import com.melsatra.insta360.basemedia.util.QuaternionUtils;

import java.util.List;

public class FlashDelegate {

    private IFlashParams mFlashParams;
    private IFlashEffect mFlashEffect;

    /**
     * Returns false when the params supply no effect; otherwise returns the effect's own init
     * result.
     */
    public boolean initFlash() {
        mFlashEffect = mFlashParams.getFlashEffect();
        if (mFlashEffect != null) {
            return mFlashEffect.init();
        } else {
            return false;
        }
    }

    public void destroy() {
        if (mFlashEffect != null) {
            mFlashEffect.destroy();
        }
    }

    public void setFlashParams(IFlashParams flashParams) {
        this.mFlashParams = flashParams;
    }

    /**
     * currentTime selects the FlashData and its keyframe, while frameTimeMs only picks the
     * effect's animation frame. Returns null when the screen info is incomplete or when no
     * FlashData in range has a usable keyframe.
     */
    public BlendImageInfo getBlendImageInfo(double frameTimeMs, double currentTime, FlashData.ScreenInfo currentScreenInfo, boolean support10bit) {
        if (currentScreenInfo == null || currentScreenInfo.screenRatio == null || currentScreenInfo.transform == null) {
            return null;
        }
        List<FlashData> flashDataList = mFlashParams.getFlashDataList();
        for (FlashData flashData : flashDataList) {
            if (flashData.getStartTime() > currentTime || flashData.getEndTime() < currentTime) {
                continue;
            }
            FlashData.FlashFrameData nearestFrameData = getNearestFrameData(flashData, currentTime);
            // A keyframe without a four-value rect makes the loop skip to the next FlashData
            // instead of ending the search.
            if (nearestFrameData == null
                    || nearestFrameData.getRect() == null
                    || nearestFrameData.getRect().length != 4) {
                continue;
            }
            // Truncating division by 33, so a frameTimeMs of 100 gives frame index 3 for every
            // layer lookup.
            int index = (int) (frameTimeMs / 33.0);
            BlendImageInfo imageInfo = new BlendImageInfo();
            BlendImageInfo.ImageInfo realImageInfo = new BlendImageInfo.ImageInfo();
            // A layer is attached only when its flag is set and the effect returns an image for
            // it. Missing layers stay unset, but the BlendImageInfo is still returned.
            if (flashData.isShowBackground()) {
                IFlashEffect.FlashImageInfo backgroundImageInfo = mFlashEffect.getBackgroundImageInfo(flashData.getType());
                if (backgroundImageInfo != null) {
                    BlendImageInfo.ImageInfo.BlendImageData data = new BlendImageInfo.ImageInfo.BlendImageData();
                    data.mNativeBuffer = backgroundImageInfo.nativeBuffer;
                    data.mBufferWidth = backgroundImageInfo.width;
                    data.mBufferHeight = backgroundImageInfo.height;
                    data.rect = getBackgroundRect(nearestFrameData, currentScreenInfo);
                    realImageInfo.mBackgroundData = data;
                    // The background image depends only on the type, while its blend factor
                    // changes with the frame index.
                    realImageInfo.mBackgroundFactor = mFlashEffect.getBackgroundFactor(index);
                }
            }
            if (flashData.isShowBodyOn()) {
                IFlashEffect.FlashImageInfo bodyOnEffect = mFlashEffect.getBodyOnEffect(flashData.getType(), index);
                if (bodyOnEffect != null) {
                    BlendImageInfo.ImageInfo.BlendImageData data = new BlendImageInfo.ImageInfo.BlendImageData();
                    data.mNativeBuffer = bodyOnEffect.nativeBuffer;
                    data.mBufferWidth = bodyOnEffect.width;
                    data.mBufferHeight = bodyOnEffect.height;
                    data.rect = getBodyOnRect(nearestFrameData, currentScreenInfo);
                    realImageInfo.mBodyOnData = data;
                }
            }
            if (flashData.isShowBodyBehind()) {
                IFlashEffect.FlashImageInfo bodyBehindEffect = mFlashEffect.getBodyBehindEffect(flashData.getType(), index);
                if (bodyBehindEffect != null) {
                    BlendImageInfo.ImageInfo.BlendImageData data = new BlendImageInfo.ImageInfo.BlendImageData();
                    data.mNativeBuffer = bodyBehindEffect.nativeBuffer;
                    data.mBufferWidth = bodyBehindEffect.width;
                    data.mBufferHeight = bodyBehindEffect.height;
                    data.rect = getBodyBehindRect(nearestFrameData, currentScreenInfo);
                    realImageInfo.mBodyBehindData = data;
                }
            }
            imageInfo.setSupport10bit(support10bit);
            imageInfo.setImageInfo(realImageInfo);
            return imageInfo;
        }
        return null;
    }

    public void setFlashDataList(List<FlashData> flashDataList) {
        mFlashParams.setFlashDataList(flashDataList);
    }

    /**
     * Treats the keyframe list as ordered by time. The first keyframe at or after currentTime is
     * compared with the one before it, the closer one wins, and a tie goes to the later one. With
     * times 0, 33 and 66 and a currentTime of 40, 66 is the first at or after; 33 is 7 away
     * against 26, so 33 is returned. An empty list gives null.
     */
    private FlashData.FlashFrameData getNearestFrameData(FlashData flashData, double currentTime) {
        List<FlashData.FlashFrameData> flashFrameDataList = flashData.getFlashFrameDataList();
        FlashData.FlashFrameData data;
        for (int i = 0; i < flashFrameDataList.size(); i++) {
            data = flashFrameDataList.get(i);
            if (data.getTime() >= currentTime) {
                if (i == 0) {
                    //比第一个还远
                    return data;
                }
                FlashData.FlashFrameData preData = flashFrameDataList.get(i - 1);
                //前一个更近
                if (Math.abs(preData.getTime() - currentTime) < Math.abs(data.getTime() - currentTime)) {
                    return preData;
                } else {
                    //后一个更近
                    return data;
                }
            } else {
                // Every keyframe so far is earlier than currentTime, so the last one is the
                // nearest.
                if (i == flashFrameDataList.size() - 1) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * The layer width is the reprojected rect width times 1920/368, so 0.1 becomes about 0.522,
     * and it is centred horizontally on the rect. Its height follows from that width and the
     * current screen ratio. Both the top and the right values are then moved back by half that
     * height. Values are returned in the order left, right, bottom, top, as named here.
     */
    private float[] getBackgroundRect(FlashData.FlashFrameData frameData, FlashData.ScreenInfo currentScreenInfo) {
        float[] convertRect = convertScreenRect(frameData, currentScreenInfo);
        float width = convertRect[2] - convertRect[0];
        float height = convertRect[3] - convertRect[1];
        float targetWidth = width * 1920 / 368;
        float targetHeight = targetWidth / currentScreenInfo.screenRatio[1] * currentScreenInfo.screenRatio[0];
        float left = convertRect[0] - (targetWidth - width) / 2;
        // Subtracting entry 3 of the reprojected rect from 1 flips the vertical axis. The other
        // two layer methods use the same step.
        float top = 1 - convertRect[3];
        float bottom = left + targetWidth;
        float right = top + targetHeight;
        top = top - 1.0f / 2 * targetHeight;
        right = right - 1.0f / 2 * targetHeight;
        return new float[]{left, right, bottom, top};
    }

    private float[] getBodyOnRect(FlashData.FlashFrameData frameData, FlashData.ScreenInfo currentScreenInfo) {
        float[] convertRect = convertScreenRect(frameData, currentScreenInfo);
        float width = convertRect[2] - convertRect[0];
        float height = convertRect[3] - convertRect[1];
        // The width is the rect width times 1116/368, and the height keeps a 1204:1116 ratio to
        // it, adjusted by the screen ratio. The vertical values are moved back by half of how much
        // taller the layer is than the rect.
        float targetWidth = width * 1116 / 368;
        float targetHeight = targetWidth * 1204 / 1116 / currentScreenInfo.screenRatio[1]
                * currentScreenInfo.screenRatio[0];
        float left = convertRect[0] - (targetWidth - width) / 2;
        float top = 1 - convertRect[3];
        float bottom = left + targetWidth;
        float right = top + targetHeight;
        top = top - (targetHeight - height) / 2;
        right = right - (targetHeight - height) / 2;
        return new float[]{left, right, bottom, top};
    }

    private float[] getBodyBehindRect(FlashData.FlashFrameData frameData, FlashData.ScreenInfo currentScreenInfo) {
        float[] convertRect = convertScreenRect(frameData, currentScreenInfo);
        float width = convertRect[2] - convertRect[0];
        float height = convertRect[3] - convertRect[1];
        // The width is the rect width times 1080/368 times 1.3. The top is the flipped edge plus
        // three fifths of the rect height minus the full layer height. As a result, top +
        // targetHeight, the right value, lands three fifths of the rect height past the flipped
        // edge.
        float targetWidth = width * 1080f / 368f * 1.3f;
        float targetHeight = targetWidth / currentScreenInfo.screenRatio[1] * currentScreenInfo.screenRatio[0];
        float left = convertRect[0] - (targetWidth - width) / 2;
        float top = 1 - convertRect[3];
        top += height * 3f / 5f;
        top -= targetHeight;
        float bottom = left + targetWidth;
        float right = top + targetHeight;
        return new float[]{left, right, bottom, top};
    }

    /**
     * Reprojects the keyframe's rect from the camera it was recorded under to the current camera.
     * Each camera's yaw, pitch and roll become a quaternion, which is inverted and packed as w, x,
     * y, z. Its aspect is screenRatio[0] / screenRatio[1], and its fov and distance are passed to
     * RectConvertUtil. For the current camera, fov comes before aspect in the argument list; for
     * the recorded camera, aspect comes first.
     */
    private float[] convertScreenRect(FlashData.FlashFrameData frameData, FlashData.ScreenInfo currentScreenInfo) {
        //转换之前的四元数
        Transform beforeTransform = frameData.getScreenInfo().transform;
        Quaternionf beforeQuatf = QuaternionUtils.eulerToQuat(beforeTransform.getYaw(),
                beforeTransform.getPitch(),
                beforeTransform.getRoll());
        Quaternionf beforeQuatFInvert = beforeQuatf.invert();
        float[] beforeQuat = new float[]{beforeQuatFInvert.w, beforeQuatFInvert.x, beforeQuatFInvert.y,
                beforeQuatFInvert.z};
        //转换之前相机的宽高比
        float beforeAspect = 1.0f * frameData.getScreenInfo().screenRatio[0] /
                frameData.getScreenInfo().screenRatio[1];
        //转换之前弧度
        float beforeFov = (float) Math.toRadians(Math.toDegrees(beforeTransform.getFov()));
        //当前的四元数
        Transform currentTransform = currentScreenInfo.transform;
        Quaternionf currentQuatf = QuaternionUtils.eulerToQuat(currentTransform.getYaw(),
                currentTransform.getPitch(),
                currentTransform.getRoll());
        Quaternionf currentQuatFInvert = currentQuatf.invert();
        float[] currentQuat =
                new float[]{currentQuatFInvert.w, currentQuatFInvert.x, currentQuatFInvert.y,
                        currentQuatFInvert.z};
        //当前相机的宽高比
        float currentAspect = 1.0f * currentScreenInfo.screenRatio[0] /
                currentScreenInfo.screenRatio[1];
        return RectConvertUtil.convertRects(
                frameData.getRect(),
                beforeQuat,
                beforeAspect,
                beforeFov,
                beforeTransform.getDistance(),
                currentQuat,
                currentTransform.getFov(),
                currentAspect,
                currentTransform.getDistance()
        );
    }
}
