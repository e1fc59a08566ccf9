/*
 * Caches the boolean from CodecUtils.isMediacodecDecoderSupportMaxImage8 so the slow query runs
 * once. The getter calls prepare lazily while nothing is cached, and prepare may also be called
 * early off the main thread.
 */
package com.melsatra.insta360.basemedia.util;

import android.os.Looper;

import com.melsatra.graphicpath.insmedia.utils.CodecUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;

public class CodecSupportParamUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(CodecSupportParamUtils.class);
    private static boolean isMediacodecDecoderSupportMaxImage8Ref = false;
    /**
     * Volatile so the unlocked check in the getter sees the flag. It is written after the result
     * field, so a reader that sees true also sees the stored result.
     */
    private static volatile boolean hasPrepared = false;

    /**
     * 判断设备硬解是否支持最大 8K 分辨率，未准备时先调用 {@link #prepare()}
     */
    public static boolean isMediacodecDecoderSupportMaxImage8() {
        if (!hasPrepared) {
            prepare();
        }
        return isMediacodecDecoderSupportMaxImage8Ref;
    }


    /**
     * 查询耗时，建议在非主线程中提前调用一次
     */

    public static synchronized void prepare() {
        // Rechecked under the lock so that concurrent callers who passed the unlocked check run
        // the query only once.
        if (hasPrepared) {
            sLogger.d("The prepare method has already been called");
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            sLogger.w("prepare param \"isMediacodecDecoderSupportMaxImage8\" in main thread, It can be time-consuming！");
        }


        try {
            long costTime = System.currentTimeMillis();

            isMediacodecDecoderSupportMaxImage8Ref = CodecUtils.isMediacodecDecoderSupportMaxImage8();

            long costTime1 = System.currentTimeMillis();

            sLogger.i("execute prepare CodecSupportParam isMediacodecDecoderSupportMaxImage8 cast time: " + (costTime1-costTime) + " ms");

            hasPrepared = true;

        } catch (Exception e) {
            sLogger.e(e.getMessage());

            // A failure leaves the result false and the flag cleared, so the next getter call
            // retries the query.
            hasPrepared = false;
        }
    }
}
