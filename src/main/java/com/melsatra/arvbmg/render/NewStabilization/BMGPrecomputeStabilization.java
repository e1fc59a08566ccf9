/*
 * Wraps a native precompute-stabilization object. Each public operation forwards to a native
 * method. Integer status codes come back as LoadResult or SaveError through getLoadResultOfInt and
 * getSaveErrorOfInt, and native handles of 0 become null instead of a NativeBuffer or
 * BMGRuntimeStabRes. Inputs such as the asset, time-map data, duration and pts lists are pushed
 * into the native object by setters before calculate, StreamCalculateAndSave or save run. Loading
 * progress flows back from native code through notifyLoadProgress to the listener held in
 * mPrecomputeStabilizerCallBack, the only state kept on the Java side.
 */
package com.melsatra.arvbmg.render.NewStabilization;

import com.melsatra.arvbmg.common.BMGIndexTimed;
import com.melsatra.arvbmg.render.gyro.ResolveGyroOptions;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.insbase.nativeref.NativeObjectRef;

public class BMGPrecomputeStabilization extends NativeObjectRef {

    /**
     * Listener read by notifyLoadProgress. It stays null until setPrecomputeStabilizerCallBack is
     * called, and while it is null, progress reports are dropped.
     */
    private PrecomputeStabilizerCallBack mPrecomputeStabilizerCallBack;

    /**
     * Both creating constructors get a handle from a static native factory and delegate to the
     * handle constructor, so all three end in the same super call.
     */
    public BMGPrecomputeStabilization() {
        this(nativeCreateObject());
    }

    public BMGPrecomputeStabilization(Asset asset, ResolveGyroOptions options) {
        this(nativeCreateObject(asset, options));
    }

    /**
     * Wraps an existing native handle and passes the class name to the superclass as a literal
     * string.
     */
    public BMGPrecomputeStabilization(long nativeObj) {
        super(nativeObj, "BMGPrecomputeStabilization");
    }

    /**
     * 文件是否合法
     */
    public boolean isValid() {
        return nativeIsValid();
    }

    /**
     * 计算防抖的参数
     */
    public LoadResult calculate() {
        // The raw code is mapped through getLoadResultOfInt, so a code with no case, for example
        // 7, is reported as LOAD_UNKNOWN.
        int ret = nativeCalculate();
        return getLoadResultOfInt(ret);
    }

    /**
     * 保存防抖数据
     */
    public SaveError save(String filePath, double fileCreateTimeMs) {
        // fileCreateTimeMs is passed to native unchanged. The returned code maps through
        // getSaveErrorOfInt, so any value outside 0 to 4 becomes ERROR_UNKNOWN.
        int ret = nativeSave(filePath, fileCreateTimeMs);
        return getSaveErrorOfInt(ret);
    }

    /**
     * 计算防抖的参数，并把结果保存的对应文件
     */
    public LoadResult StreamCalculateAndSave(String filePath) {
        // One native call covers both steps, and its code is decoded with the load mapping rather
        // than getSaveErrorOfInt.
        int ret = nativeStreamCalculateAndSave(filePath);
        return getLoadResultOfInt(ret);
    }

    /**
     * 设置korosu文件
     */
    public native void setTimeMapRawData(Asset asset);

    /**
     * 设置子码流的korosu文件
     */
    public native void setSubTimeMapData(Asset asset);

    /**
     * 设置素材时长
     */
    public native void setVideoDurationS(double durationS);

    /**
     * The array is handed to native as it is. Each element carries a segment index, a segment
     * source time and a clip source time in milliseconds.
     */
    public void setVideoPtsList(BMGIdxTimed[] ptsList) {
        nativeSetVideoPtsListWithIdxTimed(ptsList);
    }

    public void setSubStreamVideoPtsList(BMGIdxTimed[] ptsList) {
        nativeSetSubStreamVideoPtsListWithIdxTimed(ptsList);
    }

    /**
     * 计算roll angle
     * return 返回结果的buffer，失败时为null
     */
    public NativeBuffer calcRollAngle(double[] frameSrcTimeLists) {
        long ptr = nativeCalcRollAngle(frameSrcTimeLists);
        if (ptr == 0) return null;
        return new NativeBuffer(ptr);
    }

    /**
     * 设置加载预计算防抖参数回调
     */
    public void setPrecomputeStabilizerCallBack(PrecomputeStabilizerCallBack precomputeStabilizerCallBack) {
        // The field is set before the native registration call, so the listener is already in
        // place when native code reports through notifyLoadProgress. Passing null silences later
        // reports.
        mPrecomputeStabilizerCallBack = precomputeStabilizerCallBack;
        nativeSetmPrecomputeStabilizerCallBack();
    }

    /**
     * 调用此方法立即停止加载或中止计算
     */
    public native void quitLoading();

    /**
     *  文件裁剪
     * */
    public BMGRuntimeStabRes trim(BMGIndexTimed startSrcTime, BMGIndexTimed endSrcTime){
        // Only the clip source time of each bound is sent to native. A null bound throws
        // NullPointerException before the native call, and a 0 handle yields null.
        long nativeObj = nativeTrim(startSrcTime.getClipSrcTime(), endSrcTime.getClipSrcTime());
        if (nativeObj == 0) return null;
        return new BMGRuntimeStabRes(nativeObj);
    }

    /**
     *  文件防抖参数获取
     * */
    private BMGRuntimeStabRes trimAllData(){
        // Same 0-to-null handling as trim, but over the full data with no bounds.
        long nativeObj = nativeTrimAllData();
        if (nativeObj == 0) return null;
        return new BMGRuntimeStabRes(nativeObj);
    }

    /**
     * 给jni调用的回调方法
     * 通知加载进度
     */
    private void notifyLoadProgress(long current, long total) {
        // The null check lets progress arrive before any listener is set, or after it is cleared,
        // without throwing.
        if (mPrecomputeStabilizerCallBack != null)
            mPrecomputeStabilizerCallBack.onLoadingProgress(current, total);
    }

    public native static long nativeCreateObject();

    public native static long nativeCreateObject(Asset asset, ResolveGyroOptions options);

    private native boolean nativeIsValid();

    private native int nativeCalculate();

    private native int nativeSave(String filePath, double fileCreateTimeMs);

    private native int nativeStreamCalculateAndSave(String filePath);

    private native void nativeSetVideoPtsListWithIdxTimed(BMGIdxTimed[] ptsList);

    private native void nativeSetSubStreamVideoPtsListWithIdxTimed(BMGIdxTimed[] ptsList);

    private native long nativeCalcRollAngle(double[] frameSrcTimeLists);

    private native void nativeSetmPrecomputeStabilizerCallBack();

    private native long nativeTrim(double startSrcTime, double endSrcTime);

    private native long nativeTrimAllData();

    public interface PrecomputeStabilizerCallBack {
        /**
         * 预计算防抖参数加载进度回调
         */
        void onLoadingProgress(long currentBytes, long totalBytes);
    }

    /**
     * Plain holder for a timed position, passed in arrays to the pts-list setters. The no-argument
     * constructor leaves all three fields at -1.
     */
    public static class BMGIdxTimed {
        public int segmentIndex = -1;
        public double segmentSrcTimeMs = -1;
        public double clipSrcTimeMs = -1;

        public BMGIdxTimed() {
        }

        public BMGIdxTimed(int segmentIndex, double segmentSrcTimeMs, double clipSrcTimeMs) {
            this.segmentIndex = segmentIndex;
            this.segmentSrcTimeMs = segmentSrcTimeMs;
            this.clipSrcTimeMs = clipSrcTimeMs;
        }

        public int getSegmentIndex() {
            return segmentIndex;
        }

        public void setSegmentIndex(int segmentIndex) {
            this.segmentIndex = segmentIndex;
        }

        public double getSegmentSrcTimeMs() {
            return segmentSrcTimeMs;
        }

        public void setSegmentSrcTimeMs(double segmentSrcTimeMs) {
            this.segmentSrcTimeMs = segmentSrcTimeMs;
        }

        public double getClipSrcTimeMs() {
            return clipSrcTimeMs;
        }

        public void setClipSrcTimeMs(double clipSrcTime) {
            this.clipSrcTimeMs = clipSrcTime;
        }

        @Override
        public String toString() {
            return "BMGIdxTimed{" +
                    "segmentIndex=" + segmentIndex +
                    ", segmentSrcTimeMs=" + segmentSrcTimeMs +
                    ", clipSrcTimeMs=" + clipSrcTimeMs +
                    '}';
        }
    }

    /**
     * Each constant carries the integer code it is decoded from, so getValue on a result of
     * getSaveErrorOfInt returns the input code for inputs 0 to 5.
     */
    public enum SaveError {
        SUCCESS(0),                         //成功
        ALREADY_EXIST(1),                   //文件已经存在
        BUILD_DATA_FAILED(2),               //构建要保存的数据结构错误
        WRITE_FAILED(3),                    //存储文件失败
        DATA_SHOULD_PREPARE(4),             //要保存的数据未加载好，需要先加载。
        ERROR_UNKNOWN(5);                   //未知错误

        private int value;

        SaveError(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Decodes native save codes. Example: 3 returns WRITE_FAILED, while 5, -1 or 9 all fall to the
     * default branch and return ERROR_UNKNOWN.
     */
    public static SaveError getSaveErrorOfInt(int value) {
        switch (value) {
            case 0:
                return SaveError.SUCCESS;
            case 1:
                return SaveError.ALREADY_EXIST;
            case 2:
                return SaveError.BUILD_DATA_FAILED;
            case 3:
                return SaveError.WRITE_FAILED;
            case 4:
                return SaveError.DATA_SHOULD_PREPARE;
            default:
                return SaveError.ERROR_UNKNOWN;
        }
    }

    /**
     * Codes jump from 4 to 10, so 5 to 9 have no constant. getValue round-trips through
     * getLoadResultOfInt for every code listed here.
     */
    public enum LoadResult {
        SUCCESS(0),              //加载成功
        ALREADY_LOAD(1),         //已经加载好了，不需要执行加载。
        OUT_OF_MEMORY(2),        //内存不足
        CANCEL_LOAD(3),          //取消加载了
        INVALID_GYRO_TIMESTAMP(4),  // 素材陀螺仪数据不可靠
        INTERNAL_ERROR(10),          //内部错误,加载失败
        LOAD_CACHE_FILE_ERROR(11),   //读取本地缓存文件失败
        LOAD_SEC_CACHE_FILE_ERROR(12), //安全缓存文件加载失败
        LOAD_BULLETTIME_CACHE_ERROR(13), //子弹时间本地缓存加载失败
        LOAD_UNKNOWN(14);            //未知原因造成加载失败

        private int value;

        LoadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Example: 12 returns LOAD_SEC_CACHE_FILE_ERROR. 6 matches no case and, like 14 itself, is
     * returned as LOAD_UNKNOWN through the default branch.
     */
    public static LoadResult getLoadResultOfInt(int value) {
        switch (value) {
            case 0:
                return LoadResult.SUCCESS;
            case 1:
                return LoadResult.ALREADY_LOAD;
            case 2:
                return LoadResult.OUT_OF_MEMORY;
            case 3:
                return LoadResult.CANCEL_LOAD;
            case 4:
                return LoadResult.INVALID_GYRO_TIMESTAMP;
            case 10:
                return LoadResult.INTERNAL_ERROR;
            case 11:
                return LoadResult.LOAD_CACHE_FILE_ERROR;
            case 12:
                return LoadResult.LOAD_SEC_CACHE_FILE_ERROR;
            case 13:
                return LoadResult.LOAD_BULLETTIME_CACHE_ERROR;
            default:
                return LoadResult.LOAD_UNKNOWN;
        }
    }
}
