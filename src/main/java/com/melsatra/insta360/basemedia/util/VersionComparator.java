/*
 * Compares version strings numerically in two ways. The Comparator form drops text up to a 'v' and
 * after an '_', then parses exactly mVersionSize dot-separated numbers; a null, too short or
 * unparsable string counts as all zeros. normalCompare lowercases both strings, compares as many
 * parts as both have, lets the longer one win a tie, and returns null on any error.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.util.Comparator;
import java.util.Locale;

/**
 * Compare version like 'v1.1.1'
 */
public class VersionComparator implements Comparator<String> {
    /**
     * Used only by normalCompare to record exceptions.
     */
    private static MediaLogger sLogger = MediaLogger.getLogger(VersionComparator.class);

    /**
     * Number of leading parts compared, and the length of every array parseVersion returns.
     */
    private int mVersionSize = 3;

    public VersionComparator setVersionSize(int versionSize) {
        mVersionSize = versionSize;
        return this;
    }

    /**
     * @return 1 if version1 > version2
     */
    @Override
    public int compare(String version1, String version2) {
        Long[] versionArr1 = parseVersion(version1);
        Long[] versionArr2 = parseVersion(version2);
        // Both arrays have length mVersionSize, so indexing versionArr2 stays in range; "v1.2.10"
        // vs "v1.2.9" gives [1,2,10] vs [1,2,9] and returns 1 at the third part.
        for (int i = 0; i < versionArr1.length; i++) {
            if (versionArr1[i] < versionArr2[i]) {
                return -1;
            } else if (versionArr1[i] > versionArr2[i]) {
                return 1;
            }
        }
        return 0;
    }

    private Long[] parseVersion(String version) {
        boolean matches = true;
        Long[] versionArr = new Long[mVersionSize];

        matches &= version != null;
        if (version == null) {
            version = "";
        }
        // Keeps the text after the first 'v': "v1.2.3" becomes "1.2.3".
        if (version.contains("v")) {
            version = version.split("v")[1];
        }
        // Drops a suffix: "1.2.3_beta" becomes "1.2.3".
        if (version.contains("_")) {
            version = version.split("_")[0];
        }
        String[] split = version.split("\\.");
        // Parts beyond mVersionSize are ignored, while fewer fail the match; with size 3, "1.2"
        // parses as [0,0,0].
        matches &= split.length >= mVersionSize;
        try {
            for (int i = 0; i < mVersionSize; i++) {
                versionArr[i] = Long.parseLong(split[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            matches = false;
        }

        // Any failure replaces the whole result with zeros rather than keeping the parts already
        // parsed.
        if (!matches) {
            versionArr = new Long[mVersionSize];
            for (int i = 0; i < mVersionSize; i++) {
                versionArr[i]=0L;
            }
        }
        return versionArr;
    }

    /**
     * 逐级别比较版本,
     * <p>
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 如果异常，则返回null
     */
    public static Integer normalCompare(String version1, String version2) {

        try {
            version1 = version1.toLowerCase(Locale.ENGLISH);
            version2 = version2.toLowerCase(Locale.ENGLISH);

            String vStr1 = version1.contains("v") ? version1.split("v")[1] : version1;
            String vStr2 = version2.contains("v") ? version2.split("v")[1] : version2;

            String[] version1Array = vStr1.split("\\.");
            String[] version2Array = vStr2.split("\\.");

            for (int i = 0; i < version1Array.length && i < version2Array.length; i++) {
                long v1 = Long.parseLong(version1Array[i]);
                long v2 = Long.parseLong(version2Array[i]);
                if (v1 > v2) {
                    return 1;
                } else if (v1 < v2) {
                    return -1;
                }
            }
            // When all shared parts are equal, more parts ranks higher: "1.2" vs "1.2.0" gives
            // lengths 2 vs 3, so -1.
            return Integer.compare(version1Array.length, version2Array.length);
        } catch (Exception e) {
            sLogger.t(e);
        }

        // Reached only when a null argument or a non-numeric part threw.
        return null;
    }

}
