package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.KMPInterpolator
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.SizeF
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.getSize
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.Job
import kotlin.math.abs

class FreeAspectCropEditor : BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(),
    IFreeAspectCropEditor {
    companion object {
        private const val TAG = "FreeAspectCropEditor"

        // 避免误差建议取0.01
        private const val EPSILON = 0.01f

        private val TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED = EditTriggerSource.createInstance("freeAspectALLChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED = EditTriggerSource.createInstance("freeAspectFlipHorizontalMirrorChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED = EditTriggerSource.createInstance("freeAspectFlipVerticalMirrorChanged")
    }

    private lateinit var minMargin: EdgeInsetsF
    private lateinit var viewSize: SizeF
    private lateinit var imgSize: SizeF

    private var hasInit: Boolean = false

    /** data */
    private lateinit var cropRect: RectF

    private lateinit var imgCropEditInfo: ImgCropEditInfo

    private var isFlipHorizontalMirror = false
    private var isFlipVerticalMirror = false
    private var rotateStandard: Float = 0f // 90度标准量的旋转

    /** runtime state */
    private var cropRectRatio: Ratio? = null

    private var editInfoAnimation: KMPInterpolator? = null

    private var resizeRunnable: Job? = null
    private var isFreeAspectCropping: Boolean? = null
    private var isRunningRotate90Anim: Boolean = false
    private var isRunningResizeAnim = false

    override fun resetFreeAspectCropParams() {
        // Cleared before restoring so the rebuilt layout carries no 90-degree step.
        rotateStandard = 0f
        val (oldImgCropEditInfo, oldCropRect) = restoreCropInfoFromParams(
            minMargin = minMargin,
            viewSize = viewSize,
            imgSize = imgSize,
            translate = PointF(),
            ratio = null,
            width = 0f,
            scale = 1f,
            rotate = 0f,
            rotateStandard = rotateStandard.toInt()
        )
        // Assigned inside collectChangeNotify so the whole replacement is reported under one
        // trigger source.
        getDependency()?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            imgCropEditInfo = oldImgCropEditInfo
            cropRect = oldCropRect
        }
        resetHorizontalMirror()
        resetVerticalMirror()

        cropRectRatio?.let { cropRectRatio = null }
        rotateStandard = 0f
        isFreeAspectCropping = null

        getDependency()?.cropRotateValue = 0f
    }

    override fun resetFreeAspectCropRatioCanvasOnly() {
        // Capture the 90-degree step and the combined angle before the reset clears them; e.g. a
        // step of 180 with a fine angle of 0.1 gives 0.1 + π ≈ 3.2416 radians.
        val rotateStandardValue = rotateStandard.toInt()
        val finalRotate = (getDependency()?.cropRotateValue ?: 0f) + degreesToRadians(rotateStandardValue.toDouble()).toFloat()

        rotateStandard = 0f
        val (oldImgCropEditInfo, oldCropRect) = restoreCropInfoFromParams(
            minMargin = minMargin,
            viewSize = viewSize,
            imgSize = imgSize,
            translate = PointF(),
            ratio = null,
            width = 0f,
            scale = 1f,
            rotate = 0f,
            rotateStandard = 0
        )
        getDependency()?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            imgCropEditInfo = oldImgCropEditInfo
            cropRect = oldCropRect
        }

        cropRectRatio?.let { cropRectRatio = null }
        isFreeAspectCropping = null
        // 保持角度
        applyFreeAspectCrop90DegreeRotateByStandard(rotateStandardValue)
        setFreeAspectCropRotate(finalRotate)
    }

    override fun resetFreeAspectCropRotateOnly() {
        resetAspectCrop90DegreeRotate()
        setFreeAspectCropRotate(0f, true)
        getDependency()?.cropRotateValue = 0f
    }

    override fun resetAspectCrop90DegreeRotate() {
        // Each pass adds 90 and wraps at 360, so 270 needs one pass and 90 needs three; the loop
        // ends only when the value comes back to exactly 0.
        while(rotateStandard > 0f) {
            applyFreeAspectCrop90DegreeRotateInner(false)
        }
    }

    fun applyFreeAspectCrop90DegreeRotateInner(needAnim: Boolean) {
        // The view is rotated in radians before the stored degree value advances; the modulo keeps
        // the field in [0, 360).
        rotateStandard((degreesToRadians(90f)), needAnim)
        rotateStandard = (rotateStandard + 90f) % 360f
    }

    override fun applyHorizontalMirror() {
        // A null value counts as not cropping; only an active drag blocks the flip.
        if (isFreeAspectCropping == true) {
            LogUtil.i(TAG, "拖动裁剪中，不触发水平翻转")
            return
        }
        applyHorizontalMirrorInner()

        getDependency()?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED) {
            // The flag is toggled inside the notify block so listeners see it under the
            // horizontal-flip trigger.
            isFlipHorizontalMirror = !isFlipHorizontalMirror
        }
    }


    override fun applyVerticalMirror() {
        if (isFreeAspectCropping == true) {
            LogUtil.i(TAG, "拖动裁剪中，不触发垂直翻转")
            return
        }
        applyVerticalMirrorInner()
        getDependency()?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED) {
            isFlipVerticalMirror = !isFlipVerticalMirror
        }
    }

    override fun isVerticalMirror() = isFlipVerticalMirror

    override fun isHorizontalMirror() = isFlipHorizontalMirror

    override fun getFreeAspectCropRotateStandard() = degreesToRadians(rotateStandard)

    override fun isFreeAspectCropRunningRotate90Anim() = isRunningRotate90Anim

    override fun isFreeAspectCropRunningResizeAnim() = isRunningResizeAnim

    override fun freeAspectCropSaveToBean() {
        if (!hasInit) { return }
        // Stop the animation and pending resize first, so no later frame changes the rect after it
        // has been converted.
        editInfoAnimation?.stop()
        editInfoAnimation = null
        resizeRunnable?.cancel()
        resizeRunnable = null
        constraintImgRectToClipRect(false)
        // A value of -1 means the view size is not known yet, so the resize to full screen is
        // skipped.
        if(getViewWidth() != -1f && getViewHeight() != -1f) {
            doLogicWithViewWidthAndHeight()
        }
        val data = getConvertToTargetOriginalImgRectData()
        // When the result matches the default, every persisted field is reset to its initial value
        // rather than storing tiny leftovers.
        if(!isFreeAspectDifferentFromDefault(data)) {
            LogUtil.i(TAG, "[freeAspectCropSaveToBean] 剪辑数据可以视为没有，这种情况下，将其清空为初始态")
            getDependency()?.cropTranslateValue = PointF(0f, 0f)
            getDependency()?.cropScaleValue = 1f
            getDependency()?.cropRotateValue = 0f
            getDependency()?.cropRatioValue = null
            getDependency()?.cropRectWidthValue = 0f
            getDependency()?.verticalMirrorFilterValue = false
            getDependency()?.horizontalMirrorFilterValue = false
            getDependency()?.cropRotateStandardValue = 0
            return
        }
        // 保存至ResultBean、并输入log
        LogUtil.i(TAG, "[freeAspectCropSaveToBean] convert: oldImgCropEditInfo = $imgCropEditInfo, \noldCropRect = $cropRect, \nconvertedImgData = $data \nimgSize = $imgSize")

        data.apply {
            getDependency()?.cropTranslateValue = translate
            getDependency()?.cropScaleValue = scale
            val rotateValue = getRealRotate(rotateStandard)
            getDependency()?.cropRotateValue = rotateValue
            getDependency()?.cropRatioValue = ratio
            getDependency()?.cropRectWidthValue = width
            getDependency()?.verticalMirrorFilterValue = isFlipVerticalMirror
            getDependency()?.horizontalMirrorFilterValue = isFlipHorizontalMirror
            // The 90-degree step is stored as a whole number of degrees.
            getDependency()?.cropRotateStandardValue = rotateStandard.toInt()
        }
        // Values are read back from the dependency only for the log line below.
        val cropRatio = getDependency()?.cropRatioValue
        val cropRectWidth = getDependency()?.cropRectWidthValue
        val cropTranslate = getDependency()?.cropTranslateValue
        val cropScale = getDependency()?.cropScaleValue
        val cropRotate = getDependency()?.cropRotateValue
        val cropRotateStandard = getDependency()?.cropRotateStandardValue
        val cropVerticalMirrorFilter = getDependency()?.verticalMirrorFilterValue
        val cropHorizontalMirrorFilter = getDependency()?.horizontalMirrorFilterValue
        LogUtil.i(TAG, "[freeAspectCropSaveToBean] -> end \ncropRatio: $cropRatio, cropRectWidth: $cropRectWidth, \ncropTranslate: $cropTranslate, cropScale: $cropScale \n, cropRotate: $cropRotate, cropRotateStandard: $cropRotateStandard \ncropVerticalMirrorFilter: $cropVerticalMirrorFilter cropHorizontalMirrorFilter: $cropHorizontalMirrorFilter\n imgSize = $imgSize")
    }

    private fun doLogicWithViewWidthAndHeight() {
        LogUtil.i(TAG, "doLogicWithViewWidthAndHeight: viewSize = $viewSize")

        resizeCropWindowToWholeScreenInner(false)
    }

    private fun getConvertToTargetOriginalImgRectData(): ConvertedImgData {
        return getConvertToTargetOriginalImgRectData(imgCropEditInfo, cropRect)
    }

    private fun getConvertToTargetOriginalImgRectData(imgCropEditInfo: ImgCropEditInfo, cropRect: RectF): ConvertedImgData {
        val targetImgRect = calculateOriginalImgRect(
            minMargin, viewSize, imgSize
        )
        val viewCenter = RectF.initWithTopLeft(PointF(), viewSize).center()

        // offset of the image rect center from the view center
        val originViewCenter = targetImgRect.centerX() - viewCenter.x
        val originViewCenterY = targetImgRect.centerY() - viewCenter.y
        val convertedImgData = convertToTargetOriginalImgRect(
            imgCropEditInfo.copy(
                translateX = imgCropEditInfo.translateX - originViewCenter,
                translateY = imgCropEditInfo.translateY - originViewCenterY
            ),
            RectF.initWithCenter(viewCenter, cropRect.getSize()),
            RectF.initWithTopLeft(PointF(), imgSize)
        )
        return convertedImgData
    }

    override fun isFreeAspectChangedByUser(): Boolean {
        val dependency = getDependency() ?: return false
        // Live state is compared with the persisted values; any mismatch in mirror or 90-degree
        // step counts as a user change.
        if (dependency.horizontalMirrorFilterValue != isFlipHorizontalMirror) {
            return true
        }
        if (dependency.verticalMirrorFilterValue != isVerticalMirror()) {
            return true
        }
        if (dependency.cropRotateStandardValue != rotateStandard.toInt()) {
            return true
        }
        val data = getConvertToTargetOriginalImgRectData()
        val cropTranslate = dependency.cropTranslateValue
        val translate = data.translate
        if (notSmallChange(cropTranslate.x, translate.x) || notSmallChange(cropTranslate.y, translate.y)) {
            return true
        }
        if (notSmallChange(dependency.cropScaleValue, data.scale)) {
            return true
        }
        val cropRatio = dependency.cropRatioValue
        // Width is compared only when a ratio was saved; without one, the ratio check below
        // decides.
        if (cropRatio != null && notSmallChange(dependency.cropRectWidthValue, data.width)) {
            return true
        }
        // without a saved ratio the image's own ratio is the reference
        val ratio = cropRatio ?: Ratio(getImgWidth().toInt(), getImgHeight().toInt())
        // Ratios within EPSILON count as equal, to absorb float error.
        return abs(ratio.scale - data.ratio.scale) >= EPSILON
    }

    override fun isFreeAspectDifferentFromDefault(): Boolean {
        return isFreeAspectDifferentFromDefault(getConvertToTargetOriginalImgRectData())
    }

    internal fun isPersistedFreeAspectDifferentFromDefault(): Boolean {
        val dependency = getDependency() ?: return false
        val cropTranslate = dependency.cropTranslateValue
        return dependency.horizontalMirrorFilterValue || dependency.verticalMirrorFilterValue ||
            dependency.cropRotateStandardValue != 0 || notSmallChange(dependency.cropRotateValue) ||
            notSmallChange(cropTranslate.x) || notSmallChange(cropTranslate.y) ||
            notSmallChange(dependency.cropScaleValue - 1f) ||
            dependency.hasFreeAspectCropData()
    }

    override fun isCropDifferentFromDefault(): Boolean {
        return isCropDifferentFromDefault(getConvertToTargetOriginalImgRectData())
    }

    override fun isRatioCanvasDifferentFromDefault(): Boolean {
        return isRatioCanvasDifferentFromDefault(getConvertToTargetOriginalImgRectData())
    }

    override fun isRotateDifferentFromDefault(): Boolean {
        return isRotateDifferentFromDefault(getConvertToTargetOriginalImgRectData())
    }

    private fun isMirrorDifferentFromDefault(): Boolean {
        return isHorizontalMirror() || isVerticalMirror()
    }

    private fun isRotateDifferentFromDefault(data: ConvertedImgData): Boolean {
        val rotateStandard = this.rotateStandard
        // Any non-zero 90-degree step counts as rotated; only with no step is the fine angle
        // checked.
        if (rotateStandard == 0f) {
            return notSmallChange(data.getRealRotate(rotateStandard))
        }
        return true
    }

    private fun isCropDifferentFromDefault(data: ConvertedImgData): Boolean {
        // The default here is derived for the current rotation, so rotation alone does not count
        // as a crop change.
        return isRatioCanvasDifferentFromData(data, getDefaultConvertedImgDataForRotate(data))
    }

    private fun isRatioCanvasDifferentFromDefault(data: ConvertedImgData): Boolean {
        return isRatioCanvasDifferentFromData(data, getDefaultConvertedImgData())
    }

    private fun isRatioCanvasDifferentFromData(data: ConvertedImgData, defaultData: ConvertedImgData): Boolean {
        val translate = data.translate
        val defaultTranslate = defaultData.translate
        if (notSmallChange(translate.x, defaultTranslate.x) || notSmallChange(translate.y, defaultTranslate.y)) {
            return true
        }
        if (notSmallChange(data.scale, defaultData.scale)) {
            return true
        }
        if (notSmallChange(data.width, defaultData.width)) {
            return true
        }
        // Ratios within EPSILON of the default count as unchanged.
        return abs(defaultData.ratio.scale - data.ratio.scale) >= EPSILON
    }

    private fun getDefaultConvertedImgData(): ConvertedImgData {
        val imgRect = calculateOriginalImgRect(minMargin, viewSize, imgSize)
        // The image's fitted rect is used as both the image and the crop rect, with no offset or
        // rotation and scale 1.
        return getConvertToTargetOriginalImgRectData(ImgCropEditInfo(imgRect, 0f, 0f, 0f, 1f), imgRect)
    }
}
