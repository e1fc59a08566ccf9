/*
 * Lists the result codes for a preset camera-movement apply, carried as the code of
 * KMPPresetCameraMovementApplyResult.
 */
package com.melsatra.inskmp.business.common.cameramovement.preset

enum class KMPPresetCameraMovementApplyCode {
  SUCCESS,
  MATERIAL_UNSUPPORTED,
  DURATION_TOO_SHORT,
  CONFLICT,
  NO_SUPPORTED_SLOT,
  TEMPLATE_LIST_EMPTY,
  TEMPLATE_NOT_FOUND,
  TEMPLATE_RESOURCE_PREPARE_FAILED,
  TEMPLATE_PARSE_FAILED,
  TEMPLATE_APPLY_FAILED,
  UNKNOWN_ERROR,
}
