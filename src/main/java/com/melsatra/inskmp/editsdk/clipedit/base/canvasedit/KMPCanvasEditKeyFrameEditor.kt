/*
 * Keeps a list of canvas keyframes on the dependency, each found by its id, and works out a ratio
 * that turns a fit mode into a scale. Each keyframe setter copies the stored list, changes the
 * matching entry and assigns the list back inside collectChangeNotify, tagged with a trigger
 * source from the companion object. The size-based fit-mode overload gets a content ratio from
 * getCanvasCalculateRatio, computes one scale from it and hands off to the scale-based overload,
 * which replaces all keyframes with a single one. getCanvasCalculateRatio picks between
 * getCropRatio and getFinalRatio by work type, platform and file type; for non-panorama files,
 * getFinalRatio falls back on getPlaneRatio and rotateRatio.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.canvasedit

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.deleteIf
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.heightDimension
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.metaDataRotateDegree
import com.melsatra.inskmp.editsdk.work.v2.rotateDegreeOriginal
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop
import com.melsatra.inskmp.editsdk.work.v2.widthDimension
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

/**
 * All state lives on the dependency, so with no dependency the setters do nothing and the getters
 * return null, an empty list or a default value.
 */
class KMPCanvasEditKeyFrameEditor : BaseDefaultConfigClipEditor<IKMPCanvasKeyFrameDependency>(),
    IKMPCanvasEditKeyFrameEditor {

    /* canvasProperty start */
    /**
     * 裁切预设画面旋转角度
     * */
    override fun setCanvasKeyFrameRotate(canvasEditId: String, rotate: Double) {
        val dependency = dependency ?: return
        // If no keyframe has the id, the block returns null early and the stored list is never
        // reassigned.
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_CANVAS_EDIT_ROTATE) {
            // The stored list is read-only, so edits go to a mutable copy, and only the assignment
            // at the end stores them.
            val canvasEditKeyFrameParams = dependency.canvasEditKeyFrameParamsValue.toMutableList()
            val item =
                canvasEditKeyFrameParams.firstOrNull { canvasEditId == it.id } ?: return@collectChangeNotify null
            // copy changes only rotate, so the scale and translation already on the keyframe are
            // kept.
            canvasEditKeyFrameParams.replaceIf(item.copy(rotate = rotate)) {
                canvasEditId == it.id
            }
            dependency.canvasEditKeyFrameParamsValue = canvasEditKeyFrameParams
        }
    }

    /**
     * 裁切预设画面旋转角度
     * */
    override fun getCanvasKeyFrameRotate(canvasEditId: String): Double? {
        val dependency = dependency ?: return null
        // Gives null both when there is no dependency and when no keyframe has this id.
        return dependency.canvasEditKeyFrameParamsValue.firstOrNull { canvasEditId == it.id }?.rotate
    }

    /**
     * 裁切预设画面平移
     * */
    override fun setCanvasKeyFrameTransition(
        canvasEditId: String,
        transitionX: Double,
        transitionY: Double
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_CANVAS_EDIT_TRANSITION) {
            val canvasEditKeyFrameParams = dependency.canvasEditKeyFrameParamsValue.toMutableList()
            val item =
                canvasEditKeyFrameParams.firstOrNull { canvasEditId == it.id } ?: return@collectChangeNotify null
            // Only the two translation fields change; copy carries rotate and scale over
            // unchanged.
            canvasEditKeyFrameParams.replaceIf(item.copy(transitionX = transitionX, transitionY = transitionY)) {
                canvasEditId == it.id
            }
            dependency.canvasEditKeyFrameParamsValue = canvasEditKeyFrameParams
        }
    }

    /**
     * 裁切预设画面平移
     * */
    override fun getCanvasKeyFrameTransition(canvasEditId: String): Pair<Double, Double>? {
        val dependency = dependency ?: return null
        // Returns the pair as (x, y), or null when the id is not found.
        return dependency.canvasEditKeyFrameParamsValue.firstOrNull { canvasEditId == it.id }?.let {
            it.transitionX to it.transitionY
        }
    }

    /**
     * 裁切预设画面缩放
     * */
    override fun setCanvasKeyFrameScale(canvasEditId: String, scaleX: Double, scaleY: Double) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_CANVAS_EDIT_SCALE) {
            val canvasEditKeyFrameParams = dependency.canvasEditKeyFrameParamsValue.toMutableList()
            val item =
                canvasEditKeyFrameParams.firstOrNull { canvasEditId == it.id } ?: return@collectChangeNotify null
            // Only the two scale fields change; copy carries rotate and translation over
            // unchanged.
            canvasEditKeyFrameParams.replaceIf(item.copy(scaleX = scaleX, scaleY = scaleY)) {
                canvasEditId == it.id
            }
            dependency.canvasEditKeyFrameParamsValue = canvasEditKeyFrameParams
        }
    }

    /**
     * 裁切预设画面缩放
     * */
    override fun getCanvasKeyFrameScale(canvasEditId: String): Pair<Double, Double>? {
        val dependency = dependency ?: return null
        return dependency.canvasEditKeyFrameParamsValue.firstOrNull { canvasEditId == it.id }?.let {
            it.scaleX to it.scaleY
        }
    }


    /**
     * 重置到默认值
     * */
    override fun resetToDefaultData() {
        // After the base reset, every keyframe is cleared; fitModeValue is not touched here.
        super.resetToDefaultData()
        dependency?.apply {
            canvasEditKeyFrameParamsValue = listOf()
        }
    }

    /**
     * 设置裁切画面适配规则
     *
     * 使用前提：上层应用已经能知道canvasAspectRatio值是多少
     *
     * @param fitMode 裁切画面适配规则
     *
     * @param scaleX X轴缩放倍数
     * @param scaleY Y轴缩放倍数
     *
     * */
    override fun setCanvasEditFitMode(
        fitMode: Int,
        scaleX: Double,
        scaleY: Double,
        canvasEditId: String?
    ) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_CANVAS_EDIT_FIT_MODE) {
            // The fit mode is stored before the keyframe list is replaced, inside the same
            // notification block.
            dependency?.fitModeValue = fitMode
            // Only the first keyframe's id and rotate survive, and any other keyframes are
            // dropped.
            val param = getCanvasEditKeyFrameParams().getOrNull(0)
            // The id comes from the existing first keyframe, then from canvasEditId, then from a
            // new UUID; for example, an empty list with a null canvasEditId gives a fresh UUID.
            // Translation is not passed, so it takes the constructor's defaults.
            setCanvasEditKeyFrameParams(ArrayList<CanvasEditKeyFrameParameter>().apply {
                add(
                    CanvasEditKeyFrameParameter(
                        id = param?.id ?: canvasEditId ?: generateUUID(),
                        scaleX = scaleX,
                        scaleY = scaleY,
                        rotate = param?.rotate ?: 0.0
                    )
                )
            })
        }
    }

    /**
     * 设置裁切画面适配规则
     *
     * 使用前提：上层无法知道canvasAspectRatio值是多少
     *
     * @param fitMode 裁切画面适配规则
     *
     * @param calculateWidth 画面原始宽度
     * @param calculateHeight 画面原始高度
     *
     * */
    override fun setCanvasEditFitMode(
        fitMode: Int,
        calculateWidth: Int,
        calculateHeight: Int,
        canvasEditId: String?
    ) {
        val dependency = dependency ?: return
        // The first keyframe's rotate, or 0.0 when there is none, feeds the scale calculation, so
        // a rotated frame can get a different scale.
        val param = getCanvasEditKeyFrameParams().getOrNull(0)
        val rotate = param?.rotate ?: 0.0
        // When no ratio can be derived from the work, the dependency's default constraint ratio is
        // used instead.
        val contentRatio = getCanvasCalculateRatio()
            ?: (dependency as IKMPConstraintEditorV2).getConstraintRatioDefault()!!
        // One scale value is computed and applied to both axes.
        val scale = CanvasEditCalculateUtil.calculateScaleByContentRatio(
            calculateWidth,
            calculateHeight,
            contentRatio,
            rotate,
            fitMode
        )
        // This overload does not call collectChangeNotify itself; the scale-based overload it
        // calls does the change notification.
        return setCanvasEditFitMode(fitMode, scale, scale, canvasEditId)
    }

    /**
     * 获取裁切画面适配规则
     * */
    override fun getCanvasEditFitMode(): Int {
        // Falls back to 1 when there is no dependency or no stored fit mode.
        return dependency?.fitModeValue ?: 1
    }

    /**
     * 获取画幅信息
     * */
    override fun getCanvasCalculateRatio(): Ratio? {
        val dependency = dependency ?: return null
        return (dependency.work ?: return null).run {
            // Photos go through getCropRatio with the free-aspect support check turned on.
            if (isPhoto()) {
                getCropRatio(true)
            } else {
                // For non-photo works, non-iOS platforms always use the final ratio, while iOS
                // uses the crop ratio for most file types without the support check.
                if (isIOS()) { //iOS上鱼眼、广角和特殊自拍取最终比例，其余取裁切比例
                    when (fileType) {
                        FileType.FISH_EYE,
                        FileType.WIDE_ANGLE,
                        FileType.SPECIAL_SELFIE -> {
                            getFinalRatio()
                        }

                        else -> {
                            getCropRatio(false)
                        }
                    }
                } else {
                    getFinalRatio()
                }
            }
        }
    }

    /**
     * 是否支持使用自由比例时，对应裁切数据会设置给ratio，此时需要判断目标文件属性，取出对应ratio
     * 不支持自由比例裁切或没有自由比例裁切数据时取finalRatio
     * */
    private fun getCropRatio(needCheckSupport: Boolean): Ratio? {
        // With the check on, a missing work or a work without free-aspect crop support falls back
        // to the final ratio before any crop data is read.
        if (needCheckSupport) {
            val work = dependency?.work ?: return getFinalRatio()
            if (!work.supportFreeAspectCrop()) {
                return getFinalRatio()
            }
        }
        // When free-aspect crop data exists, the result comes only from cropRatioValue: a null
        // value or a failed simplification returns null and does not fall back to the final ratio.
        return if (dependency?.hasFreeAspectCropData() == true) {
            val cropRatioValue = dependency?.cropRatioValue ?: return null
            Ratio.from(
                GeneralParamsUtils.getSimplifiedScreenRatio(cropRatioValue.toArray())
                    ?: return null
            )
        } else {
            getFinalRatio()
        }
    }

    /**
     * Starts from the constraint ratio and returns null if there is no work or no constraint
     * ratio.
     */
    private fun getFinalRatio(): Ratio? {
        val work = dependency?.work ?: return null
        var ratio = ((dependency ?: return null) as IKMPConstraintEditorV2).getConstraintRatio()
            ?: return null
        when ((work as IWorkV2).fileType) {
            // For UNPANORAMA, the constraint ratio is replaced by the ratio from the pixel size,
            // turned by the standard rotation; if the size gives no ratio, the constraint ratio is
            // kept.
            FileType.UNPANORAMA -> { //非全景文件的比例需要通过尺寸计算
                // A missing standard rotation counts as 0, so the plane ratio stays unturned.
                val rotateDegreeStandard = dependency?.rotateDegreeStandardValue ?: 0
                ratio = getPlaneRatio(work)?.rotateRatio(rotateDegreeStandard) ?: return ratio
            }

            else -> {}
        }
        return ratio
    }

    /**
     * Swaps the sides for any angle that is not a multiple of 180: 16:9 at 90 or -90 becomes 9:16,
     * while at 180 it stays 16:9.
     */
    private fun Ratio.rotateRatio(rotateDegreeStandard: Int): Ratio {
        if (rotateDegreeStandard % 180 != 0) {
            return Ratio(h, w)
        }
        return Ratio(w, h)
    }

    /**
     * Uses widthDimension/heightDimension with rotateDegreeOriginal when both sizes are positive,
     * and otherwise widthOrigin/heightOrigin with metaDataRotateDegree.
     */
    private fun getPlaneRatio(work: IPairWorkV2): Ratio? {
        return if (work.widthDimension > 0 && work.heightDimension > 0) {
            // Only exactly 90 or 270 swap the sides: 1920x1080 at 90 passes [1080, 1920] to
            // simplification, while -90 or 450 keep [1920, 1080].
            if (intArrayOf(90, 270).contains(work.rotateDegreeOriginal)) {
                Ratio.from(
                    GeneralParamsUtils.getSimplifiedScreenRatio(
                        intArrayOf(
                            work.heightDimension,
                            work.widthDimension
                        )
                    ) ?: return null
                )
            } else {
                Ratio.from(
                    GeneralParamsUtils.getSimplifiedScreenRatio(
                        intArrayOf(
                            work.widthDimension,
                            work.heightDimension
                        )
                    ) ?: return null
                )
            }
        } else {
            // Only exactly 90 or 270 of metadata rotation swap the origin width and height.
            if (intArrayOf(90, 270).contains(work.metaDataRotateDegree)) {
                Ratio.from(
                    GeneralParamsUtils.getSimplifiedScreenRatio(
                        intArrayOf(
                            work.heightOrigin,
                            work.widthOrigin
                        )
                    ) ?: return null
                )
            } else {
                Ratio.from(
                    GeneralParamsUtils.getSimplifiedScreenRatio(
                        intArrayOf(
                            work.widthOrigin,
                            work.heightOrigin
                        )
                    ) ?: return null
                )
            }
        }
    }

    override fun supportCanvasEdit(): WorkSupportTypeEnum {
        val work = dependency?.work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        // An invalid work is unsupported, whatever its file type.
        if (!work.isValid()) return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        // A valid work is supported if its file type is in supportFileTypeList or if it is bullet
        // time.
        return when {
            (dependency?.work?.let { supportFileTypeList.contains(it.fileType) } == true)
                    || work.isBulletTime() -> {
                WorkSupportTypeEnum.SUPPORTED
            }

            else -> {
                WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
            }
        }
    }

    /**
     * 添加关键帧，已存在相同id时替换
     * */
    override fun addCanvasKeyFrame(canvasEditKeyFrameParameter: CanvasEditKeyFrameParameter) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_CANVAS_EDIT_ADD_KEY_FRAME) {
            val canvasEditKeyFrameParams = (dependency?.canvasEditKeyFrameParamsValue ?: listOf()).toMutableList()
            // An existing id is replaced at the same position; a new id is appended, so the list
            // keeps insertion order.
            val idx = canvasEditKeyFrameParams.indexOfFirst { canvasEditKeyFrameParameter.id == it.id }
            if (idx != -1) {
                canvasEditKeyFrameParams[idx] = canvasEditKeyFrameParameter
            } else {
                canvasEditKeyFrameParams.add(canvasEditKeyFrameParameter)
            }
            dependency?.let { it.canvasEditKeyFrameParamsValue = canvasEditKeyFrameParams }
        }
    }

    override fun deleteCanvasKeyFrame(canvasEditId: String) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_CANVAS_EDIT_DELETE_KEY_FRAME) {
            val canvasEditKeyFrameParams = dependency.canvasEditKeyFrameParamsValue.toMutableList()
            // Keyframes are removed by a predicate on id; an unknown id leaves the contents
            // unchanged, but the list is still reassigned inside the notification.
            canvasEditKeyFrameParams.deleteIf { canvasEditId == it.id }
            dependency.canvasEditKeyFrameParamsValue = canvasEditKeyFrameParams
        }
    }

    override fun getCanvasKeyFrame(canvasEditId: String): CanvasEditKeyFrameParameter? {
        // Returns the first keyframe whose id matches, or null.
        return dependency?.canvasEditKeyFrameParamsValue?.firstOrNull { canvasEditId == it.id }
    }

    /**
     * Assigns the list directly without collectChangeNotify; setCanvasEditFitMode calls it from
     * inside its own notification block.
     */
    override fun setCanvasEditKeyFrameParams(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        dependency?.canvasEditKeyFrameParamsValue = canvasEditKeyFrameParams
    }

    override fun getCanvasEditKeyFrameParams(): List<CanvasEditKeyFrameParameter> {
        return dependency?.canvasEditKeyFrameParamsValue ?: listOf()
    }
    /* canvasProperty end */

    private val supportFileTypeList = arrayListOf(
        FileType.UNPANORAMA, FileType.FISH_EYE, FileType.WIDE_ANGLE, FileType.SPECIAL_SELFIE
    )

    /**
     * Each trigger source is built once from its own name and passed to collectChangeNotify to tag
     * which edit made the change.
     */
    internal companion object {
        val TRIGGER_SOURCE_SET_CANVAS_EDIT_TRANSITION =
            EditTriggerSource.createInstance("setCanvasKeyTransition")
        val TRIGGER_SOURCE_SET_CANVAS_EDIT_SCALE = EditTriggerSource.createInstance("setCanvasScale")
        val TRIGGER_SOURCE_SET_CANVAS_EDIT_ROTATE = EditTriggerSource.createInstance("setCanvasRotate")

        val TRIGGER_SOURCE_SET_CANVAS_EDIT_ADD_KEY_FRAME =
            EditTriggerSource.createInstance("addCanvasKeyFrame")
        val TRIGGER_SOURCE_SET_CANVAS_EDIT_DELETE_KEY_FRAME =
            EditTriggerSource.createInstance("deleteCanvasKeyFrame")
        val TRIGGER_SOURCE_SET_CANVAS_EDIT_FIT_MODE =
            EditTriggerSource.createInstance("setCanvasEditFitMode")
    }
}
