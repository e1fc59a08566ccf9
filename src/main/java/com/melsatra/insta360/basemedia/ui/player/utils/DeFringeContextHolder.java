/*
 * Keeps a process-wide cache of de-fringe contexts keyed by camera type and model level, reached
 * through a lazily created singleton. load computes the level from preview or export settings and
 * output size, then builds and stores a context only when none exists for that key. require
 * computes the same key and returns the cached context, or null if load has not yet run for that
 * key. Both calls, and resetStaticsCounter, lock on the singleton, which guards the static list.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import android.util.Pair;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.FilterConfig.DeFringeContext;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.util.ArrayList;
import java.util.List;

public class DeFringeContextHolder {

    /**
     * Second part of the cache key: HR is chosen for large exports, LR for preview and for smaller
     * exports.
     */
    private enum ModelLevel {
        HR, LR
    }

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DeFringeContextHolder sInstance;

    /**
     * The code here only adds entries and never removes them, and every access goes through the
     * singleton's monitor.
     */
    private static final List<DeFringeContextWrapper> mCtxList = new ArrayList<>();

    private static final MediaLogger sLogger = MediaLogger.getLogger("DeFringeContextHolder");

    private DeFringeContextHolder() {
    }

    public static DeFringeContextHolder getInstance() {
        if (sInstance == null) {
            synchronized (DeFringeContextHolder.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (sInstance == null) {
                    sInstance = new DeFringeContextHolder();
                }
            }
        }

        return sInstance;
    }

    /**
     * Repeated calls with the same camera type and level reuse the cached context instead of
     * building another; the method always returns 0.
     */
    public int load(String cameraType, Pair<Integer, Integer> size, boolean isExport, int exportType) {
        synchronized (this) {
            ModelLevel level = getModelLevel(size, isExport, exportType);
            DeFringeContextWrapper wrapper = getTargetContextWrapper(cameraType, level);

            sLogger.d("model level = " + level + ", size = " + size);
            if (wrapper == null || level != wrapper.getModelLevel()) {
                sLogger.d("buildDePurpleContext >>> build a new one");
                boolean downSampling = MediaModule.isPreviewDePurpleFringeDownSample();
                // The path is resolved from the same inputs that produced level, so the model
                // matches the level stored in the wrapper; it is an empty string when MediaModule
                // has no model for this camera.
                String modelPath = getModelPath(cameraType, size, isExport, exportType);
                DeFringeContext deFringeContext = new DeFringeContext(size.first, size.second, downSampling, cameraType, modelPath);

                mCtxList.add(new DeFringeContextWrapper(cameraType, level, deFringeContext));
            } else {
                sLogger.d("buildDePurpleContext >>> get from memory");
            }
        }

        return 0;
    }

    /**
     * Looks up the context without building one, using the same key load would use. It returns
     * null and logs an error when load has not been called for that key. Example: after only an
     * export load of type 11 at 5760 wide, which is HR, a preview require maps to LR and misses.
     */
    public DeFringeContext require(String cameraType, Pair<Integer, Integer> size, boolean isExport, int exportType) {
        synchronized (this) {
            ModelLevel level = getModelLevel(size, isExport, exportType);
            DeFringeContextWrapper contextWrapper = getTargetContextWrapper(cameraType, level);

            if (contextWrapper != null) {
                sLogger.d("model level = " + level);
                return contextWrapper.getCtx();
            } else {
                sLogger.e("contextWrapper == null, cameraType = " + cameraType);
            }
        }

        return null;
    }

    /**
     * Linear scan for the first wrapper whose camera type and level both match; a null cameraType
     * throws NullPointerException once the list is non-empty.
     */
    private DeFringeContextWrapper getTargetContextWrapper(String cameraType, ModelLevel level) {
        if (mCtxList.isEmpty()) {
            return null;
        }

        for (DeFringeContextWrapper wrapper : mCtxList) {
            if (cameraType.equals(wrapper.getCameraType()) && level == wrapper.getModelLevel()) {
                return wrapper;
            }
        }

        return null;
    }

    /**
     * Static, so it can be called without the singleton; it returns an empty string when
     * MediaModule gives no ModelIDPath for the chosen level.
     */
    public static String getModelPath(String cameraType, Pair<Integer, Integer> size, boolean isExport, int exportType) {
        String modelPath = "";
        ModelLevel modelLevel = getModelLevel(size, isExport, exportType);
        switch (modelLevel) {
            case LR:
                ModelIDPath lrModelIdPath = MediaModule.getLrDePurpleFringeModelPath(cameraType);
                if (lrModelIdPath != null) {
                    modelPath = lrModelIdPath.modelPath;
                }
                break;
            case HR:
                ModelIDPath hrModelIdPath = MediaModule.getHrDePurpleFringeModelPath(cameraType);
                if (hrModelIdPath != null) {
                    modelPath = hrModelIdPath.modelPath;
                }
                break;
        }

        return modelPath;
    }

    /**
     * Preview always gets LR. An export compares the longer side of size with 5760 when exportType
     * is 11 and with 3840 otherwise. Example: a 3840x2160 export of type 11 gets LR, while the
     * same size with any other type gets HR. Within this method size is read only for exports.
     */
    private static ModelLevel getModelLevel(Pair<Integer, Integer> size, boolean isExport, int exportType){
        if (!isExport) {
            sLogger.i("preview use lr model");
            return ModelLevel.LR;
        }

        if (exportType == 11) {
            // 全景导出
            if (Math.max(size.first, size.second) >= 5760) {
                sLogger.i("export pano use hr model");
                return ModelLevel.HR;
            } else {
                sLogger.i("export pano use lr model");
                return ModelLevel.LR;
            }
        } else {
            // 平面导出，长边3840及以上使用高分辨率模型
            if (Math.max(size.first, size.second) >= 3840) {
                sLogger.i("export plane use hr model");
                return ModelLevel.HR;
            } else {
                sLogger.i("export plane use lr model");
                return ModelLevel.LR;
            }
        }
    }

    public synchronized void release() {
    }

    /**
     * Asks each cached context to reset its defringe record; this does nothing before any load.
     */
    public synchronized void resetStaticsCounter() {
        if (mCtxList.isEmpty()) {
            return;
        }

        for (DeFringeContextWrapper wrapper : mCtxList) {
            if (wrapper.getCtx() != null) {
                wrapper.getCtx().resetDefringeRecord();
            }
        }
    }

    /**
     * Immutable cache entry that pairs a context with the camera type and level it was built for.
     */
    private static class DeFringeContextWrapper {
        private final String mCameraType;
        private final ModelLevel mLevel;
        private final DeFringeContext mCtx;

        public DeFringeContextWrapper(String cameraType, ModelLevel level, DeFringeContext deFringeContext) {
            mCameraType = cameraType;
            mLevel = level;
            mCtx = deFringeContext;
        }

        public String getCameraType() {
            return mCameraType;
        }

        public ModelLevel getModelLevel() {
            return mLevel;
        }

        public DeFringeContext getCtx() {
            return mCtx;
        }
    }

}
