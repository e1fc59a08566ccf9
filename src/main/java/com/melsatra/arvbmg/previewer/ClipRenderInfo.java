package com.melsatra.arvbmg.previewer;

import java.util.Map;

/**
 * How one clip is rendered: its filters (by name, with their params), its multi-view layout, and
 * whether the renderer needs the input frames readable by the CPU.
 */
public class ClipRenderInfo {
    private MultiViewInfo mMultiViewInfo;
    private boolean mInputFrameCpuAccessRequired;

    public MultiViewInfo getMultiViewInfo() {
        return mMultiViewInfo;
    }

    public void setMultiViewInfo(MultiViewInfo multiViewInfo) {
        mMultiViewInfo = multiViewInfo;
    }

    public boolean isInputFrameCpuAccessRequired() {
        return mInputFrameCpuAccessRequired;
    }

    public void setInputFrameCpuAccessRequired(boolean required) {
        mInputFrameCpuAccessRequired = required;
    }

    /** A filter the renderer applies, by name, with its params. */
    public static class FilterInfo {
        private String mFilterName;
        private Map<String, Object> mFilterParams;

        public String getFilterName() {
            return mFilterName;
        }

        public void setFilterName(String filterName) {
            mFilterName = filterName;
        }

        public Map<String, Object> getFilterParams() {
            return mFilterParams;
        }

        public void setFilterParams(Map<String, Object> filterParams) {
            mFilterParams = filterParams;
        }
    }

    /** The layout of a clip shown in several views at once. */
    public static class MultiViewInfo {
    }

    /** Chroma denoise settings of an export. */
    public static class ChromaDenoiseParam {
    }

    /** The params of the named filters. */
    public static class Filters {
        public static class CanvasEditFilterParam {
            public Transform transform;
            public boolean needBlur;
            public boolean canTransformAllScreen;

            public static class Transform {
                public double offsetX;
                public double offsetY;
                public double scaleRateX = 1.0;
                public double scaleRateY = 1.0;
                public double rotateDegree;
            }
        }

        public static class Transform2DCropFilterParam {
            public Transform transform;
            public Transform extraTransform;
            public Crop crop;
            public ClearColor clearColor;
            /** -1 leaves the mode as it is. */
            public int cropContainMode = -1;
            /** -1 leaves the mode as it is. */
            public int cropOutAspectMode = -1;

            public static class Transform {
                public double offsetX;
                public double offsetY;
                public double scaleRateX = 1.0;
                public double scaleRateY = 1.0;
                public double rotateDegree;
            }

            /** The kept part (x, y, z, w). */
            public static class Crop {
                public double x;
                public double y;
                public double z;
                public double w;
            }

            /** The colour (x, y, z, w as r, g, b, a) outside the kept part. */
            public static class ClearColor {
                public double x;
                public double y;
                public double z;
                public double w;
            }
        }
    }
}
