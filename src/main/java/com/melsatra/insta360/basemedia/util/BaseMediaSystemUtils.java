/*
 * Reads device facts for media code: a heuristic emulator check over android.os.Build fields, and
 * RAM figures taken from a fresh ActivityManager.MemoryInfo snapshot. The byte and threshold
 * getters go through getMemoryInfo, catch any Throwable, log it and report -1. The MB and GB
 * variants derive from the byte getters and pass that -1 on.
 */
package com.melsatra.insta360.basemedia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;

public class BaseMediaSystemUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger("SystemUtils");

    /**
     * 判断当前设备是否运行在模拟器上
     *
     * @return true: 模拟器; false: 物理机
     */
    public static boolean isEmulatorRuntime() {
        // One matching marker is enough. Each check goes through the null-safe helpers below, and
        // the BOARD test calls equals on the literal, so a missing Build field counts as no match
        // rather than throwing.
        return startsWith(Build.FINGERPRINT, "generic")
                || startsWith(Build.FINGERPRINT, "unknown")
                || contains(Build.MODEL, "google_sdk")
                || contains(Build.MODEL, "Emulator")
                || contains(Build.MODEL, "Android SDK built for")
                || contains(Build.HARDWARE, "goldfish")
                || contains(Build.HARDWARE, "ranchu")
                || contains(Build.PRODUCT, "sdk_gphone")
                || contains(Build.PRODUCT, "emulator")
                || contains(Build.PRODUCT, "simulator")
                || "QC_Reference_Phone".equals(Build.BOARD);
    }

    /**
     * 获取整机内存大小 ByteSize
     */
    public static long getTotalMem() {
        try {
            return BaseMediaSystemUtils.getMemoryInfo().totalMem;
        } catch (Throwable e) {
            sLogger.t(e);
            return -1;
        }
    }

    /**
     * 获取整机内存大小 MB
     */
    public static long getTotalMemMB() {
        long memory = getTotalMem();
        // Binary units: 8589934592 bytes gives 8192 MB, while a -1 failure stays -1 instead of
        // being divided.
        return memory >= 0 ? memory / 1024 / 1024 : -1;
    }

    /**
     * 获取整机内存大小 G
     */
    public static int getMachineMemoryGB() {
        long memory = getTotalMem();
        // Decimal gigabytes rounded up: 8589934592 bytes is about 8.59e9, so ceil gives 9; zero
        // and -1 both return -1.
        return memory > 0 ? (int) Math.ceil(memory / 1000000000d) : -1;
    }

    /**
     * 获取设备可用内存 Byte
     */
    public static long getAvailMem() {
        try {
            return BaseMediaSystemUtils.getMemoryInfo().availMem;
        } catch (Throwable e) {
            sLogger.t(e);
            return -1;
        }
    }

    /**
     * 获取当前可用内存 MB
     */
    public static long getAvailMemMB() {
        long memory = getAvailMem();
        return memory >= 0 ? memory / 1024 / 1024 : -1;
    }

    /**
     * 获取设备可用内存 MB
     *
     * @deprecated use {@link #getAvailMemMB()}
     */
    @Deprecated
    public static int getAvailMemInMB() {
        try {
            long memory = getAvailMem();
            // Same conversion as getAvailMemMB but narrowed to int.
            return memory >= 0 ? (int) (memory / 1024 / 1024) : -1;
        } catch (Throwable e) {
            sLogger.t(e);
            return -1;
        }
    }

    /**
     * 获取系统低内存临界值 MB
     */
    public static long getMemoryThresholdMB() {
        try {
            // Unlike the other MB getters this divides without a sign check, so only a thrown
            // error yields -1.
            return getMemoryInfo().threshold / 1024 / 1024;
        } catch (Throwable e) {
            sLogger.t(e);
            return -1L;
        }
    }

    /**
     * Package-private and catches nothing, so a failure in the context or service lookup
     * propagates, which is why each public caller wraps it.
     */
    static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager am = (ActivityManager) MediaModule.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private static boolean startsWith(String string, String prefix) {
        return string != null && string.startsWith(prefix);
    }

    private static boolean contains(String text, String substring) {
        return text != null && text.contains(substring);
    }
}
