/*
 * Null-tolerant string checks: a blankness test and a case-insensitive suffix test that works on
 * any CharSequence.
 */
package com.melsatra.insta360.basemedia.util;

public class StringUtils {

    public static boolean isBlank(String str) {
        // trim() strips every character up to U+0020, so a string of only spaces, tabs or control
        // characters counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean endsWithIgnoreCase(CharSequence str, CharSequence suffix) {
        // Two nulls count as a match and a single null as no match; an empty suffix always
        // matches. "Clip.MP4" with ".mp4" compares the last four characters and returns true.
        if (str != null && suffix != null) {
            if (suffix.length() > str.length()) {
                return false;
            } else {
                return regionMatches(str, str.length() - suffix.length(), suffix, suffix.length());
            }
        } else {
            return str == suffix;
        }
    }

    private static boolean regionMatches(CharSequence cs, int thisStart, CharSequence substring, int length) {
        // Two Strings go through String.regionMatches with case ignored. Other CharSequences are
        // compared char by char, and chars match if they are equal as they stand, in upper case or
        // in lower case. A negative offset or length, or too few characters left, returns false.
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(true, thisStart, (String) substring, 0, length);
        } else {
            int index1 = thisStart;
            int index2 = 0;
            int tmpLen = length;
            int srcLen = cs.length() - thisStart;
            int otherLen = substring.length();
            if (thisStart >= 0 && length >= 0) {
                if (srcLen < tmpLen) {
                    return false;
                } else if (otherLen < tmpLen) {
                    return false;
                } else {
                    while (tmpLen-- > 0) {
                        char c1 = cs.charAt(index1++);
                        char c2 = substring.charAt(index2++);
                        if (c1 != c2 && Character.toUpperCase(c1) != Character.toUpperCase(c2) && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                            return false;
                        }
                    }

                    return true;
                }
            } else {
                return false;
            }
        }
    }
}
