package com.melsatra.algorithm;

import android.text.TextUtils;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.arvbmg.util.ARVBMGLibsLoader;

/**
 * @hide
 */
public class ProtectorsOffset extends BMGNativeObjectRef {

    /**
     * Wraps a handle that nativeCreateProtectors has already returned. The tag string goes to
     * BMGNativeObjectRef.
     */
    private ProtectorsOffset(long nativeRef) {
        super(nativeRef, "ProtectorsOffset");
    }

    static {
        // Loads the native libraries before any native method runs, including
        // nativeCreateProtectors in the public constructor.
        ARVBMGLibsLoader.load();
    }

    /**
     * The returned handle is passed to the private constructor.
     */
    private static native long nativeCreateProtectors();

    /**
     * 检测早期潜镜和蛙镜畸变并给出最佳配置偏移量
     * 该方法会根据输入模型是否为早期潜镜、蛙镜模型或普通壳体，返回对应的最佳镜头偏移量
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、壳体数据、图片URL）
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param bestLensOffset 最佳镜头偏移量（输出参数）
     * @param isHFov 是否为水平视场角
     * @param showandsaveEnable 是否开启debug showandsave
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return 最佳镜头偏移量字符串
     */
    private static native String nativeDetectBestOffsetUnified(ImageSource imageSource,String lensOffset,ModelIDPath[] modelIDPath,String bestLensOffset,boolean isHFov,boolean showandsaveEnable,ClassifyDebugInfo classifyDebugInfo);

    /**
     * 检测当前配置偏移量是否为正确的裸壳偏移量
     * 在水下漏气并且分类镜头判为裸壳时，校验当前偏移量是否可以检测出调焦模块
     * 主要用于下潜时检测调焦镜头模块错位的情况
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、壳体数据、图片URL）
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param bestLensOffset 最佳镜头偏移量（输出参数）
     * @param isHFov 是否为水平视场角
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return true表示失败不是对应壳体，false表示成功是对应壳体
     */
    private static native boolean nativeDetectBareUnderWaterUnified(ImageSource imageSource,String lensOffset,ModelIDPath[] modelIDPath,String bestLensOffset,boolean isHFov,ClassifyDebugInfo classifyDebugInfo);

    /**
     * 潜水壳时，检测当前配置偏移量是否为正确的潜水壳偏移量
     * 用于潜水壳配置校验，确保解析配置时偏移量正确
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、壳体数据、图片URL）
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param bestLensOffset 最佳镜头偏移量（输出参数）
     * @param showandsaveEnable 是否开启debug showandsave
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return 检测结果
     */
    private static native String nativeDetectDivingUnderWaterUnified(ImageSource imageSource,String lensOffset,ModelIDPath[] modelIDPath,String bestLensOffset,boolean showandsaveEnable,ClassifyDebugInfo classifyDebugInfo);

    /**
     * 检测配置偏移量是否覆盖真实偏移量
     * 在加热壳判级中可能出现真实配置为加热壳、但动态配置判成不带加热的风扇壳
     * 可以用此函数检测一下动态配置是否覆盖真实配置
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源信息，包含类型和对应数据（支持视频、壳体数据、图片URL）
     * @param bestLensOffset 最佳镜头偏移量
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param isHFov 是否为水平视场角
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return 檢測結果
     */
    private static native boolean nativeDetectHeatShellUnified(ImageSource imageSource, String bestLensOffset, String lensOffset, ModelIDPath[] modelIDPath, boolean isHFov, ClassifyDebugInfo classifyDebugInfo);

    /**
     * 检测当前配置偏移量是否为正确的潜水壳偏移量
     *
     * @param imageSource 图像源输入数据
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return 检测结果
     */
    private static native boolean nativeDetectDiveUnderWater(ImageSource imageSource, String lensOffset, ModelIDPath[] modelIDPath, ClassifyDebugInfo classifyDebugInfo);

    /**
     * G01检测蛙镜（是否自动向前拉动G01模块）
     * 支持视频流、视频帧数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、视频帧数据、图片URL）
     * @param lensOffset 当前镜头偏移量
     * @param defaultDistoration 默认畸变类型 0:裸壳;1:G01保护镜;2:G01保护镜潜水镜
     * @param userDefaultCode 用户输入默认code(true:历史方案;false:新方案)
     * @param modelIDPath 模型ID路径
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return G01判定结果,true:需要前拉模块;false:不需要前拉模块
     */
    private static native boolean nativeDetectG01Module(ImageSource imageSource, String lensOffset, int defaultDistoration, boolean userDefaultCode, ModelIDPath[] modelIDPath, ClassifyDebugInfo classifyDebugInfo);

    /**
     * 创建ProtectorsOffset实例及对应的native对象
     */
    public ProtectorsOffset() {
        // Every detect method is static, so none of them uses the native object created here.
        this(nativeCreateProtectors());
    }

    /**
     * 检测早期潜镜和蛙镜畸变并给出最佳配置偏移量
     * 该方法会根据输入模型是否为早期潜镜、蛙镜模型或普通壳体，返回对应的最佳镜头偏移量
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、壳体数据、图片URL）
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param bestLensOffset 最佳镜头偏移量（输出参数）
     * @param isHFov 是否为水平视场角
     * @param enableShowAndSave 是否开启debug showandsave
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return 最佳镜头偏移量字符串
     * @throws IllegalArgumentException 当imageSource为null或无效时抛出
     */
    public static String detectBestOffset(ImageSource imageSource, String lensOffset,
                                         ModelIDPath[] modelIDPath, String bestLensOffset,
                                         boolean isHFov, boolean enableShowAndSave,
                                         ClassifyDebugInfo classifyDebugInfo) {
        // Only imageSource is checked. lensOffset, modelIDPath, bestLensOffset and
        // classifyDebugInfo reach native code as given, null included.
        if (imageSource == null || !imageSource.isValid()) {
            throw new IllegalArgumentException("ImageSource cannot be null or invalid");
        }
        // Java strings are immutable, so the caller's bestLensOffset cannot come back changed. Use
        // the returned string as the result.
        return nativeDetectBestOffsetUnified(imageSource, lensOffset, modelIDPath, bestLensOffset,
                                           isHFov, enableShowAndSave, classifyDebugInfo);
    }

    /**
     * 潜水壳时，检测当前配置偏移量是否为正确的潜水壳偏移量
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、壳体数据、图片URL）
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param bestLensOffset 最佳镜头偏移量（输出参数）
     * @param enableShowAndSave 是否开启debug showandsave
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return 检测结果
     * @throws IllegalArgumentException 当imageSource为null或无效时抛出
     */
    public static String detectDivingUnderWater(ImageSource imageSource, String lensOffset,
                                               ModelIDPath[] modelIDPath, String bestLensOffset,
                                               boolean enableShowAndSave,
                                               ClassifyDebugInfo classifyDebugInfo) {
        // Same check as detectBestOffset. The remaining arguments pass unchecked, and this call
        // takes no isHFov.
        if (imageSource == null || !imageSource.isValid()) {
            throw new IllegalArgumentException("ImageSource cannot be null or invalid");
        }
        return nativeDetectDivingUnderWaterUnified(imageSource, lensOffset, modelIDPath, bestLensOffset,
                                                 enableShowAndSave, classifyDebugInfo);
    }

    /**
     * 检测当前配置偏移量是否为正确的裸壳偏移量
     * 在水下漏气并且分类镜头判为裸壳时，校验当前偏移量是否可以检测出调焦模块
     * 主要用于下潜时检测调焦镜头模块错位的情况
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、壳体数据、图片URL）
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param bestLensOffset 最佳镜头偏移量（输出参数）
     * @param isHFov 是否为水平视场角
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return true表示失败不是对应壳体，false表示成功是对应壳体
     * @throws IllegalArgumentException 当imageSource为null或无效时抛出
     */
    public static boolean detectBareUnderWater(ImageSource imageSource, String lensOffset,
                                              ModelIDPath[] modelIDPath, String bestLensOffset,
                                              boolean isHFov,
                                              ClassifyDebugInfo classifyDebugInfo) {
        if (imageSource == null || !imageSource.isValid()) {
            throw new IllegalArgumentException("ImageSource cannot be null or invalid");
        }
        // The sense is inverted: true means the offset did not match the shell, and false means it
        // did.
        return nativeDetectBareUnderWaterUnified(imageSource, lensOffset, modelIDPath, bestLensOffset,
                                               isHFov, classifyDebugInfo);
    }

    /**
     * 潜水壳时，检测当前配置偏移量是否为正确的潜水壳偏移量
     * 用于潜水壳配置校验，确保解析配置时偏移量正确
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、壳体数据、图片URL）
     * @param lensOffset 当前镜头偏移量
     * @param modelIDPath 模型ID路径
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return 检测结果
     * @throws IllegalArgumentException 当imageSource为null或无效、或lensOffset为空时抛出
     */
    public static boolean detectDiveUnderWater(ImageSource imageSource, String lensOffset,
                                              ModelIDPath[] modelIDPath,
                                              ClassifyDebugInfo classifyDebugInfo) {
        // 校验入参
        checkG01CommonParams(imageSource, lensOffset);

        // Unlike detectDivingUnderWater, this goes through the G01 validation, so a null or empty
        // lensOffset throws before native code runs.
        return nativeDetectDiveUnderWater(imageSource, lensOffset, modelIDPath, classifyDebugInfo);
    }

    /**
     * 检测配置偏移量是否覆盖真实偏移量
     * 在加热壳判级中可能出现真实配置为加热壳、但动态配置判成不带加热的风扇壳
     * 可以用此函数检测一下动态配置是否覆盖真实配置
     * 支持视频流、壳体数据和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、壳体数据、图片URL）
     * @param shellDetectOffset 壳体检测结果偏移量
     * @param configOffset 配置偏移量
     * @param modelIDPath 模型ID路径
     * @param isHFov 是否为水平视场角
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return true表示检测到加热壳，false表示未检测到加热壳或失败
     * @throws IllegalArgumentException 当imageSource为null或无效时抛出
     */
    public static boolean detectHeatShell(ImageSource imageSource, String shellDetectOffset,
                                         String configOffset, ModelIDPath[] modelIDPath,
                                         boolean isHFov, ClassifyDebugInfo classifyDebugInfo) {
        if (imageSource == null || !imageSource.isValid()) {
            throw new IllegalArgumentException("ImageSource cannot be null or invalid");
        }
        // The native parameter order differs from the public names. shellDetectOffset fills the
        // native bestLensOffset slot and configOffset fills the lensOffset slot, so keep this
        // order.
        return nativeDetectHeatShellUnified(imageSource, shellDetectOffset, configOffset,
                                          modelIDPath, isHFov, classifyDebugInfo);
    }

    /**
     * 静态方法,G01检测蛙镜（是否自动向前拉动G01模块）
     * 支持视频流、视频帧文件夹路径和图片URL三种输入源
     *
     * @param imageSource 图像源输入数据（支持视频、视频帧文件夹路径、图片URL）
     * @param defaultOffset 默认配置的偏移量
     * @param defaultDistoration 默认畸变类型 0:裸壳;1:G01保护镜;2:G01保护镜潜水镜
     * @param userDefaultCode 用户输入默认code(true/false)(历史方案 新方案)
     * @param modelIDPath 模型ID路径
     * @param classifyDebugInfo debug信息，包含数据流名和debug存储路径
     * @return G01判定結果,true:需要前拉模块;false:不需要前拉模块
     * @throws IllegalArgumentException 当imageSource为null或无效时抛出
     */
    public static boolean detectG01Module(ImageSource imageSource, String defaultOffset,
                                        int defaultDistoration, boolean userDefaultCode,
                                        ModelIDPath[] modelIDPath, ClassifyDebugInfo classifyDebugInfo) {
        // 校验入参
        checkG01CommonParams(imageSource, defaultOffset);
        // Runs after the common check, so a bad source or empty offset is reported before an
        // out-of-range type. For example, 3 or -1 throws here.
        checkG01DistortionType(defaultDistoration);

        // userDefaultCode selects the older scheme (true) or the newer one (false). It is passed
        // through unchecked.
        return nativeDetectG01Module(imageSource, defaultOffset, defaultDistoration, userDefaultCode, modelIDPath, classifyDebugInfo);
    }

    /**
     * 校验G01相关算法公共入参
     *
     * @param imageSource 图像源输入数据
     * @param defaultOffset 默认配置的偏移量
     * @throws IllegalArgumentException 当imageSource为null或无效时抛出
     */
    private static void checkG01CommonParams(ImageSource imageSource, String defaultOffset) {
        if (imageSource == null || !imageSource.isValid()) {
            throw new IllegalArgumentException("ImageSource cannot be null or invalid");
        }

        // TextUtils.isEmpty rejects only null and "". A whitespace-only offset such as " " passes.
        if (TextUtils.isEmpty(defaultOffset)) {
            throw new IllegalArgumentException("bareOffset cannot be null or empty");
        }
    }

    private static void checkG01DistortionType(int defaultDistoration) {
        // The range is inclusive from BARE to DIVE. Adding a type after DIVE means moving this
        // upper bound as well.
        if (defaultDistoration < G01_DISTORTION_BARE || defaultDistoration > G01_DISTORTION_DIVE) {
            throw new IllegalArgumentException("Unsupported distortionType: " + defaultDistoration);
        }
    }

    /**
     * These values reach native code unchanged as defaultDistoration: 0 bare, 1 G01 protector, 2
     * G01 protector dive.
     */
    public static final int G01_DISTORTION_BARE = 0;
    public static final int G01_DISTORTION_PROTECTOR = 1;
    public static final int G01_DISTORTION_DIVE = 2;

}
