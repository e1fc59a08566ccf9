/*
 * Loads the block-denoise parameter table by decrypting a file with DenoiseTableEncryptor, and
 * caches the text in a static field. Each call of getBlockDenoiseParams retries the load only
 * while the cache is empty or blank, then returns whatever is cached.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.arvbmg.util.DenoiseTableEncryptor;
import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.io.File;

public class DenoiseParamsUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(DenoiseParamsUtils.class);

    /**
     * Empty until a load gives non-blank text. Once it is filled, later paths passed in are
     * ignored.
     */
    private static String blockDenoiseParams = "";

    public static String getBlockDenoiseParams(String denoiseParamsPath) {
        prepareBlockDenoiseParams(denoiseParamsPath);
        return blockDenoiseParams;
    }

    private static boolean blockDenoiseParamsInvalid() {
        return blockDenoiseParams.isEmpty() || blockDenoiseParams.isBlank();
    }

    private static void prepareBlockDenoiseParams(String denoiseParamsPath) {
        sLogger.d("prepareBlockDenoiseParams start");
        long costTime = System.currentTimeMillis();

        // An empty path only logs and returns, so any earlier cached result is left untouched and
        // still returned.
        if (denoiseParamsPath == null || denoiseParamsPath.isEmpty()) {
            sLogger.t(new RuntimeException("denoiseParamsPath isEmpty prepareBlockDenoiseParams failed"));
            return;
        }

        if (blockDenoiseParamsInvalid()) {
            blockDenoiseParams = new DenoiseTableEncryptor().decrypt(FileUtils.readFromFile(new File(denoiseParamsPath)), "DENOISE_TABLE_KEY_PLACEHOLDER");

            // A blank result is kept but logged, and the next call tries the file again.
            if (blockDenoiseParamsInvalid()) {
                sLogger.t(new RuntimeException("blockDenoiseParams isEmpty prepareBlockDenoiseParams failed"));
            }
        }

        sLogger.d("prepareBlockDenoiseParams end cost " + (System.currentTimeMillis() - costTime));
    }
}
