/*
 * Writes EXIF and XMP metadata into image files at a given path, and converts GPS values between
 * decimal numbers and EXIF rational strings. Each writer follows the same sequence: create an
 * ImageAsset through AssetBridge, parse it, set keys, then save. If parsing fails, it sets
 * nothing, skips save and logs a RuntimeException through sLogger. writePanoInfo fills an XmpData
 * for a full equirectangular image and hands it to writePanoXmpData, which writes only the fields
 * that are non-null. The private helpers format dates, degrees and altitudes as EXIF strings, and
 * dmsToDegrees and altitudeStrToDegrees parse such strings back to doubles.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.arvbmg.imageMeta.XmpKey;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.image.Exif;
import com.melsatra.inskmp.editsdk.work.image.XmpData;
import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MetadataUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(MetadataUtils.class);

    public static void writeGPSExif(String outputFilePath, double latitude, double longitude, double altitude) {
        ImageAsset asset = AssetBridge.INSTANCE.createImageAsset(outputFilePath);
        // save() is reached only after a successful parse; rationals below are passed as strings
        // of "numerator/denominator" fields separated by spaces.
        if (asset.parse(256).parseResult) {
            asset.setExifMetadata("Exif.GPSInfo.GPSProcessingMethod", "65 83 67 73 73 0 0 0 72 89 66 82 73 68 45 70 73 88");
            asset.setExifMetadata("Exif.GPSInfo.GPSVersionID", "2 2 0 0");
            // The coordinate is written unsigned; the hemisphere lives only in the matching Ref
            // tag, so 0.0 counts as north and as east.
            asset.setExifMetadata("Exif.GPSInfo.GPSLatitude", doubleToDegreeMinuteSecond(latitude));
            asset.setExifMetadata("Exif.GPSInfo.GPSLatitudeRef", (latitude >= 0) ? "N" : "S");

            asset.setExifMetadata("Exif.GPSInfo.GPSLongitude", doubleToDegreeMinuteSecond(longitude));
            asset.setExifMetadata("Exif.GPSInfo.GPSLongitudeRef", (longitude >= 0) ? "E" : "W");
            // Altitude is likewise unsigned: GPSAltitudeRef "1" marks a negative value, and "0"
            // marks zero or above.
            asset.setExifMetadata("Exif.GPSInfo.GPSAltitude", altitudeString(altitude));
            asset.setExifMetadata("Exif.GPSInfo.GPSAltitudeRef", (altitude < 0) ? "1" : "0");
            asset.save();
        } else {
            sLogger.t(new RuntimeException("asset parse fail"));
        }
    }

    /**
     * Uses the same width and height for the cropped area and the full panorama, with zero left
     * and top offsets, so the XMP describes an image covering the whole panorama. createTime is
     * read by getDateTime as milliseconds since the epoch.
     */
    public static void writePanoInfo(String outputFilePath, String captureSoftware, String stitchingSoftware,
                                     int width, int height, long createTime) {
        XmpData xmpData = new XmpData();
        xmpData.usePanoramaViewer = true;
        xmpData.captureSoftware = captureSoftware;
        xmpData.stitchingSoftware = stitchingSoftware;
        xmpData.projectionType = "equirectangular";
        xmpData.croppedAreaImageWidthPixels = width;
        xmpData.croppedAreaImageHeightPixels = height;
        xmpData.fullPanoWidthPixels = width;
        xmpData.fullPanoHeightPixels = height;
        xmpData.croppedAreaLeftPixels = xmpData.croppedAreaTopPixels = 0;
        xmpData.sourceImageCreateTime = createTime;

        writePanoXmpData(outputFilePath, xmpData);
    }

    /**
     * Each XmpData field is checked for null and only set values are written, so a partly filled
     * XmpData adds or changes just those keys; integer, float, boolean and string fields each go
     * through the matching typed setter.
     */
    public static void writePanoXmpData(String outputFilePath, XmpData xmpData) {
        ImageAsset asset = AssetBridge.INSTANCE.createImageAsset(outputFilePath);
        if (asset.parse(512).parseResult) {
            if (xmpData.projectionType != null) {
                asset.setXmpMetadata(XmpKey.kXmpGPanoProjectionType.getKeyDes(), xmpData.projectionType);
            }
            if (xmpData.croppedAreaImageWidthPixels != null) {
                asset.setIntXmpMetadata(XmpKey.kXmpGPanoCroppedAreaImageWidthPixels.getKeyDes(), xmpData.croppedAreaImageWidthPixels);
            }
            if (xmpData.croppedAreaImageHeightPixels != null) {
                asset.setIntXmpMetadata(XmpKey.kXmpGPanoCroppedAreaImageHeightPixels.getKeyDes(), xmpData.croppedAreaImageHeightPixels);
            }
            if (xmpData.fullPanoWidthPixels != null) {
                asset.setIntXmpMetadata(XmpKey.kXmpGPanoFullPanoWidthPixels.getKeyDes(), xmpData.fullPanoWidthPixels);
            }
            if (xmpData.fullPanoHeightPixels != null) {
                asset.setIntXmpMetadata(XmpKey.kXmpGPanoFullPanoHeightPixels.getKeyDes(), xmpData.fullPanoHeightPixels);
            }
            if (xmpData.croppedAreaLeftPixels != null) {
                asset.setIntXmpMetadata(XmpKey.kXmpGPanoCroppedAreaLeftPixels.getKeyDes(), xmpData.croppedAreaLeftPixels);
            }
            if (xmpData.croppedAreaTopPixels != null) {
                asset.setIntXmpMetadata(XmpKey.kXmpGPanoCroppedAreaTopPixels.getKeyDes(), xmpData.croppedAreaTopPixels);
            }
            if (xmpData.initialViewVerticalFOVDegrees != null) {
                asset.setIntXmpMetadata(XmpKey.kXmpGPanoInitialViewVerticalFOVDegrees.getKeyDes(), xmpData.initialViewVerticalFOVDegrees);
            }
            if (xmpData.initialHorizontalFOVDegrees != null) {
                asset.setIntXmpMetadata(XmpKey.kXmpGPanoInitialHorizontalFOVDegrees.getKeyDes(), xmpData.initialHorizontalFOVDegrees);
            }
            if (xmpData.poseHeadingDegrees != null) {
                asset.setFloatXmpMetadata(XmpKey.kXmpGPanoPoseHeadingDegrees.getKeyDes(), xmpData.poseHeadingDegrees);
            }
            if (xmpData.posePitchDegrees != null) {
                asset.setFloatXmpMetadata(XmpKey.kXmpGPanoPosePitchDegrees.getKeyDes(), xmpData.posePitchDegrees);
            }
            if (xmpData.poseRollDegrees != null) {
                asset.setFloatXmpMetadata(XmpKey.kXmpGPanoPoseRollDegrees.getKeyDes(), xmpData.poseRollDegrees);
            }
            if (xmpData.usePanoramaViewer != null) {
                asset.setBoolXmpMetadata(XmpKey.kXmpGPanoUsePanoramaViewer.getKeyDes(), xmpData.usePanoramaViewer);
            }
            if (xmpData.captureSoftware != null) {
                asset.setXmpMetadata(XmpKey.kXmpGPanoCaptureSoftware.getKeyDes(), xmpData.captureSoftware);
            }
            if (xmpData.stitchingSoftware != null) {
                asset.setXmpMetadata(XmpKey.kXmpGPanoStitchingSoftware.getKeyDes(), xmpData.stitchingSoftware);
            }
            if (xmpData.sourceImageCreateTime != null) {
                asset.setXmpMetadata(XmpKey.kXmpGPanoSourceImageCreateTime.getKeyDes(), getDateTime(xmpData.sourceImageCreateTime));
            }
            if (xmpData.logoLocation != null) {
                asset.setXmpMetadata(XmpKey.kXmpGPanoLogoLocation.getKeyDes(), xmpData.logoLocation);
            }
            if (xmpData.gyroData != null) {
                XmpData.GyroData g = xmpData.gyroData;
                // Joins the six gyro values with underscores in the order ax, ay, az, gx, gy, gz;
                // a reader has to split them in that same order.
                String gyroString = g.ax + "_" + g.ay + "_" + g.az + "_" + g.gx + "_" + g.gy + "_" + g.gz;
                asset.setXmpMetadata(XmpKey.kXmpGPanoGyroData.getKeyDes(), gyroString);
            }
            if (xmpData.focusLocation != null) {
                XmpData.FocusLocation focusLocation = xmpData.focusLocation;
                // Same underscore format for the focus point: x first, then y.
                String focusLocString = focusLocation.x_coordinate_ + "_" + focusLocation.y_coordinate_;
                asset.setXmpMetadata(XmpKey.kXmpGPanoFocusLocation.getKeyDes(), focusLocString);
            }
            asset.save();
        } else {
            sLogger.t(new RuntimeException("asset parse fail"));
        }
    }

    /**
     * dateTime is milliseconds since the epoch and is written in the device's default time zone
     * via getDateTime.
     */
    public static void writeNormalExif(String outputFilePath, String make, String model, long dateTime) {
        ImageAsset asset = AssetBridge.INSTANCE.createImageAsset(outputFilePath);
        if (asset.parse(256).parseResult) {
            asset.setExifMetadata("Exif.Image.Make", make);
            asset.setExifMetadata("Exif.Image.Model", model);
            asset.setExifMetadata("Exif.Image.DateTime", getDateTime(dateTime));
            asset.save();
        } else {
            sLogger.t(new RuntimeException("asset parse fail"));
        }
    }

    public static void writeISOExif(String url, String iso, String shutterValue, String apertureValue, String exposureProgram) {
        ImageAsset asset = AssetBridge.INSTANCE.createImageAsset(url);
        if (asset.parse(256).parseResult) {
            // A null argument leaves the existing tag as it is; non-null strings are written
            // verbatim, with no unit conversion.
            writeExifIfNotNull(asset, "Exif.Photo.ISOSpeedRatings", iso);
            writeExifIfNotNull(asset, "Exif.Photo.ShutterSpeedValue", shutterValue);
            writeExifIfNotNull(asset, "Exif.Photo.ApertureValue", apertureValue);
            writeExifIfNotNull(asset, "Exif.Photo.ExposureProgram", exposureProgram);
            asset.save();
        } else {
            sLogger.t(new RuntimeException("asset parse fail"));
        }
    }

    public static void writeAigcExif(String outputFilePath, JSONObject aigcJson) {
        ImageAsset asset = AssetBridge.INSTANCE.createImageAsset(outputFilePath);
        if (asset.parse(256).parseResult) {
            // Any exception while building the JSON or writing is logged, and the file is then not
            // saved.
            try {
                JSONObject jsonObject = new JSONObject();
                // Keeps any prior user comment by nesting it under the same key inside the new
                // JSON object, next to "AIGC". An existing comment "abc" becomes {key: "abc",
                // "AIGC": aigcJson}. Calling this twice nests the earlier JSON, as a string,
                // inside the new one.
                String existedUserComment = asset.getExifMetadata(Exif.KEY_EXIF_PHOTO_USER_COMMENT.getValue());
                if (existedUserComment != null) {
                    jsonObject.put(Exif.KEY_EXIF_PHOTO_USER_COMMENT.getValue(), existedUserComment);
                }
                jsonObject.put("AIGC", aigcJson);

                asset.setExifMetadata(Exif.KEY_EXIF_PHOTO_USER_COMMENT.getValue(), jsonObject.toString());
                asset.save();
            } catch (Exception e) {
                sLogger.e("writeAigcExif error:" + e.getMessage());
            }
        } else {
            sLogger.t(new RuntimeException("asset parse fail"));
        }
    }

    private static void writeExifIfNotNull(ImageAsset asset, String key, String value) {
        if (value != null) {
            asset.setExifMetadata(key, value);
        }
    }

    /**
     * Formats epoch milliseconds in the EXIF layout with colons in the date part, using the
     * default time zone. A fresh SimpleDateFormat per call means no instance of that
     * non-thread-safe class is shared.
     */
    private static String getDateTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
        return format.format(date);
    }

    /**
     * Splits the absolute value into whole degrees, whole minutes and seconds in millionths, the
     * three rationals EXIF expects. Example: 122.4194 gives 122 degrees and 25.164 minutes, so 25
     * minutes and about 9.84 seconds, written as "122/1 25/1 9840000/1000000". The sign is dropped
     * here; callers write it as the Ref tag.
     */
    private static String doubleToDegreeMinuteSecond(double value) {
        if (value < 0) {
            value = -value;
        }
        int degree = (int) Math.floor(value);
        double minutesAndSecondsDecimal = (value - degree) * 60.0;
        int minutes = (int) Math.floor(minutesAndSecondsDecimal);
        long seconds = Math.round((minutesAndSecondsDecimal - minutes) * 60.0 * 1_000_000L);

        // Rounding can push seconds to a full 60: 59.9999999 s becomes 60000000 millionths. The
        // carry moves into minutes and, at 60 minutes, into degrees, so no field is written as 60.
        if (seconds >= 60_000_000L) {
            minutes++;
            if (minutes >= 60) {
                degree++;
                minutes = 0;
            }
            seconds = 0L;
        }

        return String.format(Locale.US, "%d/1 %d/1 %d/1000000", degree, minutes, seconds);
    }

    /**
     * Writes the magnitude as hundredths: 12.345 becomes round(1234.5) = 1235, giving "1235/100".
     */
    private static String altitudeString(double altitude) {
        return String.format(Locale.US, "%d/100", (int) Math.round(Math.abs(altitude) * 100));
    }

    /**
     * Reverses the DMS format: "37/1 30/1 0/1" gives 37 + 30/60 + 0/3600 = 37.5. The result
     * carries no sign. Anything other than exactly three space-separated parts returns 0.0, and a
     * part that is not a valid fraction counts as 0.
     */
    public static double dmsToDegrees(String dms) {
        String[] parts = dms.split(" ");
        if (parts.length == 3) {
            double degrees = parseDoubleSafe(parts[0]);
            double minutes = parseDoubleSafe(parts[1]) / 60.0;
            double seconds = parseDoubleSafe(parts[2]) / 3600.0;
            return degrees + minutes + seconds;
        } else {
            return 0.0;
        }
    }

    /**
     * Parses one rational, such as "1235/100" into 12.35; the sign from the altitude Ref tag is
     * not applied here.
     */
    public static double altitudeStrToDegrees(String altitudeStr) {
        return parseDoubleSafe(altitudeStr);
    }

    /**
     * Accepts only the "a/b" form; anything else, including a plain "12.5", returns 0.0, as does
     * an unparseable number after its stack trace is printed. A zero denominator is not caught, so
     * the floating division gives infinity or NaN.
     */
    private static double parseDoubleSafe(String value) {
        String[] parts = value.split("/");
        if (parts.length == 2) {
            try {
                double numerator = Double.parseDouble(parts[0]);
                double denominator = Double.parseDouble(parts[1]);
                return numerator / denominator;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0.0;
            }
        } else {
            return 0.0;
        }
    }
}
