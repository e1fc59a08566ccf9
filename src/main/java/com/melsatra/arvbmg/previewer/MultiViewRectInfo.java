package com.melsatra.arvbmg.previewer;

/**
 * The view rectangles of a multi-view frame, given to the engine per frame.
 */
public class MultiViewRectInfo {
    /** A window, as fractions of the frame (x, y from the top left), and which part of the clip it shows. */
    public static class Rect {
        public float mX;
        public float mY;
        public float mWidth = 1.0f;
        public float mHeight = 1.0f;
        public int clipPartIndex;
    }

    /** A window's corner radii, as fractions of its size. */
    public static class CornerRadius {
        public float leftUp;
        public float leftBottom;
        public float rightUp;
        public float rightBottom;
    }

    /** How the windows are laid out. */
    public enum MultiviewPipMode {
        SmallWindow,
        FourWindow,
        HorizontalTwoWindow,
        HorizontalThreeWindow,
        VerticalTwoWindow,
        VerticalThreeWindow
    }

    public final Rect[] subRects;
    public final Rect mainRect;
    public final int multiViewMode;
    public final boolean isMainRight;
    public final float blendRatio;
    public CornerRadius[] subRadiusRatios;
    public CornerRadius mainRadiusRatio;
    public float[] subFeRatios;
    public float mainFeRatio;
    public MultiviewPipMode pipMode = MultiviewPipMode.SmallWindow;

    public MultiViewRectInfo(Rect[] subRects, Rect mainRect, int multiViewMode, boolean isMainRight) {
        this(subRects, mainRect, multiViewMode, isMainRight, 0f);
    }

    public MultiViewRectInfo(Rect[] subRects, Rect mainRect, int multiViewMode, boolean isMainRight, float blendRatio) {
        this.subRects = subRects;
        this.mainRect = mainRect;
        this.multiViewMode = multiViewMode;
        this.isMainRight = isMainRight;
        this.blendRatio = blendRatio;
    }

    public void setSubRadiusRatios(CornerRadius[] subRadiusRatios) {
        this.subRadiusRatios = subRadiusRatios;
    }

    public void setMainRadiusRatio(CornerRadius mainRadiusRatio) {
        this.mainRadiusRatio = mainRadiusRatio;
    }

    /** The sub windows' edge feathering, as fractions of their size. */
    public void setSubFeRatios(float[] subFeRatios) {
        this.subFeRatios = subFeRatios;
    }

    public void setMainFeRatio(float mainFeRatio) {
        this.mainFeRatio = mainFeRatio;
    }

    public void setPipMode(MultiviewPipMode pipMode) {
        this.pipMode = pipMode;
    }
}
