/*
 * Decides which camera accessories an edited clip may use, and reads or writes the accessory
 * chosen for it. The support checks inspect the pair work captured in init: camera type, file
 * type, container flags, lens type, offset state, and the cloud and stitch flags. The toggle
 * properties keep their state in the dependency, fetched through dependencyRef on every call, so
 * setters do nothing and getters report false once get() returns null. Most toggles share one
 * stored offset type, so turning one on replaces whatever offset was chosen before. The cooling
 * shell and floaty stick flags also clear each other.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.cameraaccessories

import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.is72mpOrHigher
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.isFmgVr360
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud

/**
 * init must run before any other member, because work and dependencyRef are lateinit and reading
 * either earlier throws UninitializedPropertyAccessException.
 */
internal class CameraAccessoriesEditor : ICameraAccessoriesEditor {
    /**
     * Holds the value dependency.work had when init ran. Most checks read it, but
     * isNeedEliminationBottomBlack and supportBareUnderWater read dependency.work again through
     * dependencyRef.
     */
    private lateinit var work: IPairWorkV2
    /**
     * Every accessor calls get() and treats null as absent: setters return without effect, and
     * getters and checks return false.
     */
    private lateinit var dependencyRef: EditWeakRef<ICameraAccessoriesEditorDependency>
    fun init(clipEditMetaData: ICameraAccessoriesEditorDependency) {
        this.dependencyRef = EditWeakRef(clipEditMetaData)
        this.work = clipEditMetaData.work
    }

    override fun supportCameraAccessor(): Boolean {
        // Because && binds tighter than ||, this reads as (not isFmg and isInstaMedia) or
        // isFmgVr360, so an FMG work qualifies only through isFmgVr360.
        return !work.isFmg && work.isInstaMedia() || work.isFmgVr360()
    }

    /**
     * All offset toggles follow the same pattern and share one stored offset type. For example,
     * with PROTECTOR_S active, writing true here switches to PROTECTOR_A. Writing false always
     * resets to ORIGINAL, even when a different offset is the active one.
     */
    override var isAccessoriesSphereProtectAOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.PROTECTOR_A)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        // True only when the stored type is exactly PROTECTOR_A. Every offset getter compares the
        // same single value, so at most one of them is true at a time.
        return dependency.offsetTypeValue == OffsetType.PROTECTOR_A
    }

    override var isAccessoriesSphereProtectSOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.PROTECTOR_S)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.PROTECTOR_S
    }

    override var isAccessoriesSphereProtectASAverageOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.PROTECTOR_AS_AVERAGE)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.PROTECTOR_AS_AVERAGE
    }

    override var isAccessoriesDivingInvisibleWaterOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.DIVING_INVISIBLE_WATER)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.DIVING_INVISIBLE_WATER
    }

    override var isAccessoriesDivingInvisibleAirOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.DIVING_INVISIBLE_AIR)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.DIVING_INVISIBLE_AIR
    }

    override var isAccessoriesDivingWaterProOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.DIVING_WATER_PRO)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.DIVING_WATER_PRO
    }

    override var isAccessoriesDivingAirProOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.DIVING_AIR_PRO)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.DIVING_AIR_PRO
    }

    override var isAccessoriesDivingWaterOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.DIVING_WATER)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.DIVING_WATER
    }

    override var isAccessoriesDivingAirOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.DIVING_AIR)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.DIVING_AIR
    }

    override var isAccessoriesWaterProofOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.WATERPROOF)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.WATERPROOF
    }

    override var isAccessoriesSphereProtectOriginalOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.ORIGINAL
    }

    override var isAccessoriesAdhereProtectOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.PROTECTOR_ADHERE)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.PROTECTOR_ADHERE
    }

    override var isAccessoriesFastenProtectOffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.PROTECTOR_FASTEN)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.PROTECTOR_FASTEN
    }

    override var isAccessoriesFilterND16OffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.FILTER_ND16)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.FILTER_ND16
    }

    override var isAccessoriesFilterND32OffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.FILTER_ND32)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.FILTER_ND32
    }

    override var isAccessoriesFilterND64OffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.FILTER_ND64)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.FILTER_ND64
    }

    override var isAccessoriesFilterND128OffsetOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            dependency.setOffsetType(OffsetType.FILTER_ND128)
        } else {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.offsetTypeValue == OffsetType.FILTER_ND128
    }

    override var isAccessoriesColdShoeOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            // Turning the cold shoe on forces the offset back to ORIGINAL. Turning it off sets the
            // mode to 0 and leaves the current offset untouched.
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
        dependency.coldShoeModeValue = if (isOn) 2 else 0
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        // Any nonzero mode counts as on, not only the 2 that the setter writes.
        return dependency.coldShoeModeValue != 0
    }

    override var isAccessoriesSelfieMounted: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        // Stored directly as a flag, with no change to the offset type.
        dependency.selfieValue = isOn
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.selfieValue
    }

    override var isAccessoriesCoolingShellOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        dependency.coolingShellEnabledValue = isOn
        // This check runs before floatyStickEnableValue is cleared, so an active floaty stick
        // still triggers the reset. It runs for both true and false writes. A DIVING_WATER offset
        // chosen without the floaty stick is not in this list and survives.
        if (isAccessoriesDivingAirProOffsetOn || isAccessoriesDivingWaterProOffsetOn || isAccessoriesDivingInvisibleAirOffsetOn || isAccessoriesDivingInvisibleWaterOffsetOn || isAccessoriesFloatyStickOn) {
            dependency.setOffsetType(OffsetType.ORIGINAL)
        }
        // Cleared on every write, so the cooling shell and the floaty stick are never left on
        // together by this setter.
        dependency.floatyStickEnableValue = false
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.coolingShellEnabledValue
    }

    override fun supportAccessoriesProtectOptions(): Boolean {
        // True when at least one protector check passes. The A and S checks both delegate to
        // supportSphereProtectorAS, so they always agree.
        return supportAdhereProtector() || supportFastenProtector() || supportSphereProtectorA() || supportSphereProtectorS() || supportSphereProtectorASAverage()
    }

    override fun supportAccessoriesWaterShellOptions(): Boolean {
        return supportWaterproofShell() || supportInvisibleDivingWaterShell() || supportDivingWaterAndAirShell() || supportDivingWaterShell() || supportDivingProShell()
    }

    override fun supportSwitchApplyAccessoriesMode(): Boolean {
        // ONEX is the only camera type excluded here.
        return CameraType.getForType(this.work.getCameraType()) != CameraType.ONEX
    }

    private fun isCloud360Video(): Boolean {
        // A cloud 360 video needs the priority cloud flag, VR360 file type and video content. Most
        // support checks below reject it along with stitch-inside works.
        if (this.work.isPriorityCloud()) {
            return this.work.getFileType() == FileType.VR360 && this.work.isVideo()
        }
        return false
    }

    override fun supportAdhereProtector(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        // Only VR360 or SPECIAL_SELFIE files, and only in insv or insp containers, qualify.
        if (!arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(this.work.getFileType())) {
            return false
        }
        if (!this.work.isInsv && !this.work.isInsp) {
            return false
        }
        if (!arrayOf(CameraType.AKIKO, CameraType.ONEX2, CameraType.DRONE).contains(CameraType.getForType(this.work.getCameraType()))) {
            // Outside AKIKO, ONEX2 and DRONE, an ONERS work is accepted only when its lens type
            // equals 33. Any other camera fails.
            if (!(CameraType.getForType(this.work.getCameraType()) == CameraType.ONERS && this.work.getCameraLensType() == 33)) {
                return false
            }
        }
        return true
    }

    override fun supportFastenProtector(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        val forType = CameraType.getForType(this.work.getCameraType())
        if (!arrayOf(CameraType.AKIKO, CameraType.ONEX2, CameraType.DRONE, CameraType.ONERS).contains(forType)) {
            return false
        }
        val contains = arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(this.work.getFileType())
        // z is true for a VR360 or SPECIAL_SELFIE file in an insv or insp container. Every camera
        // in the allowed list needs it.
        val z = contains && (this.work.isInsv || this.work.isInsp)
        if (forType == CameraType.AKIKO) {
            // AKIKO also needs a lens type other than 62. For example, an AKIKO insv VR360 work
            // with lens type 62 is rejected.
            if (!(this.work.getCameraLensType() != 62 && z)) {
                return false
            }
        } else if (!z) {
            return false
        }
        return true
    }

    override fun supportWaterproofShell(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        // Only ONEX, only VR360 files, and only insv or insp containers.
        if (!arrayOf(CameraType.ONEX).contains(CameraType.getForType(this.work.getCameraType()))) {
            return false
        }
        if (this.work.getFileType() != FileType.VR360) {
            return false
        }
        if (!this.work.isInsv && !this.work.isInsp) {
            return false
        }
        return true
    }

    override fun supportDivingWaterShell(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        val forType = CameraType.getForType(this.work.getCameraType())
        val contains = arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(this.work.getFileType())
        // Several fallbacks are tried in turn. First ONEX2, ONEX or DRONE with a 360 or selfie
        // insv/insp file. Then ONERS with lens type 33. Then AKIKO with any lens type other than
        // 62.
        var z = contains && (this.work.isInsv || this.work.isInsp) && arrayOf(CameraType.ONEX2, CameraType.ONEX, CameraType.DRONE).contains(forType)
        if (!z) {
            z = if (forType == CameraType.ONERS) {
                contains && (this.work.isInsv || this.work.isInsp) && this.work.getCameraLensType() == 33
            } else {
                false
            }
        }
        if (!z) {
            z = if (forType == CameraType.AKIKO) {
                contains && (this.work.isInsv || this.work.isInsp) && this.work.getCameraLensType() != 62
            } else {
                false
            }
        }
        if (!z) {
            // Last fallback: an X3 work, identified through cameraTypeObj, passes for any file
            // type except UNPANORAMA and skips the container check. For example, an X3 FISH_EYE
            // mp4 passes.
            if (!(this.work.cameraTypeObj() == CameraType.X3 && this.work.getFileType() != FileType.UNPANORAMA)) {
                return false
            }
        }
        return true
    }

    override fun supportDivingWaterAndAirShell(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        // Needs X3, ONEX or ONEX2, a VR360 or SPECIAL_SELFIE file, and an insv or insp container.
        if (!arrayOf(CameraType.X3, CameraType.ONEX, CameraType.ONEX2).contains(CameraType.getForType(this.work.getCameraType()))) {
            return false
        }
        if (!arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(this.work.getFileType())) {
            return false
        }
        if (!this.work.isInsv && !this.work.isInsp) {
            return false
        }
        return true
    }

    override fun supportInvisibleDivingWaterShell(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        if (!arrayOf(CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9).contains(CameraType.getForType(this.work.getCameraType()))) {
            return false
        }
        // Works flagged by is586Lens6kVideo are rejected even on an allowed camera.
        if (this.work.is586Lens6kVideo()) {
            return false
        }
        // A 360 or selfie file in insv or insp passes at once. Otherwise only FISH_EYE files in
        // mp4 or insp containers pass.
        if (listOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(this.work.getFileType()) && (this.work.isInsv || this.work.isInsp)) {
            return true
        }
        if (this.work.getFileType() != FileType.FISH_EYE) {
            return false
        }
        if (!this.work.isMp4 && !this.work.isInsp) {
            return false
        }
        return true
    }

    override fun supportDivingProShell(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        if (!arrayOf(CameraType.X5).contains(CameraType.getForType(this.work.getCameraType()))) {
            return false
        }
        // Needs an X5 work whose offset state is exactly 10 or 11.
        return arrayOf(10, 11).contains(this.work.getOffsetState())
    }

    override fun supportSphereProtectorA(): Boolean {
        return supportSphereProtectorAS()
    }

    override fun supportSphereProtectorS(): Boolean {
        return supportSphereProtectorAS()
    }

    private fun supportSphereProtectorAS(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        // Shared by the A and S protectors and by supportCoolingShell. The allowed cameras are X5,
        // X4, X3, B2 and C9, and is586Lens6kVideo works are rejected.
        if (!arrayOf(CameraType.X5, CameraType.X4, CameraType.X3, CameraType.B2, CameraType.C9).contains(CameraType.getForType(this.work.getCameraType()))) {
            return false
        }
        if (this.work.is586Lens6kVideo()) {
            return false
        }
        // Accepted combinations: insv with VR360, insp with VR360 or FISH_EYE, and mp4 with
        // FISH_EYE.
        if (this.work.isInsv && this.work.getFileType() == FileType.VR360) {
            return true
        }
        if (this.work.isInsp && arrayOf(FileType.VR360, FileType.FISH_EYE).contains(this.work.getFileType())) {
            return true
        }
        if (this.work.isMp4 && this.work.getFileType() == FileType.FISH_EYE) {
            return true
        }
        // A SPECIAL_SELFIE file passes whatever its container. Any other remaining combination
        // fails, such as insv with FISH_EYE.
        if (this.work.getFileType() != FileType.SPECIAL_SELFIE) {
            return false
        }
        return true
    }

    override fun supportSphereProtectorASAverage(): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        // Narrower than supportSphereProtectorAS. Only X4 and X3 are allowed, insp passes only
        // with VR360, and there is no mp4 FISH_EYE path.
        if (!arrayOf(CameraType.X4, CameraType.X3).contains(CameraType.getForType(this.work.getCameraType()))) {
            return false
        }
        if (this.work.is586Lens6kVideo()) {
            return false
        }
        if (this.work.isInsv && this.work.getFileType() == FileType.VR360) {
            return true
        }
        if (this.work.isInsp && arrayOf(FileType.VR360).contains(this.work.getFileType())) {
            return true
        }
        if (this.work.getFileType() != FileType.SPECIAL_SELFIE) {
            return false
        }
        return true
    }

    override fun supportSphereFilterND16(): Boolean {
        // Each ND variant passes its own offset-state value to the shared check: 7 for ND16, 8 for
        // ND32, 9 for ND64 and 12 for ND128.
        return supportSphereFilterND(7)
    }

    override fun supportSphereFilterND32(): Boolean {
        return supportSphereFilterND(8)
    }

    override fun supportSphereFilterND64(): Boolean {
        return supportSphereFilterND(9)
    }

    override fun supportSphereFilterND128(): Boolean {
        return supportSphereFilterND(12)
    }

    private fun supportSphereFilterND(offsetType: Int): Boolean {
        if (this.work.isStitchInside() || isCloud360Video()) {
            return false
        }
        if (!arrayOf(CameraType.X5, CameraType.B2, CameraType.C9).contains(CameraType.getForType(this.work.getCameraType()))) {
            return false
        }
        // Needs an exact match. For example, an X5 work with offset state 8 supports only ND32,
        // and the other three ND checks return false.
        return this.work.getOffsetState() == offsetType
    }

    override fun supportSelfie(): Boolean {
        val forType = CameraType.getForType(this.work.getCameraType())
        // Only ONERS or AKIKO VR360 videos reach this point, and among them only insv works
        // qualify. Everything else returns false.
        if (arrayOf(CameraType.ONERS, CameraType.AKIKO).contains(forType) && this.work.getFileType() == FileType.VR360 && this.work.isVideo()) {
            return this.work.isInsv
        }
        return false
    }

    override fun supportFlowStateOnOff(): Boolean {
        val dependency = dependencyRef.get() ?: return false
        // Delegated entirely to the dependency, and false when it is gone.
        return dependency.supportFlowState()
    }

    override fun supportSuperNight(): Boolean {
        // Needs the super night flag plus a resolution the editor accepts, as decided by
        // isWorkResolutionSupportEdit.
        if (this.work.isSuperNight()) {
            return isWorkResolutionSupportEdit(this.work)
        }
        return false
    }

    fun is29mpPanoPhoto(work: IPairWorkV2): Boolean {
        // Matches on pixel count only, so any width and height whose product equals the constant
        // qualify, in either orientation. The work must also be a photo parsed as
        // DOUBLE_FISH_EYE_PANO.
        return work.getWidthDimension() * work.getHeightDimension() == 29491200 && work.isPhoto() && work.getFileRenderParseType() == FileRenderParseType.DOUBLE_FISH_EYE_PANO
    }

    private fun isWorkResolutionSupportEdit(work: IPairWorkV2): Boolean {
        // Works flagged is72mpOrHigher are always rejected. A matching pano photo is accepted only
        // when the SDK dependency's is29mpPanoPhotoSupportEdit returns true, and every other
        // resolution is accepted.
        return !work.is72mpOrHigher() && (!is29mpPanoPhoto(work) || INSKMPEditSDKMgr.getDependency().is29mpPanoPhotoSupportEdit())
    }

    override fun supportHDR(): Boolean {
        // Only HDR_EXTERNAL or HDR_INNER photos qualify, and then only when the resolution gate
        // also passes.
        if (listOf(AssetConstants.HDRType.HDR_EXTERNAL, AssetConstants.HDRType.HDR_INNER).contains(this.work.getPhotoHDRType())) {
            return isWorkResolutionSupportEdit(this.work)
        }
        return false
    }

    override fun supportCoolingShell(): Boolean {
        // Combines three camera filters. supportSphereProtectorAS allows X5, X4, X3, B2 and C9,
        // isNeedEliminationBottomBlack narrows that to X3–X5, and the final check narrows it to X4
        // and X5. The middle term is also false once the dependency is gone.
        return supportSphereProtectorAS() && isNeedEliminationBottomBlack() && arrayOf(CameraType.X4, CameraType.X5).contains(CameraType.getForType(this.work.getCameraType()))
    }

    override fun supportFloatyStick(): Boolean {
        // Needs an X5 video whose file type is VR360 or SPECIAL_SELFIE. The container is not
        // checked.
        return arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(this.work.getFileType()) && this.work.isVideo() && arrayOf(CameraType.X5).contains(CameraType.getForType(this.work.getCameraType()))
    }

    override var isAccessoriesFloatyStickOn: Boolean set(isOn) {
        val dependency = dependencyRef.get() ?: return
        if (isOn) {
            // When turned on, the offset is chosen in priority order: DIVING_WATER_PRO if the pro
            // shell is supported, else DIVING_INVISIBLE_WATER, else DIVING_WATER.
            dependency.setOffsetType(if (supportDivingProShell()) OffsetType.DIVING_WATER_PRO else if (supportInvisibleDivingWaterShell()) OffsetType.DIVING_INVISIBLE_WATER else OffsetType.DIVING_WATER)
        }
        // Turning it off only clears the flag and leaves the diving offset chosen earlier in
        // place. The cooling shell flag is cleared on every write.
        dependency.floatyStickEnableValue = isOn
        dependency.coolingShellEnabledValue = false
    }

        get() {
        val dependency = dependencyRef.get() ?: return false
        return dependency.floatyStickEnableValue
    }

    private fun isNeedEliminationBottomBlack(): Boolean {
        val dependency = dependencyRef.get() ?: return false
        // Reads the camera type from dependency.work, not from the captured work field.
        return arrayOf(CameraType.X3, CameraType.X4, CameraType.X5).contains(CameraType.getForType(dependency.work.getCameraType()))
    }

    override fun isDirectionalHorizontalCorrection(): Boolean {
        // Only FISH_EYE files from the listed cameras qualify.
        if (this.work.getFileType() != FileType.FISH_EYE) {
            return false
        }
        return arrayOf(CameraType.ONEX2, CameraType.GO2, CameraType.GO3, CameraType.X3, CameraType.X4, CameraType.X5, CameraType.C9).contains(CameraType.getForType(this.work.getCameraType()))
    }

    override fun isStabTypeFlowStateEnabled(): Boolean {
        val dependency = dependencyRef.get() ?: return false
        // Any stab type other than -1 counts as enabled.
        return dependency.stabTypeValue != -1
    }

    override fun supportColdShoeMode(): Boolean {
        // Only ONEX2 VR360 works qualify. An insp container passes outright, while insv passes
        // only when the work is not bullet time.
        if (!arrayOf(CameraType.ONEX2).contains(CameraType.getForType(this.work.getCameraType()))) {
            return false
        }
        if (this.work.getFileType() != FileType.VR360) {
            return false
        }
        if (this.work.isInsp) {
            return true
        }
        if (!this.work.isInsv) {
            return false
        }
        if (this.work.isBulletTime()) {
            return false
        }
        return true
    }

    override fun isFlowStateHorizontalCorrection(): Boolean {
        // True for every photo, whatever its camera or file type.
        return this.work.isPhoto()
    }

    override fun supportBareUnderWater(): Boolean {
        val dependency = dependencyRef.get() ?: return false
        // Depends on camera type alone, read through the dependency, and false when it is gone.
        return arrayOf(CameraType.B2, CameraType.X5, CameraType.C9).contains(CameraType.getForType(dependency.work.getCameraType()))
    }

    override fun supportStitchType(): Boolean {
        // Always false for this editor.
        return false
    }
}
