/*
 * Derives stabilizer render defaults from the current work and keeps the active values on the
 * clip's edit metadata. Every setter writes through dependency and every getter reads from it,
 * falling back to null, false or 0 when no dependency is set. resetToDefaultData recomputes all
 * four defaults after the base reset and stores each one, so the stored defaults depend on the
 * work being available at that time.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stabilizerrender

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.isStabilizerInCloud

class KMPStabilizerRenderEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPStabilizerRenderEditor {

    override val stabilizerExposureTimeOffsetDefault: Float?
        get() {
            val work = work ?: return null
            if (work.isHDRVideo() && CameraType.getForType(work.getCameraType()) in arrayOf(
                    CameraType.GO2,
                    CameraType.ONEX,
                    CameraType.AKIKO,
                    CameraType.ONERS,
                    CameraType.ONEX2,
                    CameraType.DRONE
                )
            ) {
                // HDR video on these camera types uses a 20 ms exposure time offset
                return 20f
            }
            // Non-HDR video, other camera types and a missing work all give null.
            return null
        }

    override var stabilizerExposureTimeOffset: Float?
        get() = dependency?.stabilizerExposureTimeOffsetMsValue
        set(value) {
            dependency?.stabilizerExposureTimeOffsetMsValue = value
        }

    override val needLoadStabilizerDefault: Boolean
        get() {
            val work = work ?: return false
            // Loading is skipped for an unpanorama file, or when stabilization was already done in
            // camera or in the cloud. The default is true only when all three checks fail.
            return !(work.getFileType() == FileType.UNPANORAMA || work.isStabilizedInCamera() || work.isStabilizerInCloud())
        }

    override var needLoadStabilizer: Boolean
        get() = dependency?.needRenderStabilizeValue ?: false
        set(value) {
            dependency?.needRenderStabilizeValue = value
        }

    override var sphereSlices: Int
        get() = dependency?.sphereSlicesValue ?: 0
        set(value) {
            dependency?.sphereSlicesValue = value
        }

    override val sphereSlicesDefault: Int
        get() {
            val work = work
            if (work == null) {
                return 0
            }
            val cameraType = CameraType.getForType(work.getCameraType())
            // Either original dimension over 5700 qualifies: an X3 work 5760 wide gets 200 slices,
            // while one exactly 5700 by 2880 stays at 100.
            if (cameraType in listOf(CameraType.X5, CameraType.X4, CameraType.X3, CameraType.B2, CameraType.C9) && (work.getWidthOrigin() > 5700 || work.getHeightOrigin() > 5700)) {
                return 200
            }
            return 100
        }

    override var sphereStacks: Int
        get() = dependency?.sphereStacksValue ?: 0
        set(value) {
            dependency?.sphereStacksValue = value
        }

    override val sphereStacksDefault: Int
        get() {
            val work = work
            if (work == null) {
                return 0
            }
            val cameraType = CameraType.getForType(work.getCameraType())
            // Uses the same camera and size test as the slice count, giving 100 stacks for large
            // works and 50 otherwise, which is half the slice count in both cases.
            if (cameraType in listOf(CameraType.X5, CameraType.X4, CameraType.X3, CameraType.B2, CameraType.C9) && (work.getWidthOrigin() > 5700 || work.getHeightOrigin() > 5700)) {
                return 100
            }
            return 50
        }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        stabilizerExposureTimeOffset = stabilizerExposureTimeOffsetDefault
        needLoadStabilizer = needLoadStabilizerDefault
        sphereSlices = sphereSlicesDefault
        sphereStacks = sphereStacksDefault
    }
}
