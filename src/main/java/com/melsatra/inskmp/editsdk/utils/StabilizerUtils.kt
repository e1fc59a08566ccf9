/*
 * Checks and translates integer stabilization types for each FileType. checkStabType validates
 * only BMGSequenceStabilizer instances, against a per-file-type set of allowed values, and
 * updateStabType runs that check before passing the type to the stabilizer.
 * getSingleGyroStabilizerStabType maps the same kinds of input to the value set used for
 * single-gyro stabilization. On a mismatch both paths throw when INSKMPEditSDKMgr.isEnableDebug is
 * set, and otherwise log an error and carry on.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSequenceStabilizer
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGStabilizer
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil

object StabilizerUtils {

    const val TAG = "StabilizerUtils"

    /**
     * 先检测文件类型与稳定类型是否匹配，再更新稳定类型
     */
    @JvmStatic
    fun updateStabType(bmgStabilizer: BMGStabilizer, fileType: FileType, stabType: Int) {
        // The check's result is not used: outside debug mode a mismatch is only logged and the
        // type is still applied, while in debug mode it throws before the update.
        checkStabType(bmgStabilizer, fileType, stabType)
        bmgStabilizer.updateStabType(stabType)
    }

    @JvmStatic
    fun checkStabType(bmgStabilizer: BMGStabilizer?, fileType: FileType, stabType: Int): Boolean {
        // Any other stabilizer, including null, passes without checks.
        if (bmgStabilizer !is BMGSequenceStabilizer) {
            return true
        }
        // Allowed VR360 values are 0, 5, 1, 2, 4 and -1; an empty if-branch here and below means
        // the value falls through to the shared mismatch handling after the chain.
        if (fileType == FileType.VR360) {
            if (stabType != 0
                && stabType != 5
                && stabType != 1
                && stabType != 2
                && stabType != 4
                && stabType != -1
            ) {
                // do nothing
            } else {
                return true
            }
        } else if (fileType == FileType.FISH_EYE) {
            // Fisheye accepts 4, 1, 9, 8 and -1.
            if (stabType != 4
                && stabType != 1
                && stabType != 9
                && stabType != 8
                && stabType != -1
            ) {
                // do nothing
            } else {
                return true
            }
        } else if (fileType == FileType.WIDE_ANGLE) {
            // Wide-angle accepts 4, 9, 8 and -1.
            if (stabType != 4 && stabType != 9 && stabType != 8 && stabType != -1) {
                // do nothing
            } else {
                return true
            }
        } else if (fileType == FileType.SPECIAL_SELFIE) {
            // Special selfie accepts 4, 9 and -1.
            if (stabType != 4 && stabType != 9 && stabType != -1) {
                // do nothing
            } else {
                return true
            }
        } else {
            // Any other file type always passes; a value other than -1 only produces a warning.
            if (stabType != -1) {
                LogUtil.w(TAG, "set stabType: $stabType for an unpanorama file?")
            }
            return true
        }

        // Reached only for a listed file type whose value is outside its set.
        if(INSKMPEditSDKMgr.isEnableDebug){
            throw RuntimeException("file type and stab type doesn't match, fileType: $fileType, stabType: $stabType")
        } else {
            LogUtil.e(TAG, Exception("file type and stab type doesn't match, fileType: $fileType, stabType: $stabType"))
        }
        return false
    }

    /**
     * 依据外部文件类型与稳定类型映射出 BMGSingleGyroStabilizer 支持的 stabType
     *
     * @param fileType
     * @param stabType
     * @param isHalfSphereBulletTime 该 project 是否是半球子弹时间工程
     * @return BMGSingleGyroStabilizer 支持的 stabType
     */
    @JvmStatic
    fun getSingleGyroStabilizerStabType(fileType: FileType, stabType: Int, isHalfSphereBulletTime: Boolean): Int {
        when (fileType) {
            FileType.VR360 -> {
                // Half-sphere bullet time projects get 4 whatever stabType was given.
                if (isHalfSphereBulletTime) {
                    return 4
                } else {
                    when (stabType) {
                        // 0 and 5 both map to 0; 1, 2, 4 and -1 map to themselves.
                        0, 5 -> {
                            return 0
                        }
                        1 -> {
                            return 1
                        }
                        2 -> {
                            return 2
                        }
                        4 -> {
                            return 4
                        }
                        -1 -> {
                            return -1
                        }
                        else -> {
                            // Unmatched values throw in debug mode; otherwise the error is logged
                            // and -1 is returned, the same as the fisheye and wide-angle
                            // fallbacks.
                            if(INSKMPEditSDKMgr.isEnableDebug){
                                throw RuntimeException("file type and stab type doesn't match, fileType: $fileType, stabType: $stabType")
                            } else {
                                LogUtil.e(TAG, Exception("file type and stab type doesn't match, fileType: $fileType, stabType: $stabType"))
                            }
                            return -1
                        }
                    }
                }
            }
            FileType.FISH_EYE -> {
                when (stabType) {
                    // Fisheye folds 4 and 8 into 4, and 2 and 9 into 2.
                    4, 8 -> {
                        return 4
                    }
                    2, 9 -> {
                        return 2
                    }
                    -1 -> {
                        return -1
                    }
                    else -> {
                        if(INSKMPEditSDKMgr.isEnableDebug){
                            throw RuntimeException("file type and stab type doesn't match, fileType: $fileType, stabType: $stabType")
                        } else {
                            LogUtil.e(TAG, Exception("file type and stab type doesn't match, fileType: $fileType, stabType: $stabType"))
                        }
                        return -1
                    }
                }
            }
            FileType.WIDE_ANGLE -> {
                // Wide-angle maps 4 and 8 to 4, and 9 to 2.
                when (stabType) {
                    4, 8 -> {
                        return 4
                    }
                    9 -> {
                        return 2
                    }
                    -1 -> {
                        return -1
                    }
                    else -> {
                        if(INSKMPEditSDKMgr.isEnableDebug){
                            throw RuntimeException("file type and stab type doesn't match, fileType: $fileType, stabType: $stabType")
                        } else {
                            LogUtil.e(TAG, Exception("file type and stab type doesn't match, fileType: $fileType, stabType: $stabType"))
                        }
                        return -1
                    }
                }
            }
            FileType.SPECIAL_SELFIE -> {
                // Special selfie always maps to 4, without consulting stabType.
                return 4
            }
            else -> {
                // Every other file type maps to -1 with no error.
                return -1
            }
        }
    }
}
