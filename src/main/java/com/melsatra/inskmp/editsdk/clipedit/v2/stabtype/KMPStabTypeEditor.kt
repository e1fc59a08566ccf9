/*
 * Picks a default integer stabilization type from the work's camera and file type, and keeps the
 * chosen value in the dependency's stabTypeValue. A reset runs the base reset and then stores that
 * default. Reads return -1 when there is no work, no dependency or no matching type.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtype

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType

class KMPStabTypeEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPStabTypeEditor {

    override fun getStabTypeDefault(): Int {
        return work?.let {
            // The camera model is checked before the file type, so a GO3S clip gets 4 and a GO
            // clip gets -1 whatever its file type.
            when (CameraType.getForType(it.getCameraType())) {
                CameraType.GO3S -> {
                    4
                }

                CameraType.GO -> {
                    -1
                }

                else -> {
                    when (it.getFileType()) {
                        FileType.VR360 -> {
                            if (it.isBulletTime()) {
                                5
                            } else {
                                0
                            }
                        }

                        FileType.WIDE_ANGLE -> {
                            4
                        }

                        FileType.FISH_EYE,
                        FileType.SPECIAL_SELFIE -> {
                            9
                        }

                        else -> -1
                    }
                }
            }
        } ?: -1
    }

    override fun getStabType(): Int {
        return dependency?.stabTypeValue ?: -1
    }

    override fun setStabType(stabType: Int) {
        // Does nothing when no dependency is attached.
        dependency?.stabTypeValue = stabType
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // Written after the base reset, so this default is the last value stored.
        setStabType(getStabTypeDefault())
    }
}
