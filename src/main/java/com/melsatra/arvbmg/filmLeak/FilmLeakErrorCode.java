/*
 * Maps integer results from the native film-leak call to named outcomes, each with a fixed Chinese
 * message. doFilmLeak wraps the raw int through fromCode. Any code outside this set falls back to
 * UNKNOWN_ERROR (-1).
 */
package com.melsatra.arvbmg.filmLeak;

/**
 * 滤镜处理错误码定义
 */
public enum FilmLeakErrorCode {
    /**
     * 处理成功
     */
    SUCCESS(0, "滤镜应用成功"),

    /**
     * 输入图像数据为空
     */
    IMAGE_DATA_NULL(1001, "输入图像数据为空"),

    /**
     * 输出图像数据为空
     */
    OUTPUT_IMAGE_DATA_NULL(1002, "输出图像数据为空"),

    /**
     * 漏光素材对应路径为空
     */
    LEAK_ASSET_NULL(1003, "漏光素材对应路径为空"),

    /**
     * 颗粒素材对应路径为空
     */
    GRAIN_ASSET_NULL(1004, "颗粒素材对应路径为空"),

    /**
     * 未知错误
     */
    UNKNOWN_ERROR(-1, "未知错误");

    private final int code;
    private final String message;

    FilmLeakErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 获取错误码数值
     *
     * @return 错误码
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 根据错误码数值获取枚举值
     *
     * @param code 错误码数值
     * @return 对应的枚举值，如果找不到则返回UNKNOWN_ERROR
     */
    public static FilmLeakErrorCode fromCode(int code) {
        // Linear scan over every constant. For example, fromCode(1003) returns LEAK_ASSET_NULL.
        // The value 1005, which FilmLeakResult defines for a number asset, matches no constant
        // here and so yields UNKNOWN_ERROR.
        for (FilmLeakErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return UNKNOWN_ERROR;
    }
}
