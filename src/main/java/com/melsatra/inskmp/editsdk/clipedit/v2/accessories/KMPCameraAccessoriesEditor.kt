/*
 * Works out which camera accessories the current work supports and switches each accessory on or
 * off by writing fields on the dependency. getSupportAccessoriesList runs the private support
 * checks against the work and lists the accessories that pass. setAccessoriesOffsetOn and
 * isAccessoriesOffsetOn route each accessory type either to the shared dependency offsetType or to
 * its own flag. getAccessoriesEnableDefault compares against the dependency's default values. Most
 * protector, filter and diving accessories share the single offsetType value, so turning one on
 * replaces whichever was active before.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.isFmgVr360
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud

/**
 * Both work and dependency are read as nullable here. With no work, every support check returns
 * false; with no dependency, writes are skipped and most reads fall back to false.
 */
internal class KMPCameraAccessoriesEditor : BaseDefaultConfigClipEditor<IKMPCameraAccessoriesEditorDependency>(), IKMPCameraAccessoriesEditor {

    /**
     * Builds the list in the order of the checks below, so that order is the order callers
     * receive. Several of the accessories are also limited by the work's file type, container and
     * stitch or cloud state.
     */
    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {

        val curWork = work ?: return emptyList()

        // Precedence groups this as (not isFmg and isInstaMedia) or isFmgVr360, so an FMG work
        // passes only through the VR360 test. Any other work gets an empty list.
        if (!curWork.isFmg && curWork.isInstaMedia() || curWork.isFmgVr360()) {
            val supportList = arrayListOf<CameraAccessoriesType>()

            if (supportSphereProtectorASAverage()) {
                supportList.add(CameraAccessoriesType.PROTECT_AS_AVERAGE)
            }
            if (supportSphereProtectorA()) {
                supportList.add(CameraAccessoriesType.PROTECT_A)
            }
            if (supportSphereProtectorS()) {
                supportList.add(CameraAccessoriesType.PROTECT_S)
            }
            if (supportAdhereProtector()) {
                supportList.add(CameraAccessoriesType.PROTECTOR_ADHERE)
            }
            if (supportFastenProtector()) {
                supportList.add(CameraAccessoriesType.PROTECTOR_FASTEN)
            }
            if (supportSphereFilterND16()) {
                supportList.add(CameraAccessoriesType.FILTER_ND_16)
            }
            if (supportSphereFilterND32()) {
                supportList.add(CameraAccessoriesType.FILTER_ND_32)
            }
            if (supportSphereFilterND64()) {
                supportList.add(CameraAccessoriesType.FILTER_ND_64)
            }
            if (supportSphereFilterND128()) {
                supportList.add(CameraAccessoriesType.FILTER_ND_128)
            }
            // The pro and invisible diving pairs exclude each other: the invisible pair is tested
            // only when the pro check fails. FLOATY_STICK can therefore be added at most once, and
            // only when one of these branches runs and the dependency allows it.
            if (supportDivingProShell()) {
                supportList.add(CameraAccessoriesType.DIVING_WATER_PRO)
                supportList.add(CameraAccessoriesType.DIVING_AIR_PRO)
                if (dependency?.supportFloatyStick() == true) {
                    supportList.add(CameraAccessoriesType.FLOATY_STICK)
                }
            } else if (supportInvisibleDivingWaterShell()) {
                supportList.add(CameraAccessoriesType.DIVING_INVISIBLE_WATER)
                supportList.add(CameraAccessoriesType.DIVING_INVISIBLE_AIR)
                if (dependency?.supportFloatyStick() == true) {
                    supportList.add(CameraAccessoriesType.FLOATY_STICK)
                }
            }
            // A work can pass both checks, for example an X3 VR360 INSV clip. The else-if means
            // DIVING_WATER_SHELL is then added once, together with the air shell, and never
            // duplicated.
            if (supportDivingWaterAndAirShell()) {
                supportList.add(CameraAccessoriesType.DIVING_WATER_SHELL)
                supportList.add(CameraAccessoriesType.DIVING_AIR_SHELL)
            } else if (supportDivingWaterShell()) {
                supportList.add(CameraAccessoriesType.DIVING_WATER_SHELL)
            }

            if (supportWaterproofShell()) {
                supportList.add(CameraAccessoriesType.WATER_PROOF)
            }

            if (supportCoolingShell()) {
                supportList.add(CameraAccessoriesType.COOLING_SHELL)
            }

            // LENS_SELFIE depends only on the dependency, not on the work's camera or file type.
            if (dependency?.supportLensSelfieAccessories() == true) {
                supportList.add(CameraAccessoriesType.LENS_SELFIE)
            }

            if (supportAccessoriesColdShoe()) {
                supportList.add(CameraAccessoriesType.COLD_SHOE)
            }

            if (supportBareUnderWater()) {
                supportList.add(CameraAccessoriesType.BARE_UNDER_WATER)
            }

            return supportList
        }

        return emptyList()
    }

    /**
     * Turning an accessory on or off touches only the state for that accessory type. Protector,
     * filter and diving types write the shared offsetType, while cooling shell, lens selfie, cold
     * shoe and floaty stick each have their own field.
     */
    override fun setAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType, isOn: Boolean) {
        when(accessoriesType) {

            CameraAccessoriesType.PROTECTOR_ADHERE -> {
                setAccessoriesAdhereProtectOffsetOn(isOn)
            }

            CameraAccessoriesType.PROTECTOR_FASTEN -> {
                setAccessoriesFastenProtectOffsetOn(isOn)
            }
            // Turning any of these off writes ORIGINAL whether or not this type was the active
            // one. For example, after PROTECT_A is on, calling with FILTER_ND_16 and false resets
            // offsetType, and PROTECT_A then reads as off.
            CameraAccessoriesType.PROTECT_AS_AVERAGE,
            CameraAccessoriesType.PROTECT_A,
            CameraAccessoriesType.PROTECT_S,
            CameraAccessoriesType.ACCESSORIES_OFF,
            CameraAccessoriesType.FILTER_ND_16,
            CameraAccessoriesType.FILTER_ND_32,
            CameraAccessoriesType.FILTER_ND_64,
            CameraAccessoriesType.FILTER_ND_128,
            CameraAccessoriesType.DIVING_WATER_PRO,
            CameraAccessoriesType.DIVING_AIR_PRO,
            CameraAccessoriesType.DIVING_INVISIBLE_WATER,
            CameraAccessoriesType.DIVING_INVISIBLE_AIR,
            CameraAccessoriesType.DIVING_WATER_SHELL,
            CameraAccessoriesType.DIVING_AIR_SHELL,
            CameraAccessoriesType.BARE_UNDER_WATER,
            CameraAccessoriesType.WATER_PROOF
                -> {
                if(isOn) {
                    dependency?.offsetType = accessoriesType.offsetType
                } else {
                    dependency?.offsetType = OffsetType.ORIGINAL
                }
            }

            // The cooling shell may also reset offsetType and always clears
            // floatyStickEnableValue; see setCoolingShellOn.
            CameraAccessoriesType.COOLING_SHELL -> setCoolingShellOn(isOn)

            CameraAccessoriesType.LENS_SELFIE -> dependency?.isLensSelfieAccessories = isOn

            // Turning the cold shoe on also resets offsetType to ORIGINAL, so it cannot stay on
            // together with an offset accessory.
            CameraAccessoriesType.COLD_SHOE -> setColdShoeAccessoriesOn(isOn)

            CameraAccessoriesType.FLOATY_STICK -> dependency?.isAccessoriesFloatyStickOn = isOn
        }
    }

    /**
     * Reads back the state that setAccessoriesOffsetOn writes, using the same grouping of
     * accessory types, so each setter and getter pair must be changed together.
     */
    override fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean {
        return when(accessoriesType) {
            CameraAccessoriesType.PROTECTOR_ADHERE -> {
                isAccessoriesAdhereProtectOffsetOn()
            }

            CameraAccessoriesType.PROTECTOR_FASTEN -> {
                isAccessoriesFastenProtectOffsetOn()
            }
            CameraAccessoriesType.PROTECT_AS_AVERAGE,
            CameraAccessoriesType.PROTECT_A,
            CameraAccessoriesType.PROTECT_S,
            CameraAccessoriesType.ACCESSORIES_OFF,
            CameraAccessoriesType.FILTER_ND_16,
            CameraAccessoriesType.FILTER_ND_32,
            CameraAccessoriesType.FILTER_ND_64,
            CameraAccessoriesType.FILTER_ND_128,
            CameraAccessoriesType.DIVING_WATER_PRO,
            CameraAccessoriesType.DIVING_AIR_PRO,
            CameraAccessoriesType.DIVING_INVISIBLE_WATER,
            CameraAccessoriesType.DIVING_INVISIBLE_AIR,
            CameraAccessoriesType.DIVING_WATER_SHELL,
            CameraAccessoriesType.DIVING_AIR_SHELL,
            CameraAccessoriesType.BARE_UNDER_WATER,
            CameraAccessoriesType.WATER_PROOF
                -> {
                // A type reports on only when the shared offsetType equals that type's own
                // offsetType. Turning a second offset accessory on therefore makes the first one
                // report off.
                dependency?.offsetType == accessoriesType.offsetType
            }
            CameraAccessoriesType.COOLING_SHELL -> isCoolingShellOn()
            // With no dependency, lens selfie and floaty stick read as off.
            CameraAccessoriesType.LENS_SELFIE -> dependency?.isLensSelfieAccessories ?: false
            CameraAccessoriesType.COLD_SHOE -> isColdShoeAccessoriesOn()
            CameraAccessoriesType.FLOATY_STICK -> dependency?.isAccessoriesFloatyStickOn ?: false
        }
    }

    /**
     * Gives the default on state for an accessory. Offset accessories compare against
     * offsetTypeDefault, and the rest read dedicated default fields or the work.
     */
    override fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType) : Boolean {
        return when (accessoriesType) {
            CameraAccessoriesType.PROTECTOR_ADHERE,
            CameraAccessoriesType.PROTECT_AS_AVERAGE,
            CameraAccessoriesType.PROTECT_A,
            CameraAccessoriesType.PROTECT_S,
            CameraAccessoriesType.ACCESSORIES_OFF,
            CameraAccessoriesType.FILTER_ND_16,
            CameraAccessoriesType.FILTER_ND_32,
            CameraAccessoriesType.FILTER_ND_64,
            CameraAccessoriesType.FILTER_ND_128,
            CameraAccessoriesType.DIVING_WATER_PRO,
            CameraAccessoriesType.DIVING_AIR_PRO,
            CameraAccessoriesType.DIVING_INVISIBLE_WATER,
            CameraAccessoriesType.DIVING_INVISIBLE_AIR,
            CameraAccessoriesType.DIVING_WATER_SHELL,
            CameraAccessoriesType.DIVING_AIR_SHELL,
            CameraAccessoriesType.BARE_UNDER_WATER,
            CameraAccessoriesType.WATER_PROOF -> {
                dependency?.offsetTypeDefault == accessoriesType.offsetType
            }

            // The fasten protector and cold shoe never default to on, whatever the work or
            // dependency holds.
            CameraAccessoriesType.PROTECTOR_FASTEN,

            CameraAccessoriesType.COLD_SHOE -> {
                false
            }

            CameraAccessoriesType.COOLING_SHELL -> {
                getCoolingShellEnableDefault()
            }

            CameraAccessoriesType.LENS_SELFIE -> {
                dependency?.lensSelfieAccessoriesDefault == true
            }

            CameraAccessoriesType.FLOATY_STICK -> {
                dependency?.floatyStickEnableDefault == true
            }
        }
    }


    /**
     * The default comes from the work's shell state rather than from the dependency. With no work
     * it is false.
     */
    private fun getCoolingShellEnableDefault() : Boolean {
        val work = work ?: return false
        return work.getShellState() == 2 // 2为开启
    }

    /**
     * Unlike the other support checks, this one tests only the camera type; the stitch, cloud and
     * file-type checks are not applied.
     */
    private fun supportBareUnderWater() : Boolean {
        val work = work ?: return false
        return listOf(CameraType.B2, CameraType.X5, CameraType.C9).contains(CameraType.getForType(work.getCameraType()))
    }

    /**
     * The early return on a null dependency gives the same result the safe calls alone would give
     * in the fasten variant below.
     */
    private fun setAccessoriesAdhereProtectOffsetOn(isOn: Boolean) {
        dependency ?: return
        if (isOn) {
            dependency?.offsetType = OffsetType.PROTECTOR_ADHERE
        } else {
            dependency?.offsetType = OffsetType.ORIGINAL
        }
    }

    private fun isAccessoriesAdhereProtectOffsetOn() : Boolean = dependency?.offsetType == OffsetType.PROTECTOR_ADHERE

    private fun setAccessoriesFastenProtectOffsetOn(isOn: Boolean) {
        if (isOn) {
            dependency?.offsetType = OffsetType.PROTECTOR_FASTEN
        } else {
            dependency?.offsetType = OffsetType.ORIGINAL
        }
    }

    private fun isAccessoriesFastenProtectOffsetOn() : Boolean = dependency?.offsetType == OffsetType.PROTECTOR_FASTEN

    // 是否云端360视频
    private inline fun isCloud360Video(): Boolean {
        // Requires all three conditions together: cloud priority, a VR360 file type and video. A
        // null work makes each safe-call comparison fail, so the result is false.
        return (work?.isPriorityCloud() == true &&
                (work?.getFileType() == FileType.VR360 && work?.isVideo() == true))
    }

    /**
     * The guards run in order and the first one that fails returns false. A work must be local and
     * non-stitched, VR360 or SPECIAL_SELFIE, from an accepted camera, and INSV or INSP.
     */
    private fun supportAdhereProtector(): Boolean {

        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if (!(arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(curWork.getFileType()))) {
            return false
        }

        // The negation covers the whole disjunction. AKIKO, ONEX2 and DRONE pass for any lens
        // type, while ONERS passes only with lens type 33.
        if (!(arrayOf(CameraType.AKIKO, CameraType.ONEX2, CameraType.DRONE).contains(CameraType.getForType(curWork.getCameraType())) ||
                (CameraType.getForType(curWork.getCameraType()) == CameraType.ONERS && curWork.getCameraLensType() == 33))) {
            return false
        }

        if (!(curWork.isInsv || curWork.isInsp)) {
            return false
        }

        return true
    }

    /**
     * Compared with the adhere check, ONERS is accepted here with any lens type, while AKIKO is
     * limited by lens type instead.
     */
    private fun supportFastenProtector(): Boolean {
        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if (!(arrayOf(CameraType.AKIKO, CameraType.ONEX2, CameraType.DRONE, CameraType.ONERS).contains(CameraType.getForType(curWork.getCameraType())))) {
            return false
        }

        // File types other than VR360 and SPECIAL_SELFIE make this false, and so do containers
        // other than INSV and INSP.
        val isCubeOrEs = if (arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(curWork.getFileType())) {
            curWork.isInsv || curWork.isInsp
        } else false

        return if (CameraType.getForType(curWork.getCameraType()) == CameraType.AKIKO) {
            val lensType = curWork.getCameraLensType()
            // 排除镜头类型 62
            (lensType != 62) && isCubeOrEs
        } else {
            isCubeOrEs
        }
    }

    /**
     * Only ONEX with a VR360 file type passes the camera and file-type test; SPECIAL_SELFIE is not
     * accepted here.
     */
    private fun supportWaterproofShell(): Boolean {
        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if (!(arrayOf(CameraType.ONEX).contains(CameraType.getForType(curWork.getCameraType())) && curWork.getFileType() == FileType.VR360)) {
            return false
        }

        if (!(curWork.isInsv || curWork.isInsp)) {
            return false
        }

        return true
    }


    /**
     * Returns true through either of two independent routes, computed below as isONE2 and isX3.
     */
    private fun supportDivingWaterShell(): Boolean {
        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        // isONE2 needs VR360 or SPECIAL_SELFIE, then INSV or INSP, then an accepted camera. The
        // camera test accepts ONEX2, ONEX and DRONE for any lens type.
        val cameraType = CameraType.getForType(curWork.getCameraType())

        // ONERS 仅支持镜头类型 33，AKIKO 排除镜头类型 62
        val isONE2 = if (!(arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(curWork.getFileType()))) {
            false
        } else if (!(curWork.isInsv || curWork.isInsp)) {
            false
        } else if (!(arrayOf(CameraType.ONEX2, CameraType.ONEX, CameraType.DRONE).contains(cameraType)) &&
            !(cameraType == CameraType.ONERS && curWork.getCameraLensType() == 33) &&
            !(cameraType == CameraType.AKIKO &&
                    (curWork.getCameraLensType() != 62)
                    )
        ) {
            false
        } else {
            true
        }

        // The X3 route checks only that the file type is not UNPANORAMA, with no container check.
        // It reads the camera through cameraTypeObj() rather than getForType.
        val isX3 = (curWork.cameraTypeObj() == CameraType.X3 && curWork.getFileType() != FileType.UNPANORAMA)

        return isONE2 || isX3
    }

    /**
     * Accepts X3, ONEX and ONEX2 with a VR360 or SPECIAL_SELFIE file type in INSV or INSP. These
     * cases also satisfy the water-only check, which is why the caller prefers this one.
     */
    private fun supportDivingWaterAndAirShell(): Boolean {
        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if (!(arrayOf(CameraType.X3, CameraType.ONEX, CameraType.ONEX2).contains(CameraType.getForType(curWork.getCameraType())) && arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(curWork.getFileType()))) {
            return false
        }

        if (!(curWork.isInsv || curWork.isInsp)) {
            return false
        }

        return true
    }

    /**
     * Rejects is586Lens6kVideo works before testing formats. It then accepts two combinations: a
     * sphere or effect file in INSV or INSP, or a fish-eye file in MP4 or INSP.
     */
    private fun supportInvisibleDivingWaterShell(): Boolean {
        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if (!(arrayOf(CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2).contains(CameraType.getForType(curWork.getCameraType())))) {
            return false
        }

        if (curWork.is586Lens6kVideo()) {
            return false
        }

        // 球面视频或特效类型(VR360, SPECIAL_SELFIE)
        if ((listOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(curWork.getFileType())) && (curWork.isInsv || curWork.isInsp)) {
            return true
        }

        // 鱼眼(MP4/INSP)
        if (curWork.getFileType() == FileType.FISH_EYE && (curWork.isMp4 || curWork.isInsp)) {
            return true
        }

        return false
    }


    /**
     * C9 can qualify by file format or by offset state; X5 qualifies only by offset state. When
     * this returns true, the caller skips the invisible diving check.
     */
    private fun supportDivingProShell(): Boolean {
        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if ((arrayOf(CameraType.C9).contains(CameraType.getForType(curWork.getCameraType())))) {
            // 球面视频或特效类型(VR360, SPECIAL_SELFIE)
            if ((listOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(curWork.getFileType())) && (curWork.isInsv || curWork.isInsp)) {
                return true
            }
            // 鱼眼(MP4/INSP)
            if (curWork.getFileType() == FileType.FISH_EYE && (curWork.isMp4 || curWork.isInsp)) {
                return true
            }
        }

        if ((arrayOf(CameraType.X5, CameraType.C9).contains(CameraType.getForType(curWork.getCameraType())))) {
            // The work's offset state must be one of these two values. File type and container are
            // not checked on this route.
            if (arrayOf(10, 11).contains(curWork.getOffsetState())
            ) {
                return true
            }
        }

        return false
    }

    /**
     * A and S both delegate to the same check, so for any work they are either both listed or both
     * missing.
     */
    private fun supportSphereProtectorA(): Boolean {
        return supportSphereProtectorAS()
    }

    private fun supportSphereProtectorS(): Boolean {
        return supportSphereProtectorAS()
    }

    /**
     * Accepts five cameras and a matrix of container and file type. SPECIAL_SELFIE passes for any
     * container, while INSV is limited to VR360 and MP4 to fish-eye.
     */
    private fun supportSphereProtectorAS(): Boolean {
        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if (!(arrayOf(CameraType.X5, CameraType.X4, CameraType.X3, CameraType.B2, CameraType.C9).contains(CameraType.getForType(curWork.getCameraType())))) {
            return false
        }

        if (curWork.is586Lens6kVideo()) {
            return false
        }

        // INSV，且为球面视频
        if (curWork.isInsv && curWork.getFileType() == FileType.VR360) {
            return true
        }
        // INSP，且为球面或鱼眼
        if (curWork.isInsp && arrayOf(FileType.VR360, FileType.FISH_EYE).contains(curWork.getFileType())) {
            return true
        }
        // MP4，且为鱼眼
        if (curWork.isMp4 && curWork.getFileType() == FileType.FISH_EYE) {
            return true
        }
        // 特效
        if (curWork.getFileType() == FileType.SPECIAL_SELFIE) {
            return true
        }

        return false
    }

    /**
     * A narrower form of the A/S check: only X4 and X3, and no fish-eye case, so an INSP fish-eye
     * work gets A and S but not the average.
     */
    private fun supportSphereProtectorASAverage(): Boolean {
        val curWork = work ?: return false

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if (!(arrayOf(CameraType.X4, CameraType.X3).contains(CameraType.getForType(curWork.getCameraType())))) {
            return false
        }

        if (curWork.is586Lens6kVideo()) {
            return false
        }

        // INSV，且为球面视频
        if (curWork.isInsv && curWork.getFileType() == FileType.VR360) {
            return true
        }
        // INSP，且为球面
        if (curWork.isInsp && arrayOf(FileType.VR360).contains(curWork.getFileType())) {
            return true
        }
        // 特效
        if (curWork.getFileType() == FileType.SPECIAL_SELFIE) {
            return true
        }

        return false
    }

    /**
     * The four ND wrappers pass distinct offset-state values. Since the work has one offset state,
     * at most one ND filter can be listed for a given work.
     */
    private fun supportSphereFilterND16(): Boolean {
        return supportSphereFilterND(7)
    }

    private fun supportSphereFilterND32(): Boolean {
        return supportSphereFilterND(8)
    }

    private fun supportSphereFilterND64(): Boolean {
        return supportSphereFilterND(9)
    }

    private fun supportSphereFilterND128(): Boolean {
        return supportSphereFilterND(12)
    }

    /**
     * Planar render parsing is rejected first, before the stitch and cloud checks. After that, the
     * camera must be X5, B2 or C9 and the work's offset state must equal the given value.
     */
    private fun supportSphereFilterND(offsetType: Int): Boolean {
        val curWork = work ?: return false

        if (curWork.getFileRenderParseType() == FileRenderParseType.PLANE) {
            return false
        }

        if (curWork.isStitchInside()) {
            return false
        }

        if (isCloud360Video()) {
            return false
        }

        if (!(arrayOf(CameraType.X5, CameraType.B2, CameraType.C9).contains(CameraType.getForType(curWork.getCameraType())))) {
            return false
        }

        if (!(curWork.getOffsetState() == offsetType)) {
            return false
        }

        return true
    }

    /**
     * Turning the cold shoe on first clears any offset accessory by writing ORIGINAL. Turning it
     * off leaves offsetType alone and only writes 0 to the mode value.
     */
    private fun setColdShoeAccessoriesOn(isOn: Boolean) {
        if (isOn) {
            dependency?.offsetType = OffsetType.ORIGINAL
        }
        dependency?.coldShoeModeValue = if (isOn) 2 else 0
    }

    /**
     * Any mode value other than 0 counts as on, not only the 2 that the setter writes.
     */
    private fun isColdShoeAccessoriesOn() : Boolean = dependency?.coldShoeModeValue != 0

    private fun supportAccessoriesColdShoe(): Boolean {

        val curWork = work ?: return false

        // Only ONEX2 with a VR360 file type passes this test.
        if (!(arrayOf(CameraType.ONEX2).contains(CameraType.getForType(curWork.getCameraType())) && curWork.getFileType() == FileType.VR360)) {
            return false
        }

        // Precedence reads this as INSP, or INSV that is not bullet time, so bullet time blocks
        // only INSV works.
        if (!(curWork.isInsp || curWork.isInsv && !curWork.isBulletTime())) {
            return false
        }

        return true
    }

    /**
     * The flag is written before the check, and the check then reads the offset state. If a pro or
     * invisible diving offset is active, offsetType is reset to ORIGINAL. The floaty stick term
     * reads its own flag, so an active floaty stick also resets offsetType but keeps that flag.
     * floatyStickEnableValue is cleared whether isOn is true or false.
     */
    private fun setCoolingShellOn(isOn: Boolean) {
        dependency?.coolingShellEnabledValue = isOn
        if (isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_AIR_PRO) ||
            isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_WATER_PRO) ||
            isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_INVISIBLE_AIR) ||
            isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_INVISIBLE_WATER) ||
            isAccessoriesOffsetOn(CameraAccessoriesType.FLOATY_STICK)) {
            dependency?.offsetType = OffsetType.ORIGINAL
        }
        dependency?.floatyStickEnableValue = false
    }

    private fun isCoolingShellOn() : Boolean = dependency?.coolingShellEnabledValue?:false

    /**
     * Requires the A/S protector support and also limits the camera to X4 or X5. B2, C9 and X3
     * works therefore never list the cooling shell.
     */
    private fun supportCoolingShell(): Boolean {
        val curWork = work ?: return false
        return supportSphereProtectorAS() &&
                listOf(CameraType.X4, CameraType.X5).contains(CameraType.getForType(curWork.getCameraType()))
    }
}
