/*
 * Defines the SDK's error types, each an InstaException with a numeric code. Fixed codes are
 * grouped by area: -1000s general, -2000s camera, -3000s media work and -35000s templates. The
 * other types carry a code handed in from native code, a generator result or the caller.
 */
package com.melsatra.sdk.common.exception

/** Base of the SDK's errors: a numeric [errorCode] and a message. */
open class InstaException(val errorCode: Int, message: String? = null) : Exception(message)

/**
 * Thrown where the SDK is used before it has a context or setup.
 */
class SdkNotInitializedException : InstaException(-1000, "SDK is not initialized")
class InvalidStateException(message: String) : InstaException(-1001, message)
class NumberConversionException(message: String) : InstaException(-1002, message)
/**
 * Keeps the native layer's own code, and its message may be null.
 */
class NativeException(errorCode: Int, message: String?) : InstaException(errorCode, message)

/**
 * Camera option and camera type failures share the -2000 range.
 */
class CameraOptionFetchException(message: String) : InstaException(-2000, message)
class CameraTypeGetFailedException : InstaException(-2001, "camera type get failed")
class CameraTypeNotSupportException(cameraType: String) : InstaException(-2002, "camera type not supported: $cameraType")

class WorkNotLoadExtraDataException : InstaException(-3000, "work extra data is not loaded")
class LocalFilesNotSupportDownload : InstaException(-3001, "local files do not support download")
class ImageNotSupportExportVideoException : InstaException(-3002, "an image cannot be exported as a video")
class TargetPathEmptyException : InstaException(-3003, "target path is empty")
class StitchSeparatedFisheyeParamsException : InstaException(-3004, "invalid separated fisheye stitch params")
/**
 * The stitcher's result becomes the error code, so callers can tell its failures apart by it.
 */
class StitchSeparatedFisheyeException(result: Int) : InstaException(result, "separated fisheye stitch failed: $result")
class GenerateHDRException(result: Int) : InstaException(result, "HDR generation failed: $result")
/**
 * Takes the generator's status as its code, while the missing-model and unsupported cases below
 * have fixed codes.
 */
class GeneratePureShotFailedException(status: Int) : InstaException(status, "PureShot generation failed: $status")
class GeneratePureShotModelFileMissingException(model: String) : InstaException(-3005, "PureShot model file missing: $model")
class GeneratePureShotNotSupportException : InstaException(-3006, "PureShot is not supported")

class TemplateInvalidFileTypeException : InstaException(-35000, "template: invalid file type")
class TemplateInvalidOffsetException : InstaException(-35001, "template: invalid offset")
class TemplateDownloadFailedException : InstaException(-35002, "template: download failed")
class TemplateParseFailedException : InstaException(-35003, "template: parse failed")
class TemplateInitFailedException : InstaException(-35004, "template: init failed")
class TemplateBlenderFailedException : InstaException(-35005, "template: blender failed")
/**
 * Covers template failures that have no fixed subclass; the caller picks the code.
 */
class TemplateOtherException(errorCode: Int, message: String?) : InstaException(errorCode, message)
