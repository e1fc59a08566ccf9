/*
 * Sets the native log threshold from the Level enum or from a raw integer, returning the native
 * result. With no static initializer in this class, each setter calls ARVBMGLibsLoader.load()
 * itself before the native call.
 */
package com.melsatra.arvbmg.util;

/**
 * 控制C++日志输出级别
 */
public final class INSNativeLogConfig {

    /**
     * <p>C++日志级别</p>
     */
    public enum Level {
        VERBOSE(0), INFO(1), WARNING(2), ERROR(3);

        /**
         * 级别值
         */
        final int value;

        Level(int value) {
            this.value = value;
        }
    }

    private INSNativeLogConfig() {
    }

    /**
     * 设置c++日志输出级别
     *
     * @param level 日志输出级别
     * @return 结果
     */
    public static boolean setNativeLogLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null");
        }
        ARVBMGLibsLoader.load();
        return nativeSetNativeLogLevel(level.value);
    }

    /**
     * No range check here: any int, including values outside 0 to 3, reaches native code
     * unchanged.
     */
    public static boolean setNativeLogLevel(int level) {
        ARVBMGLibsLoader.load();
        return nativeSetNativeLogLevel(level);
    }

    private native static boolean nativeSetNativeLogLevel(int level);
}
