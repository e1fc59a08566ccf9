/*
 * Derives metadata from media file names that are split into pieces on underscores.
 * parseFileNameForCreationTime takes the last path segment and drops everything from the first
 * dot. It then scans the underscore pieces for an 8-digit date, a 6-digit time and a millisecond
 * piece, using isNumeric for the exact-length digit test. getSubMediaTypeByName and
 * isPanoramaFormat both read the fifth underscore piece as a two-digit type code, and isLrv
 * classifies names by prefix or lower-case extension.
 */
package com.melsatra.insta360.basemedia.model.work.utils;

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants;
import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.util.Calendar;

public class WorkInnerUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(WorkInnerUtils.class);

    /**
     * Returns epoch milliseconds in the device's default time zone, or 0 when no complete
     * timestamp is found or parsing throws, so 0 means unknown rather than a real time. A null
     * path, a millisecond piece with "(" but no ")", or any other exception is logged with the
     * given name and yields 0.
     */
    public static long parseFileNameForCreationTime(String filePathName) {
        long resultTime = 0;
        try {
            String fullPath = filePathName;
            String[] pathSegment = fullPath.split("/");
            // A path made only of slashes, such as "/", splits to zero pieces. An empty string
            // still yields one empty piece and returns 0 later because no timestamp pieces are
            // found in it.
            if (pathSegment.length == 0) {
                return resultTime;
            }
            String fileName = pathSegment[pathSegment.length - 1];
            String[] nameSegment = fileName.split("\\.");
            // A name made only of dots splits to zero pieces; otherwise only the text before the
            // first dot is searched, so the extension never takes part.
            if (nameSegment.length == 0) {
                return resultTime;
            }
            String[] fileNameSegment = nameSegment[0].split("_");

            /**
             * 寻找表示时间的子串
             */

            String yearMonthDay = null;
            String hourMinSec = null;
            String mSec = null;

            // The branches test exact lengths, so they cannot overlap, and when several pieces
            // match the same kind the last one wins. For A_YYYYMMDD_HHMMSS_00_123(1), with digits
            // in place of the letters, the 2-digit 00 matches nothing and 123(1) is taken as
            // milliseconds through its "(" test.
            for (String item : fileNameSegment) {
                if (isNumeric(item, 8)) {
                    yearMonthDay = item;
                } else if (isNumeric(item, 6)) {
                    hourMinSec = item;
                } else if (isNumeric(item, 3) || item.contains("(")) {
                    mSec = item;
                }
            }

            // All three pieces are required, so a name with a date and a time but no millisecond
            // piece returns 0 rather than a time with second precision.
            if (yearMonthDay == null || hourMinSec == null || mSec == null) {
                return resultTime;
            }

            /**
             * 解析寻找到的子串
             */

            Calendar calendar = Calendar.getInstance();

            int year = Integer.parseInt(yearMonthDay.substring(0, 4));
            // Calendar months are zero-based, hence the -1. The lenient default Calendar rolls
            // out-of-range values over instead of rejecting them.
            int month = Integer.parseInt(yearMonthDay.substring(4, 6)) - 1;
            int day = Integer.parseInt(yearMonthDay.substring(6, 8));

            // Time digits split 2/2/2, so 123045 gives hour 12, minute 30, second 45.
            int hour = Integer.parseInt(hourMinSec.substring(0, 2));
            int minute = Integer.parseInt(hourMinSec.substring(2, 4));
            int second = Integer.parseInt(hourMinSec.substring(4, 6));

            // This set call leaves MILLISECOND at the current instant's value from getInstance, so
            // it must be overwritten below for a repeatable result.
            calendar.set(year, month, day, hour, minute, second);

            int millisecond;
            // For a piece such as 123(1), the text before "(" gives 123 ms; a plain 3-digit piece
            // is parsed whole.
            if (mSec.contains("(") && mSec.contains(")")) {
                String[] array = mSec.split("\\(");
                millisecond = Integer.parseInt(array[0]);
            } else {
                millisecond = Integer.parseInt(mSec);
            }

            calendar.set(Calendar.MILLISECOND, millisecond);

            resultTime = calendar.getTimeInMillis();

        } catch (Exception e) {
            sLogger.w("parse file name for creation time error, file name is: " + filePathName);
        }
        return resultTime;
    }

    /**
     * 判断是否是 LRV 格式
     */
    public static boolean isLrv(String name) {
        // The prefix checks are case-sensitive, while the extension check only matches a
        // lower-case .lrv ending. A null name throws.
        return name.startsWith("LRV") || name.startsWith("PRO_LRV") || name.endsWith(".lrv");
    }

    /**
     * Needs more than five underscore pieces, then maps index 4: 01 photo, 02 video, 03 slow
     * motion, 04 timelapse, 05 timeshift, 06 or 10 panorama photo, 07 movie. Any other code, or
     * too few pieces, falls back to normal video or normal photo according to isVideo. Example:
     * A_B_C_D_03_E has six pieces, so index 4 is 03 and slow motion is returned.
     */
    public static int getSubMediaTypeByName(String fileName, boolean isVideo) {
        String[] arr = fileName.split("_");
        if (arr.length > 5) {
            String type = arr[4];
            if (type.equals("01")) {
                return AssetConstants.SubMediaType.PHOTO_NORMAL.getValue();
            }
            if (type.equals("02")) {
                return AssetConstants.SubMediaType.VIDEO_NORMAL.getValue();
            }
            if (type.equals("03")) {
                return AssetConstants.SubMediaType.VIDEO_SLOWMOTION.getValue();
            }
            if (type.equals("04")) {
                return AssetConstants.SubMediaType.VIDEO_TIMELAPSE.getValue();
            }
            if (type.equals("05")) {
                return AssetConstants.SubMediaType.VIDEO_TIMESHIFT.getValue();
            }
            if (type.equals("06") || type.equals("10")) {
                return AssetConstants.SubMediaType.PHOTO_PANO_MODE.getValue();
            }
            if (type.equals("07")) {
                return AssetConstants.SubMediaType.VIDEO_MOVIE.getValue();
            }
        }
        if (isVideo) {
            return AssetConstants.SubMediaType.VIDEO_NORMAL.getValue();
        }
        return AssetConstants.SubMediaType.PHOTO_NORMAL.getValue();
    }

    /**
     * 判断字符串s长度是否为length且所有字符是否都是数字
     */

    public static boolean isNumeric(String s, int length) {
        // Null and wrong-length strings fail before any character is read. Character.isDigit
        // accepts any Unicode decimal digit, not only ASCII 0-9.
        if (s == null || s.length() != length) {
            return false;
        }

        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断文件名是否是全景格式
     */

    public static boolean isPanoramaFormat(String fileName) {
        // Uses the same six-piece minimum and index-4 type code as getSubMediaTypeByName, but only
        // code 10 counts here. Code 06 maps to panorama photo there, yet returns false here.
        String[] arr = fileName.split("_");
        if (arr != null && arr.length > 5) {
            String type = arr[4];
            return type.equals("10");
        }
        return false;
    }
}
