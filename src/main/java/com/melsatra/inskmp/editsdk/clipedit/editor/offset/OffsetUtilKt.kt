/*
 * Translates offset choices between a work's stored codes and image-processing options.
 * getOffsetTypeFromLensOrOffsetState first tries the lens accessory code and then falls back to
 * the offset-state code, so a recognised lens always wins. Unknown offset states end at ORIGINAL,
 * so that path never returns null. toConvertOptions then turns the chosen OffsetType into an
 * OffsetConvertOptions with at most one flag set, and for the shell and invisible diving types the
 * flag depends on the camera type.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.offset

import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj

/**
 * 将自定义机位转换成影像侧想要的参数选项
 */
fun OffsetType.toConvertOptions(cameraType: CameraType?): OffsetConvertOptions {
    // The when is exhaustive over OffsetType, so adding an enum entry forces a new branch here.
    // ORIGINAL returns default options with no flag set.
    val result = when (this) {
        OffsetType.ORIGINAL -> {
            OffsetConvertOptions()
        }

        OffsetType.PROTECTOR_FASTEN -> {
            OffsetConvertOptions().also {
                it.enableProtectiveShell = true
            }
        }

        OffsetType.DIVING_WATER -> {
            OffsetConvertOptions().also {
                it.enableDivingWater = true
            }
        }

        OffsetType.DIVING_AIR -> {
            OffsetConvertOptions().also {
                it.enableDivingAir = true
            }
        }

        OffsetType.WATERPROOF -> {
            OffsetConvertOptions().also {
                it.enableWaterProof = true
            }
        }

        OffsetType.PROTECTOR_ADHERE -> {
            OffsetConvertOptions().also {
                it.enableProtectiveShellSphere = true
            }
        }

        OffsetType.DIVING_INVISIBLE_WATER -> {
            OffsetConvertOptions().also {
                // X5、B2、C9 使用旧的潜水器参数
                if (cameraType in arrayOf(CameraType.X5, CameraType.B2, CameraType.C9)) {
                    it.enableDivingWater = true
                } else {
                    it.enableDivingWaterV2 = true
                }
            }
        }

        OffsetType.DIVING_INVISIBLE_AIR -> {
            OffsetConvertOptions().also {
                // X5、B2、C9 使用旧的潜水器参数
                if (cameraType in arrayOf(CameraType.X5, CameraType.B2, CameraType.C9)) {
                    it.enableDivingAir = true
                } else {
                    it.enableDivingAirV2 = true
                }
            }
        }

        OffsetType.DIVING_WATER_PRO -> {
            OffsetConvertOptions().also {
                it.enableDivingWaterPro = true
            }
        }

        OffsetType.DIVING_AIR_PRO -> {
            OffsetConvertOptions().also {
                it.enableDivingAirPro = true
            }
        }

        OffsetType.PROTECTOR_A -> {
            OffsetConvertOptions().also {
                // B2 gets the plastic shell flag. Every other camera, null included, reuses the
                // sphere flag that PROTECTOR_ADHERE sets.
                if (cameraType == CameraType.B2) {
                    it.enablePlasticProtectiveShell = true
                } else {
                    it.enableProtectiveShellSphere = true
                }
            }
        }

        OffsetType.PROTECTOR_S -> {
            OffsetConvertOptions().also {
                // B2 gets the glass shell flag. Other cameras reuse enableProtectiveShell, the
                // same flag PROTECTOR_FASTEN sets.
                if (cameraType == CameraType.B2) {
                    it.enableGlassProtectiveShell = true
                } else {
                    it.enableProtectiveShell = true
                }
            }
        }

        OffsetType.PROTECTOR_AS_AVERAGE -> {
            OffsetConvertOptions().also {
                it.enableAverageShell = true
            }
        }

        // All four ND filter strengths collapse to the single enableND flag, so the strength is
        // not carried into the options.
        OffsetType.FILTER_ND16,
        OffsetType.FILTER_ND32,
        OffsetType.FILTER_ND64,
        OffsetType.FILTER_ND128,
        -> {
            OffsetConvertOptions().also {
                it.enableND = true
            }
        }

        OffsetType.MICRO -> {
            OffsetConvertOptions().also {
                it.enableMicro = true
            }
        }

        OffsetType.WIDE_ANGLE -> {
            OffsetConvertOptions().also {
                it.enableWideAngle = true
            }
        }

        OffsetType.MICRO_50 -> {
            OffsetConvertOptions().also {
                it.enableMicro50MM = true
            }
        }

        OffsetType.MICRO_116 -> {
            OffsetConvertOptions().also {
                it.enableMicro116MM = true
            }
        }

        OffsetType.MICRO_215 -> {
            OffsetConvertOptions().also {
                it.enableMicro215MM = true
            }
        }

        OffsetType.MICRO_380 -> {
            OffsetConvertOptions().also {
                it.enableMicro380MM = true
            }
        }
    }

    return result
}

/**
 * 优先从镜头中提取offset，拿不到的在从原始机位中提取
 */
fun IWorkV2.getOffsetTypeFromLensOrOffsetState(): OffsetType {
    // A non-null lens result returns early, so the offset state is only read when the lens code is
    // not recognised.
    val offsetTypeFromLens = getOffsetTypeFromLens()
    if (offsetTypeFromLens != null) {
        return offsetTypeFromLens
    }

    return getOffsetTypeFromOffsetState()
}

fun IWorkV2.getOffsetTypeFromLens(): OffsetType? {
    // Codes 4 and 8 both map to MICRO, codes 9 to 12 map to the four focal-length micro types, and
    // 3 maps to WIDE_ANGLE. Any other code, including 0, yields null.
    when (this.getLensAccessoryType()) {
        3 -> {
            //  广角镜头
            return OffsetType.WIDE_ANGLE
        }

        4 -> {
            //  微距镜头
            return OffsetType.MICRO
        }

        // 微距镜头
        8 -> {
            return OffsetType.MICRO
        }

        // 50MM微距镜头
        9 -> {
            return OffsetType.MICRO_50
        }

        // 116MM微距镜头
        10 -> {
            return OffsetType.MICRO_116
        }

        // 215MM微距镜头
        11 -> {
            return OffsetType.MICRO_215
        }

        // 380MM微距镜头
        12 -> {
            return OffsetType.MICRO_380
        }

        else -> {
            return null
        }
    }
}

/**
 * 【重要】从IWorkV2的offsetState中转换offset
 */
fun IWorkV2.getOffsetTypeFromOffsetState(): OffsetType {
    val offsetState = this.getOffsetState()
    // State 1 depends on the camera: X3 gives PROTECTOR_A, and every other camera, including
    // ONEX2, gives PROTECTOR_ADHERE. Codes 2 to 12 each map to one fixed type, and no state yields
    // DIVING_AIR or DIVING_INVISIBLE_AIR. Anything else, including 0 or negative values, becomes
    // ORIGINAL.
    return when (offsetState) {
        1 -> {
            val cameraType = this.cameraTypeObj()
            when (cameraType) {
                CameraType.ONEX2 -> OffsetType.PROTECTOR_ADHERE
                CameraType.X3 -> OffsetType.PROTECTOR_A
                else -> OffsetType.PROTECTOR_ADHERE
            }
        }

        2 -> OffsetType.DIVING_WATER
        3 -> OffsetType.DIVING_INVISIBLE_WATER
        4 -> OffsetType.PROTECTOR_A
        5 -> OffsetType.PROTECTOR_S
        6 -> OffsetType.PROTECTOR_AS_AVERAGE
        7 -> OffsetType.FILTER_ND16
        8 -> OffsetType.FILTER_ND32
        9 -> OffsetType.FILTER_ND64
        10 -> OffsetType.DIVING_WATER_PRO
        11 -> OffsetType.DIVING_AIR_PRO
        12 -> OffsetType.FILTER_ND128
        else -> OffsetType.ORIGINAL
    }
}
