/*
 * Holds process-wide export tuning values in static volatile fields that any thread can read
 * through the getters and change at run time through the setters. Each setter ignores non-positive
 * input with a warning and clamps other values into a fixed range, logging a warning when clamping
 * changes the value. It then stores the result and logs the new value. The hardware decode dequeue
 * timeout also accepts -1 to turn the timeout off. Its NAP getter raises any enabled value to at
 * least 10 s.
 */
package com.melsatra.insta360.basemedia.export;

import com.melsatra.insta360.basemedia.log.MediaLogger;

/**
 * 导出任务运行时可调配置。
 */
public final class ExportTaskConfig {
    private static final MediaLogger sLogger = MediaLogger.getLogger(ExportTaskConfig.class);

    /**
     * 导出无进度兜底超时最小值（ms）。
     */
    private static final long MIN_EXPORT_STALL_TIMEOUT_MS = 10 * 1000L;
    /**
     * 导出无进度兜底超时最大值（ms）。
     */
    private static final long MAX_EXPORT_STALL_TIMEOUT_MS = 30 * 60 * 1000L;
    /**
     * 导出无进度兜底超时默认值（ms）。
     */
    private static final long DEFAULT_EXPORT_STALL_TIMEOUT_MS = 60 * 1000L;
    /**
     * Current stall timeout, starting at 60 s; volatile so a write on one thread is seen by
     * readers on other threads without locking.
     */
    private static volatile long sExportStallTimeoutMs = DEFAULT_EXPORT_STALL_TIMEOUT_MS;
    /**
     * 超时告警迟到阈值（ms）。
     */
    private static final long MIN_TIMEOUT_LATE_THRESHOLD_MS = 3 * 1000L;
    private static final long MAX_TIMEOUT_LATE_THRESHOLD_MS = 30 * 1000L;
    private static final long DEFAULT_TIMEOUT_LATE_THRESHOLD_MS = 5 * 1000L;
    /**
     * Current late threshold, starting at 5 s; the setter keeps it within [3 s, 30 s].
     */
    private static volatile long sExportTimeoutLateThresholdMs = DEFAULT_TIMEOUT_LATE_THRESHOLD_MS;

    /**
     * 超时告警宽限窗口（ms）。
     */
    private static final long MIN_TIMEOUT_GRACE_PERIOD_MS = 3 * 1000L;
    private static final long MAX_TIMEOUT_GRACE_PERIOD_MS = 60 * 1000L;
    private static final long DEFAULT_TIMEOUT_GRACE_PERIOD_MS = 30 * 1000L;
    /**
     * Current grace window, starting at 30 s; the setter keeps it within [3 s, 60 s].
     */
    private static volatile long sExportTimeoutGracePeriodMs = DEFAULT_TIMEOUT_GRACE_PERIOD_MS;

    /**
     * 累计宽限时长上限（ms）。
     */
    private static final long MIN_TIMEOUT_GRACE_MAX_CUMULATIVE_MS = 10 * 1000L;
    private static final long MAX_TIMEOUT_GRACE_MAX_CUMULATIVE_MS = 120 * 1000L;
    /**
     * The default equals the maximum, so the setter can only lower this cap from its starting
     * value, down to 10 s at the least.
     */
    private static final long DEFAULT_TIMEOUT_GRACE_MAX_CUMULATIVE_MS = 120 * 1000L;
    private static volatile long sExportTimeoutGraceMaxCumulativeMs = DEFAULT_TIMEOUT_GRACE_MAX_CUMULATIVE_MS;

    /**
     * 硬帧解码器 dequeue 的等待超时（ms）。
     * <ul>
     *   <li>{@code -1}：关闭超时（native 无超时回退）。</li>
     *   <li>正值：毫秒。</li>
     * </ul>
     */
    public static final int HW_DECODE_DEQUEUE_TIMEOUT_DISABLED = -1;
    /**
     * Positive timeouts are clamped into [1 s, 60 s]; -1 bypasses this range.
     */
    private static final int MIN_HW_DECODE_DEQUEUE_TIMEOUT_MS = 1000;
    private static final int MAX_HW_DECODE_DEQUEUE_TIMEOUT_MS = 60 * 1000;
    /**
     * 默认 10s。
     */
    private static final int DEFAULT_HW_DECODE_DEQUEUE_TIMEOUT_MS = 10 * 1000;
    /**
     * NAP 路径 dequeue 超时下限。
     */
    private static final int DEFAULT_NAP_HW_DECODE_DEQUEUE_TIMEOUT_MS = 10 * 1000;

    /**
     * Private constructor: every member is static, so no instances are made.
     */
    private ExportTaskConfig() {
    }

    public static long getExportStallTimeoutMs() {
        return sExportStallTimeoutMs;
    }

    public static void setExportStallTimeoutMs(long timeoutMs) {
        // Zero and negative values leave the current timeout unchanged instead of being clamped up
        // to the minimum.
        if (timeoutMs <= 0) {
            sLogger.w("setExportStallTimeoutMs: ignore non-positive value=" + timeoutMs);
            return;
        }
        // Clamps into [10 s, 30 min]: 5000 becomes 10000, 3600000 becomes 1800000, and 120000
        // passes through unchanged.
        long clamped = Math.max(MIN_EXPORT_STALL_TIMEOUT_MS, Math.min(MAX_EXPORT_STALL_TIMEOUT_MS, timeoutMs));
        if (clamped != timeoutMs) {
            sLogger.w("setExportStallTimeoutMs: clamp " + timeoutMs + " to " + clamped
                    + " (allowed range: [" + MIN_EXPORT_STALL_TIMEOUT_MS + ", " + MAX_EXPORT_STALL_TIMEOUT_MS + "])");
        }
        // A volatile long write is atomic, so readers see either the old value or the new one,
        // never a torn mix.
        sExportStallTimeoutMs = clamped;
        sLogger.i("setExportStallTimeoutMs: now=" + clamped + "ms");
    }

    public static long getExportTimeoutLateThresholdMs() {
        return sExportTimeoutLateThresholdMs;
    }

    public static void setExportTimeoutLateThresholdMs(long thresholdMs) {
        if (thresholdMs <= 0) {
            sLogger.w("setExportTimeoutLateThresholdMs: ignore non-positive value=" + thresholdMs);
            return;
        }
        // Example: 2000 clamps to 3000 and 45000 to 30000.
        long clamped = Math.max(MIN_TIMEOUT_LATE_THRESHOLD_MS, Math.min(MAX_TIMEOUT_LATE_THRESHOLD_MS, thresholdMs));
        if (clamped != thresholdMs) {
            sLogger.w("setExportTimeoutLateThresholdMs: clamp " + thresholdMs + " to " + clamped
                    + " (allowed range: [" + MIN_TIMEOUT_LATE_THRESHOLD_MS + ", " + MAX_TIMEOUT_LATE_THRESHOLD_MS + "])");
        }
        sExportTimeoutLateThresholdMs = clamped;
        sLogger.i("setExportTimeoutLateThresholdMs: now=" + clamped + "ms");
    }

    public static long getExportTimeoutGracePeriodMs() {
        return sExportTimeoutGracePeriodMs;
    }

    public static void setExportTimeoutGracePeriodMs(long gracePeriodMs) {
        if (gracePeriodMs <= 0) {
            sLogger.w("setExportTimeoutGracePeriodMs: ignore non-positive value=" + gracePeriodMs);
            return;
        }
        // Example: 1000 clamps to 3000 and 90000 to 60000.
        long clamped = Math.max(MIN_TIMEOUT_GRACE_PERIOD_MS, Math.min(MAX_TIMEOUT_GRACE_PERIOD_MS, gracePeriodMs));
        if (clamped != gracePeriodMs) {
            sLogger.w("setExportTimeoutGracePeriodMs: clamp " + gracePeriodMs + " to " + clamped
                    + " (allowed range: [" + MIN_TIMEOUT_GRACE_PERIOD_MS + ", " + MAX_TIMEOUT_GRACE_PERIOD_MS + "])");
        }
        sExportTimeoutGracePeriodMs = clamped;
        sLogger.i("setExportTimeoutGracePeriodMs: now=" + clamped + "ms");
    }

    public static long getExportTimeoutGraceMaxCumulativeMs() {
        return sExportTimeoutGraceMaxCumulativeMs;
    }

    public static void setExportTimeoutGraceMaxCumulativeMs(long maxCumulativeMs) {
        if (maxCumulativeMs <= 0) {
            sLogger.w("setExportTimeoutGraceMaxCumulativeMs: ignore non-positive value=" + maxCumulativeMs);
            return;
        }
        // Because the default and the maximum are both 120000, any input above 120000 lands back
        // on the default.
        long clamped = Math.max(MIN_TIMEOUT_GRACE_MAX_CUMULATIVE_MS, Math.min(MAX_TIMEOUT_GRACE_MAX_CUMULATIVE_MS, maxCumulativeMs));
        if (clamped != maxCumulativeMs) {
            sLogger.w("setExportTimeoutGraceMaxCumulativeMs: clamp " + maxCumulativeMs + " to " + clamped
                    + " (allowed range: [" + MIN_TIMEOUT_GRACE_MAX_CUMULATIVE_MS + ", " + MAX_TIMEOUT_GRACE_MAX_CUMULATIVE_MS + "])");
        }
        sExportTimeoutGraceMaxCumulativeMs = clamped;
        sLogger.i("setExportTimeoutGraceMaxCumulativeMs: now=" + clamped + "ms");
    }

    /** 原始配置值。 */
    public static int getHwDecodeDequeueTimeoutMs() {
        // Returned as stored, so it may be -1 when the timeout is disabled.
        return sHwDecodeDequeueTimeoutMs;
    }

    /**
     * NAP 路径有效值：不低于 {@link #DEFAULT_NAP_HW_DECODE_DEQUEUE_TIMEOUT_MS}；禁用 (-1) 原样返回。
     */
    public static int getNapHwDecodeDequeueTimeoutMs() {
        // Reads the volatile field once, so the disabled check and the returned value use the same
        // snapshot even if a setter runs in between.
        int raw = sHwDecodeDequeueTimeoutMs;
        if (raw == HW_DECODE_DEQUEUE_TIMEOUT_DISABLED) {
            return HW_DECODE_DEQUEUE_TIMEOUT_DISABLED;
        }
        // Raises enabled values to at least 10 s: a stored 3000 yields 10000, while 20000 stays
        // 20000.
        return Math.max(raw, DEFAULT_NAP_HW_DECODE_DEQUEUE_TIMEOUT_MS);
    }

    /**
     * Starts at 10 s and afterwards holds either -1 or a value in [1000, 60000], because the
     * setter allows nothing else.
     */
    private static volatile int sHwDecodeDequeueTimeoutMs = DEFAULT_HW_DECODE_DEQUEUE_TIMEOUT_MS;

    /**
     * 设置硬帧解码器 dequeue 等待超时（ms）。
     * <ul>
     *   <li>传 {@link #HW_DECODE_DEQUEUE_TIMEOUT_DISABLED}：关闭超时。</li>
     *   <li>正值：clamp 到 [1000, 60000] 后生效。非正且非 {@code -1} 值忽略。</li>
     * </ul>
     */
    public static void setHwDecodeDequeueTimeoutMs(int timeoutMs) {
        // -1 is checked before the non-positive guard; otherwise it would be ignored like any
        // other negative.
        if (timeoutMs == HW_DECODE_DEQUEUE_TIMEOUT_DISABLED) {
            sHwDecodeDequeueTimeoutMs = HW_DECODE_DEQUEUE_TIMEOUT_DISABLED;
            sLogger.i("setHwDecodeDequeueTimeoutMs: disabled (-1, native no-timeout fallback)");
            return;
        }
        // Zero and negatives other than -1, such as -2, keep the current value.
        if (timeoutMs <= 0) {
            sLogger.w("setHwDecodeDequeueTimeoutMs: ignore invalid value=" + timeoutMs
                    + " (use " + HW_DECODE_DEQUEUE_TIMEOUT_DISABLED + " to disable)");
            return;
        }
        // Example: 500 becomes 1000 and 90000 becomes 60000.
        int clamped = Math.max(MIN_HW_DECODE_DEQUEUE_TIMEOUT_MS, Math.min(MAX_HW_DECODE_DEQUEUE_TIMEOUT_MS, timeoutMs));
        if (clamped != timeoutMs) {
            sLogger.w("setHwDecodeDequeueTimeoutMs: clamp " + timeoutMs + " to " + clamped
                    + " (allowed range: [" + MIN_HW_DECODE_DEQUEUE_TIMEOUT_MS + ", " + MAX_HW_DECODE_DEQUEUE_TIMEOUT_MS + "])");
        }
        sHwDecodeDequeueTimeoutMs = clamped;
        sLogger.i("setHwDecodeDequeueTimeoutMs: now=" + clamped + "ms");
    }
}
