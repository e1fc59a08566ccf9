/*
 * Lists a fixed set of image metadata tags, each enum constant carrying its dotted group-and-tag
 * key text in value.
 */
package com.melsatra.inskmp.editsdk.work.image

/**
 * Callers need value, not the constant name, and several names differ from their tags:
 * KEY_EXIF_EXPOSURE is ExposureProgram, KEY_EXIF_EV is ExposureBiasValue, and each GPS coordinate
 * has a separate Ref entry.
 */
internal enum class Exif(val value: String) {
    KEY_EXIF_IMAGE_MAKE("Exif.Image.Make"),
    KEY_EXIF_IMAGE_MODEL("Exif.Image.Model"),
    KEY_EXIF_GPS_LATITUDE("Exif.GPSInfo.GPSLatitude"),
    KEY_EXIF_GPS_LONGITUDE("Exif.GPSInfo.GPSLongitude"),
    KEY_EXIF_GPS_ALTITUDE("Exif.GPSInfo.GPSAltitude"),
    KEY_EXIF_GPS_LATITUDE_REF("Exif.GPSInfo.GPSLatitudeRef"),
    KEY_EXIF_GPS_LONGITUDE_REF("Exif.GPSInfo.GPSLongitudeRef"),
    KEY_EXIF_GPS_ALTITUDE_REF("Exif.GPSInfo.GPSAltitudeRef"),
    KEY_EXIF_ISO("Exif.Photo.ISOSpeedRatings"),
    KEY_EXIF_SHUTTER("Exif.Photo.ShutterSpeedValue"),
    KEY_EXIF_APERTURE("Exif.Photo.ApertureValue"),
    KEY_EXIF_EXPOSURE("Exif.Photo.ExposureProgram"),
    KEY_EXIF_EXPOSURE_TIME("Exif.Photo.ExposureTime"),
    KEY_EXIF_FNUMBER("Exif.Photo.FNumber"),
    KEY_EXIF_EV("Exif.Photo.ExposureBiasValue"),
    KEY_EXIF_WHITE_BALANCE("Exif.Photo.WhiteBalance"),
    KEY_EXIF_DATETIMEORIGINAL("Exif.Photo.DateTimeOriginal"),
    KEY_EXIF_ORIENTATION("Exif.Image.Orientation"),
    KEY_EXIF_PHOTO_USER_COMMENT("Exif.Photo.UserComment")
}
