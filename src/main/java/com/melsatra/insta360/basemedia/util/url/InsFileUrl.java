/*
 * Parses a file path into its name, extension and underscore-separated segments, and classifies
 * the file by name prefix and extension. Each derived value is computed on first call from the
 * stored path and memoized in a nullable field. Getters chain: path segments feed the name with
 * extension, which feeds the bare name and extension, which feed the segment and type checks.
 * Equality and hashing use the path alone, and the path must be non-null for any getter or
 * hashCode.
 */
package com.melsatra.insta360.basemedia.util.url;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class InsFileUrl {

    /**
     * Only url is supplied; every other field is a lazily filled cache where null means not yet
     * computed.
     */
    private String url;
    private List<String> urlSplits;
    private String fileNameWithExt;
    private String[] fileNameSplitsWithExt;
    private String fileName;
    private String[] fileNameSplits;
    private String fileKey;
    private String fileExtension;
    private Integer split3Value;
    private Boolean isMainVideo;
    private Boolean isLrvVideo;
    private Boolean isInsv;
    private Boolean isLive;
    private Boolean isVideo;
    private Boolean isImg;
    private Boolean isMp4;
    private Boolean isInsp;
    private Boolean isJpg;
    private Boolean isDng;
    private Boolean isInsData;
    private Boolean isValidate;

    public InsFileUrl(String url) {
        this.url = url;
    }

    /**
     * urlSplits
     *
     * such as
     *
     * url: /sdcard/data/VID_xxxx.insv
     *
     * urlSplits: [, sdcard, data, VID_xxxx.insv]
     */
    private List<String> getUrlSplits() {
        if (urlSplits == null) {
            // A leading separator yields an empty first element, and trailing empty elements are
            // dropped, so "/sdcard/data/" ends in "data".
            urlSplits = Arrays.asList(url.split(File.separator));
        }
        return urlSplits;
    }

    /**
     * fileNameWithExt
     *
     * such as
     *
     * url: /sdcard/data/VID_xxxx.insv
     *
     * fileNameWithExt: VID_xxxx.insv
     */
    public String getFileNameWithExt() {
        if (fileNameWithExt == null) {
            List<String> strings = getUrlSplits();
            if (strings == null || strings.isEmpty()) {
                fileNameWithExt = "";
            } else {
                fileNameWithExt = strings.get(strings.size() - 1);
            }
        }
        return fileNameWithExt;
    }

    /**
     * fileNameSplitsWithExt
     *
     * such as
     *
     * url: /sdcard/data/VID_001_09.insv
     *
     * fileNameWithExt: VID_001_09.insv
     *
     * fileNameSplitsWithExt: [VID,001,09.insv]
     */
    public String[] getFileNameSplitsWithExt() {
        if (fileNameSplitsWithExt == null) {
            fileNameSplitsWithExt = getFileNameWithExt().split("_");
        }
        return fileNameSplitsWithExt;
    }


    public String getUrl() {
        return url;
    }

    public String getFileName() {
        if (fileName == null) {
            // The name ends at the first dot, so "a.tar.gz" gives "a" and ".hidden" gives ""; only
            // an all-dot name splits to nothing and is kept whole.
            String[] split = getFileNameWithExt().split("\\.");
            if (split.length > 0) {
                fileName = split[0];
            } else {
                fileName = getFileNameWithExt();
            }
        }
        return fileName;
    }

    public String[] getFileNameSplits() {
        if (fileNameSplits == null) {
            fileNameSplits = getFileName().split("_");
        }
        return fileNameSplits;
    }

    /**
     * Key is the parent folder, a separator, then the name's underscore segments joined with no
     * separator, skipping segments exactly "00", "01", "10" or "11". E.g.
     * /sdcard/data/LRV_001_01_09.lrv splits to [LRV, 001, 01, 09] and gives "data/VID00109", the
     * same key as /sdcard/data/VID_001_09.insv.
     */
    public String getFileKey() {
        if (fileKey == null) {
            StringBuilder stringBuilder = new StringBuilder();
            List<String> urlSplits = getUrlSplits();
            // For "/a.insv" the parent is the empty first element, so the key starts with the
            // separator; a bare name has no folder part.
            if (urlSplits != null && urlSplits.size() > 1) {
                String parentName = urlSplits.get(urlSplits.size() - 2);
                stringBuilder.append(parentName).append(File.separator);
            }

            String[] fileNameSplits = getFileNameSplits();
            for (String fileNameSplit : fileNameSplits) {
                if (!"00".equals(fileNameSplit) && !"01".equals(fileNameSplit) && !"11".equals(fileNameSplit) && !"10".equals(fileNameSplit)) {
                    // for match lrv and vid
                    stringBuilder.append(fileNameSplit.replace("LRV", "VID"));
                }
            }
            fileKey = stringBuilder.toString();
        }
        return fileKey;
    }

    private String getFileExtension() {
        if (fileExtension == null) {
            // Extension is the text after the last dot; a name with no dot returns the whole name,
            // so a file named just "mp4" counts as mp4.
            String[] split = getFileNameWithExt().split("\\.");
            if (split.length > 0) {
                fileExtension = split[split.length - 1];
            } else {
                fileExtension = "";
            }
        }
        return fileExtension;
    }

    /**
     * Maps the fourth underscore segment of the name: "01" to 3, "00" to 4, "10" to 2, anything
     * else or fewer than four segments to 0; e.g. VID_001_09_00 gives 4.
     */
    public Integer getSplit3Value() {
        if (split3Value == null) {
            String temp;
            String[] split = getFileNameSplits();
            if (split.length >= 4) {
                temp = split[3];
            } else {
                temp = "";
            }
            switch (temp) {
                case "01":
                    split3Value = 3;
                    break;
                case "00":
                    split3Value = 4;
                    break;
                case "10":
                    split3Value = 2;
                    break;
                default:
                    split3Value = 0;
                    break;
            }
        }
        return split3Value;
    }

    public Boolean isMainVideo() {
        if (isMainVideo == null) {
            isMainVideo = getFileNameWithExt().startsWith("VID") || getFileNameWithExt().startsWith("PRO_VID");
        }
        return isMainVideo;
    }

    public Boolean isLrvVideo() {
        if (isLrvVideo == null) {
            // Accepts either a name prefix or the .lrv extension; only the extension is compared
            // case-insensitively.
            isLrvVideo = getFileNameWithExt().startsWith("LRV") || getFileNameWithExt().startsWith("PRO_LRV") || "lrv".equalsIgnoreCase(getFileExtension());
        }
        return isLrvVideo;
    }

    public Boolean isInsv() {
        if (isInsv == null) {
            // The .lrv extension counts here too, so isVideo is true for low-res files.
            isInsv = "insv".equalsIgnoreCase(getFileExtension()) || "lrv".equalsIgnoreCase(getFileExtension());
        }
        return isInsv;
    }

    public Boolean isLive() {
        if (isLive == null) {
            String[] fileNameSplits = getFileNameSplits();
            // A name made only of underscores splits to an empty array, hence the length check.
            if (fileNameSplits.length > 0) {
                isLive = "LIV".equals(fileNameSplits[0]);
            } else {
                isLive = false;
            }
        }
        return isLive;
    }

    public Boolean isVideo() {
        if (isVideo == null) {
            isVideo = isInsv() || isMp4();
        }
        return isVideo;
    }

    public Boolean isImg() {
        if (isImg == null) {
            // DNG files are not counted as images here.
            isImg = isInsp() || isJpg();
        }
        return isImg;
    }

    public Boolean isMp4() {
        if (isMp4 == null) {
            isMp4 = "mp4".equalsIgnoreCase(getFileExtension());
        }
        return isMp4;
    }

    public Boolean isInsp() {
        if (isInsp == null) {
            isInsp = "insp".equalsIgnoreCase(getFileExtension());
        }
        return isInsp;
    }

    public Boolean isJpg() {
        if (isJpg == null) {
            isJpg = "jpg".equalsIgnoreCase(getFileExtension()) || "jpeg".equalsIgnoreCase(getFileExtension());
        }
        return isJpg;
    }

    public Boolean isDng() {
        if (isDng == null) {
            isDng = "dng".equalsIgnoreCase(getFileExtension());
        }
        return isDng;
    }

    public Boolean isInsData() {
        if (isInsData == null) {
            isInsData = "insdata".equalsIgnoreCase(getFileExtension());
        }
        return isInsData;
    }

    public Boolean isValidate() {
        if (isValidate == null) {
            // Rejects empty names and names beginning with a dot, such as hidden files.
            isValidate = !getFileNameWithExt().isEmpty() && !getFileNameWithExt().startsWith(".");
        }
        return isValidate;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof InsFileUrl) {
            InsFileUrl insFileUrl = (InsFileUrl) obj;
            // Equal when the paths are equal or both null; derived fields are ignored since they
            // follow from the path.
            return this.url == null ? insFileUrl.url == null : this.url.equals(insFileUrl.url);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
