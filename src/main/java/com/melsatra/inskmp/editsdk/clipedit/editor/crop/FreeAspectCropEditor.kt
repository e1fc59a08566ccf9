package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.BezierEasing
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.KMPInterpolator
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.SizeF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.utils.rectWithMargin
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getAlwaysCanCompleteFitScale
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job

/**
 * Keeps the free-aspect crop state (crop rectangle plus image edit info) in view coordinates and
 * writes it through the clip dependency. Most entry points do nothing when no dependency is set.
 */
class FreeAspectCropEditor :
    BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(), IFreeAspectCropEditor {

    companion object {
        const val TAG = "FreeAspectCropEditor"
        const val UN_SUPPORT_WIDTH = -1
        const val UN_SUPPORT_HEIGHT = -1
        const val EVENT_SCENE_FIRST_POINTER = 0
        const val EVENT_SCENE_SECOND_POINTER = 1
        const val FAKE_PLAYER_VIEW_WIDTH = 1
        const val FAKE_PLAYER_VIEW_HEIGHT = 1
        const val TOUCH_SLOP_SQUARE = 20

        private const val MAX_DYNAMIC_SCALE_RATE = 35f
        private const val MAX_STATIC_SCALE_RATE = 25f
        private const val RESIZE_DELAY_TIME = 1200L
        private const val MAX_ZOOM_RATIO = 40.0f
        private const val CROPPER_RECT_MIN_SIZE = 72.0f
        private const val CROPPER_RECT_MIN_MARGIN = 20f
        private const val RATIO_MIN_CHANGE = 0.01f
        private const val FREE_ASPECT_SMALL_CHANGE_THRESHOLD = 0.005f
        private const val MIN_SCALE_RATE = 0.7F

        private val TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED =
            EditTriggerSource.createInstance("freeAspectALLChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED =
            EditTriggerSource.createInstance("freeAspectFlipVerticalMirrorChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED =
            EditTriggerSource.createInstance("freeAspectFlipHorizontalMirrorChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_IS_RUNNING_ROTATE_ANIM_CHANGED =
            EditTriggerSource.createInstance("freeAspectIsRunningRotate90AnimChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_CROP_RESIZE_ANIM_CHANGED =
            EditTriggerSource.createInstance("freeAspectCropResizeAnim")
        private val TRIGGER_SOURCE_FREE_ASPECT_IMG_INFO_CHANGED =
            EditTriggerSource.createInstance("freeAspectImgCropEditInfoChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_CROP_RECT_CHANGED =
            EditTriggerSource.createInstance("freeAspectCropRectChanged")

        private val CONSTRAINT_ANIMATION_DURATION_MS = 250.0.milliseconds
        private val BezierEasingInOut2 =
            BezierEasing(0.14f, 0.00f, 0.23f, 1.00f) // 配第一次 resize
        private val BezierEasingInOut3 = BezierEasing(0.19f, 0.00f, 0.00f, 1.00f) // 配连续变化
    }

    override val tag: String = TAG

    private var resizeRunnable: Job? = null
    private var isRunningResizeAnim: Boolean = false
    private var editInfoAnimation: KMPInterpolator? = null
    private var isRunningRotate90Anim: Boolean = false
    private var rotateStandard = 0f
    private var rotating90Transform2DCropParams: Transform2DCropParams? = null
    private var downCropRect: RectF? = null
    private var notDampingPoint: PointF? = null
    private var isActionMove: Boolean = false
    private var isFreeAspectCropping: Boolean? = null
    private var isFlipVerticalMirror = false
    private var isFlipHorizontalMirror = false
    private var cropRectRatio: Ratio? = null
    private var downImgCropEditInfo: ImgCropEditInfo? = null
    private var rotateTmpImgCropEditInfo: ImgCropEditInfo? = null
    private var hasInit: Boolean = false // 是否已经初始化完成

    private var cropRect: RectF = RectF()

    private var imgCropEditInfo: ImgCropEditInfo = ImgCropEditInfo()

    private var minMargin: EdgeInsetsF = EdgeInsetsF.zero

    private var viewSize: SizeF = SizeF.zero

    private val viewRectWithMargin: RectF
        get() = RectF.initWithTopLeft(PointF(), viewSize).rectWithMargin(minMargin)

    private var imgSize: SizeF = SizeF.zero

    private val imgWidth: Float
        get() = imgSize.width

    private val imgHeight: Float
        get() = imgSize.height

    private val viewWidth: Float
        get() = viewSize.width

    private val viewHeight: Float
        get() = viewSize.height

    private var pxModifier = 1f
    /**
     * These are lambdas, so pxModifier is read on each call and the value set in init takes
     * effect. For example, with pxModifier 2 the slop is 40 and the minimum crop size 144.
     */
    private var touchSlopSquare: () -> Float = {
        TOUCH_SLOP_SQUARE * pxModifier
    }
    private var cropRectMinSize: () -> Float = { CROPPER_RECT_MIN_SIZE * pxModifier }

    fun supportUseNewCrop(): Boolean {
        if (isIOS) {
            return true
        }

        return getDependency()
            ?.run {
                isWorkSupportUseNewCrop(work)
            } ?: false
    }

    //约束切换后 -> 额外触发一次 setFreeAspectCropRotate 以重新计算旋转
    fun reapplyFreeAspectCropRotateAfterConstraintChanged() {
        // Every old value must be read before the reset below, because the reset and the re-init
        // overwrite the dependency's crop values.
        val dependency = getDependency() ?: return

        val hadFreeAspectCrop = dependency.hasFreeAspectCropData()
        // 旋转角（要拿修改前的值，后续 clip init 后也需要它）
        val oldRotateStandardValue =
            dependency.cropRotateStandardValue
        // The 90-degree standard angle and the fine rotation are folded into one radian value,
        // e.g. standard 90 with rotate 0.1 gives about 1.5708 + 0.1 = 1.6708.
        val oldExtensionRotateValue =
            degreesToRadians(oldRotateStandardValue.toDouble()).toFloat() + dependency.cropRotateValue
        // 保存好两个镜像翻转的值，后续需要恢复
        val oldVFlip = dependency.verticalMirrorFilterValue
        val oldHFlip = dependency.horizontalMirrorFilterValue

        // 重置裁剪参数 + 重新进入裁切 流程，以保证以新约束重新正确计算其 scale 等参数
        if (hadFreeAspectCrop) {
            resetFreeAspectCropParams()
            freeAspectCropSaveToBean()
        }
        clipInitFreeAspectCropEditor()

        if (hadFreeAspectCrop) {
            // The quarter turns are replayed before the fine angle so the fine rotation is
            // computed on the turned crop.
            applyFreeAspectCrop90DegreeRotateByStandard(oldRotateStandardValue)
            setFreeAspectCropRotate(oldExtensionRotateValue)

            freeAspectCropSaveToBean()
            // Only flips that were on are written back; a false old value leaves the field as it
            // is after the reset.
            if (oldVFlip) {
                dependency.verticalMirrorFilterValue = true
            }
            if (oldHFlip) {
                dependency.horizontalMirrorFilterValue = true
            }
        }
    }

    // 按标准旋转角重复应用 90 度旋转（无动画）
    private fun applyFreeAspectCrop90DegreeRotateByStandard(rotateStandardValue: Int) {
        // Integer division, so a formatted 270 gives 3 turns and anything below 90 gives none.
        val rotateCount = GeneralParamsUtils.formatRotate(rotateStandardValue) / 90
        for (i in 0 until rotateCount) {
            applyFreeAspectCrop90DegreeRotate(false)
        }
    }

    override fun clipInitFreeAspectCropEditor() {
        val dependency = getDependency() ?: return

        // get input frame size
        if (!supportUseNewCrop()) {
            return
        }
        val pairWork: IPairWorkV2 = dependency.work

        // For super video, the width follows the constraint ratio, e.g. height 1080 with 16:9
        // gives 1920. The ratio is taken as a float to avoid integer division.
        val (w, h) = pairWork.getFinalResolutionSize()
        // super video takes its width from the constraint ratio
        var inputWidth: Int = w
        val inputHeight = h
        if (pairWork.isSuperVideo) {
            dependency.constraintRatioValue?.let { ratio ->
                inputWidth = (inputHeight * (ratio.w.toFloat() / ratio.h)).toInt()
            }
        }
        val viewWidth = inputWidth

        // View and image share the output size with zero margin, so the crop is computed directly
        // in output pixels.
        initFreeAspectCropEditor(
            minMargin = 0f,
            viewWidth = viewWidth,
            viewHeight = inputHeight,
            imgWidth = inputWidth,
            imgHeight = inputHeight,
        )
    }

    /**
     * Rotation is only supported while plane or sphere horizon correction is on.
     */
    private fun isSupportRotate(): Boolean {
        val dependency = getDependency() ?: return false
        return dependency.enablePlaneHorizonCorrectValue || dependency.enableSphereHorizonCorrectValue
    }

    override fun initObserver() {
        super.initObserver()
        getDependency()?.registerEditObserver(editObserver)
    }

    //监听约束外接口回调的editObserver
    private val editObserver = object : IEditObserver {
        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first trigger source is compared. The crop is rebuilt only when the
            // constraint ratio was set, fit-scale can always complete, and rotation is supported.
            if (triggerSource[0] == KMPConstraintEditorV2.TRIGGER_SOURCE_SET_CONSTRAINT_RATIO) {
                getDependency()?.run {
                    if (this.work.getAlwaysCanCompleteFitScale() &&
                        isSupportRotate()
                    ) {
                        reapplyFreeAspectCropRotateAfterConstraintChanged()
                    }
                }
            }
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
        }
    }

    override fun init(dependency: IClipEditMetaData, editorConfig: FreeAspectCropEditorConfig) {
        super.init(dependency, editorConfig)
        // Set after super.init; the slop and min-size lambdas read it lazily.
        pxModifier = editorConfig.pxModifier
    }

    override fun initFreeAspectCropEditor(
        minMargin: EdgeInsetsF,
        viewWidth: Int,
        viewHeight: Int,
        imgWidth: Int,
        imgHeight: Int,
    ) {
        val dependency = getDependency() ?: return

        val translate = dependency.cropTranslateValue
        val cropRatio = dependency.cropRatioValue
        val cropRectWidth = dependency.cropRectWidthValue
        val scale = dependency.cropScaleValue
        val rotate = dependency.cropRotateValue
        val rotateStandard = dependency.cropRotateStandardValue
        LogUtil.i(
            tag,
            "[initFreeAspectCropEditor] -> start: minMargin: $minMargin, viewWidth: $viewWidth, viewHeight: $viewHeight, " +
                    "\n imgWidth: $imgWidth, imgHeight: $imgHeight, " +
                    "\ntranslate: $translate, cropRatio: $cropRatio, " +
                    "\ncropRectWidth: $cropRectWidth, scale: $scale, " +
                    "\nrotate: $rotate, rotateStandard: $rotateStandard"
        )

        this.minMargin = minMargin
        this.viewSize = SizeF(viewWidth.toFloat(), viewHeight.toFloat())
        this.imgSize = SizeF(imgWidth.toFloat(), imgHeight.toFloat())

        // Cached here because onViewSizeChanged later rebuilds the crop from this value.
        this.rotateStandard = dependency.cropRotateStandardValue.toFloat()

        val (info, rect) = restoreCropInfoFromParams(
            this.minMargin,
            SizeF(viewWidth.toFloat(), viewHeight.toFloat()),
            SizeF(imgWidth.toFloat(), imgHeight.toFloat()),
            dependency.cropTranslateValue,
            dependency.cropRatioValue,
            dependency.cropRectWidthValue,
            dependency.cropScaleValue,
            dependency.cropRotateValue,
            dependency.cropRotateStandardValue
        )
        // Assignments run inside collectChangeNotify so observers get them as one change under
        // this trigger source.
        dependency.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            imgCropEditInfo = info
            cropRect = rect

            // false means no animation, so the window is in its final place when init returns.
            resizeCropWindowToWholeScreenInner(false)
        }
        LogUtil.i(tag, "[initFreeAspectCropEditor] -> end: imgCropEditInfo: $info, \ncropRect: $rect")

        dependency.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED) {
            isFlipVerticalMirror = dependency.verticalMirrorFilterValue
        }
        dependency.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED) {
            isFlipHorizontalMirror = dependency.horizontalMirrorFilterValue
        }

        // Set last, so onViewSizeChanged stays a no-op until all state above is in place.
        hasInit = true
    }

    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) {
        // The new size is stored even when the rebuild is skipped.
        this.viewSize = SizeF(viewWidth.toFloat(), viewHeight.toFloat())
        if (!hasInit || imgSize == SizeF.zero) {
            LogUtil.w(tag, "onViewSizeChanged: skip, hasInit=$hasInit, imgSize=$imgSize")
            return
        }

        // Converts the crop back to image-space parameters, then restores it for the new view
        // size, so the same image region stays selected.
        val targetOriginalImgRect = RectF(0f, 0f, imgWidth, imgHeight)
        val convertedData = convertToTargetOriginalImgRect(
            imgCropEditInfo = imgCropEditInfo,
            cropInfo = cropRect,
            targetOriginalImgRect = targetOriginalImgRect
        )

        val rotate = convertedData.getRealRotate(rotateStandard)
        val translate = convertedData.translate
        val cropRatio = convertedData.ratio
        val cropRectWidth = convertedData.width
        val scale = convertedData.scale


        val (info, rect) = restoreCropInfoFromParams(
            minMargin,
            SizeF(viewWidth.toFloat(), viewHeight.toFloat()),
            SizeF(imgWidth, imgHeight),
            translate,
            cropRatio,
            cropRectWidth,
            scale,
            rotate,
            rotateStandard.toInt()
        )

        getDependency()?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            imgCropEditInfo = info
            cropRect = rect
            resizeCropWindowToWholeScreenInner(false)
        }
    }

    /**
     * Only sizes and the init flag are cleared. Crop rect and edit info stay until the next init
     * overwrites them.
     */
    override fun releaseFreeAspectCropEditor() {
        hasInit = false
        minMargin = EdgeInsetsF.zero
        viewSize = SizeF.zero
        imgSize = SizeF.zero
    }

    override fun onFreeAspectCropEventStart(scene: Int) {
        when (scene) {
            // The first finger stops running animations and pending resize, then snapshots the
            // gesture baseline.
            EVENT_SCENE_FIRST_POINTER -> {
                editInfoAnimation?.stop()
                editInfoAnimation = null
                resizeRunnable?.cancel()
                resizeRunnable = null

                downCropRect = cropRect
                downImgCropEditInfo = imgCropEditInfo
                isFreeAspectCropping = true
            }

            EVENT_SCENE_SECOND_POINTER -> {
                // A second finger only re-takes the info snapshot, so a pinch is measured from the
                // moment it lands.
                downImgCropEditInfo = imgCropEditInfo
            }
        }

        // Any running resize animation is cancelled for both pointer scenes.
        if (isRunningResizeAnim) {
            cancelEditInfoAnimation()
            isRunningResizeAnim = false
        }
    }

}
