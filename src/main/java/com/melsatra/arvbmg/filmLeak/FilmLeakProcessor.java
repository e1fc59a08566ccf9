package com.melsatra.arvbmg.filmLeak;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * Wraps a native film-leak object, registered with the base class under the name "FilmLeak".
 */
public class FilmLeakProcessor extends BMGNativeObjectRef {

    public FilmLeakProcessor() {
        // The native object is created first, and its handle is passed to the private constructor.
        this(nativeCreate());
    }

    private FilmLeakProcessor(long nativeRef) {
        super(nativeRef, "FilmLeak");
    }

    public FilmLeakErrorCode doFilmLeak(String inputPath, FilmLeakParam param, String outputPath) {
        // The raw native int goes through fromCode, so unknown values come back as UNKNOWN_ERROR
        // rather than null.
        return FilmLeakErrorCode.fromCode(nativeDoFilmLeak(inputPath, param, outputPath));
    }

    /**
     * 优化版本的漏光效果处理方法，从FilmLeakParam中逐项取出参数后传给native层
     *
     * @param imageData 图像数据
     * @param param     漏光参数，cropInfo 或 flipInfo 为空时使用默认值
     *
     * @return FilmLeakResult 包含错误码和图像数据
     */
    public FilmLeakResult doFilmLeakOptimized(byte[] imageData, FilmLeakParam param) {

        // param itself must not be null. Only cropInfo and flipInfo are null-checked.
        CropInfo cropInfo = param.cropInfo;
        FlipInfo flipInfo = param.flipInfo;

        // A null crop is sent as x=0, y=0, z=1, w=1, and a null flip as 0, 0. The native result is
        // returned as is, with errCode left as a raw int.
        return nativeDoFilmLeakOptimized(
            imageData,
            param.isNumberEnable,
            param.leakStyle,
            param.leakAssetPath,
            param.numberAssetPath,
            param.timeStampStr,
            cropInfo != null ? cropInfo.x : 0.0,
            cropInfo != null ? cropInfo.y : 0.0,
            cropInfo != null ? cropInfo.z : 1.0,
            cropInfo != null ? cropInfo.w : 1.0,
            flipInfo != null ? flipInfo.x : 0.0,
            flipInfo != null ? flipInfo.y : 0.0
        );
    }

    private static native long nativeCreate();

    private native int nativeDoFilmLeak(String inputPath, FilmLeakParam param, String outputPath);

    /**
     * 优化版本的漏光效果处理native方法
     *
     * @param imageData       图像数据
     * @param isNumberEnable  是否启用数字
     * @param leakStyle       漏光样式
     * @param leakAssetPath   漏光素材路径
     * @param numberAssetPath 数字素材路径
     * @param timeStampStr    时间戳字符串
     * @param cropX           裁剪X坐标
     * @param cropY           裁剪Y坐标
     * @param cropZ           裁剪Z坐标
     * @param cropW           裁剪W坐标
     * @param flipX           翻转X
     * @param flipY           翻转Y
     * @return FilmLeakResult 包含错误码和图像数据
     */
    public native FilmLeakResult nativeDoFilmLeakOptimized(
        byte[] imageData,
        boolean isNumberEnable,
        int leakStyle,
        String leakAssetPath,
        String numberAssetPath,
        String timeStampStr,
        double cropX,
        double cropY,
        double cropZ,
        double cropW,
        double flipX,
        double flipY
    );
}
