package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.insta360.editsdk.kmp.data.SkySegmentConfig

/**
 * Holds the per-clip edit settings as plain fields with paired accessors. Setters only store what
 * they are given and do no checking or copying, so any range or consistency rules are left to the
 * code that reads the bean.
 */
class BasicClipEditBean {
    /**
     * The nullable fields default to null and the primitive fields to 0, 0.0 or false. A freshly
     * built bean therefore reports every feature as off or absent until a setter runs.
     */
    private var recordConverter: PlayStateUtils.IRecordConverter? = null
    private var photoRecordConverter: IImageRecordConverter? = null
    private var modelKeyPointProvider: IModelKeyPointProvider? = null
    private var waterMarkRectCalculator: IWatermarkRectCalculator? = null
    private var watermarkType: Int = 0
    private var audioTrackMixEnable: Boolean = false
    private var firstAudioTrackWeight: Double = 0.0
    private var firstAudioTrackDelayMs: Int = 0
    private var isNumberPlateBlurringOn: Boolean = false
    private var numberPlateBlurringGapFrames: Int = 0
    private var isAudioAmbisonicsOn: Boolean = false
    private var audioAmbisonicsChannelCount: Int = 0
    private var isEnableVoiceEnhanceModel: Boolean = false
    private var isEnableAiDenoiseWindModel: Boolean = false
    private var outputDisplayType: Int = 0
    private var isPowerPanoMode: Boolean = false
    /**
     * This and the other lateinit fields start unset. Calling the matching getter before its
     * setter throws UninitializedPropertyAccessException, so every lateinit getter needs a setter
     * call first.
     */
    private lateinit var powerPanoVisibleRect: PlaneVisibleRect
    /**
     * Null means no FOV interpolation config has been supplied. The getter passes null straight
     * through to callers.
     */
    private var fovInterpConfig: FovInterpConfig? = null
    private var isEnablePlaneHorizonCorrect: Boolean = false
    private var isEnableSphereHorizonCorrect: Boolean = false
    private var imageIndex: Int = 0
    private lateinit var underwater3FilterData: Underwater3FilterData
    /**
     * The list is stored by reference. A caller that later mutates a mutable list passed in here
     * changes what this getter returns.
     */
    private lateinit var markPointList: List<Double>
    private lateinit var insBeautyFaceParams: InsBeautyFaceParams
    private var skySegmentConfig: SkySegmentConfig? = null
    private lateinit var rectInfo: RectInfo
    private var aeFilterOn: Boolean = false
    private lateinit var cropTranslateParams: PointF
    /**
     * cropWidth, cropScale and cropRotate are vals fixed at 0f with no setters. Their getters
     * therefore always return 0f for every instance, unlike cropTranslateParams, cropRatio and
     * cropRotateStandard, which can be set.
     */
    private val cropWidth: Float = 0f
    private val cropScale: Float = 0f
    private val cropRotate: Float = 0f
    /**
     * Null is a valid stored value here and is returned unchanged by getCropRatio.
     */
    private var cropRatio: Ratio? = null
    private var cropRotateStandard: Int = 0
    /**
     * Stored by reference, like the other list and map fields. Passing an empty list is accepted
     * and not distinguished from a filled one here.
     */
    private lateinit var playStateInterpolatorList: List<KMPPlayStateInterpolator>
    /**
     * Created once per bean and never reassigned. There is no setter, so this object is the only
     * way to carry floral border settings.
     */
    private val floralBorderFilter: FloralBorderFilterData = FloralBorderFilterData()
    private lateinit var canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>
    private var dynamicMotionBlurEnable: Boolean = false
    /**
     * The map is kept as given, so a missing Int key is simply absent. No default intensity is
     * filled in by this class.
     */
    private lateinit var dynamicMotionBlurIntensityMap: Map<Int, Float>
    private var insiEffectParams: KMPEffectParams? = null

    fun setRecordConverter(recordConverter: PlayStateUtils.IRecordConverter?) {
        this.recordConverter = recordConverter
    }

    fun getPhotoRecordConverter(): IImageRecordConverter? {
        return this.photoRecordConverter
    }

    fun setPhotoRecordConverter(recordConverter: IImageRecordConverter?) {
        this.photoRecordConverter = recordConverter
    }

    fun setModelKeyPointProvider(modelKeyPointProvider: IModelKeyPointProvider?) {
        this.modelKeyPointProvider = modelKeyPointProvider
    }

    fun getModelKeyPointProvider(): IModelKeyPointProvider? {
        return this.modelKeyPointProvider
    }

    fun getWaterMarkRectCalculator(): IWatermarkRectCalculator? {
        return this.waterMarkRectCalculator
    }

    fun setWaterMarkRectCalculator(calculator: IWatermarkRectCalculator?) {
        this.waterMarkRectCalculator = calculator
    }

    fun getWatermarkType(): Int {
        return this.watermarkType
    }

    fun setWatermarkType(watermarkType: Int) {
        this.watermarkType = watermarkType
    }

    fun getAudioTrackMixEnable(): Boolean {
        return this.audioTrackMixEnable
    }

    /**
     * Does not touch firstAudioTrackWeight or firstAudioTrackDelayMs. Those keep their last
     * values, 0.0 and 0 by default, whether mixing is enabled or not.
     */
    fun setAudioTrackMixEnable(audioTrackMixEnable: Boolean) {
        this.audioTrackMixEnable = audioTrackMixEnable
    }

    fun getFirstAudioTrackWeight(): Double {
        return this.firstAudioTrackWeight
    }

    fun setFirstAudioTrackWeight(firstAudioTrackWeight: Double) {
        this.firstAudioTrackWeight = firstAudioTrackWeight
    }

    fun getFirstAudioTrackDelayMs(): Int {
        return this.firstAudioTrackDelayMs
    }

    fun setFirstAudioTrackDelayMs(firstAudioTrackDelayMs: Int) {
        this.firstAudioTrackDelayMs = firstAudioTrackDelayMs
    }

    fun isNumberPlateBlurringOn(): Boolean {
        return this.isNumberPlateBlurringOn
    }

    /**
     * Only sets the flag. numberPlateBlurringGapFrames keeps its own value, 0 by default, and is
     * not checked against this switch.
     */
    fun setNumberPlateBlurringOn(on: Boolean) {
        this.isNumberPlateBlurringOn = on
    }

    fun getNumberPlateBlurringGapFrames(): Int {
        return this.numberPlateBlurringGapFrames
    }

    fun setNumberPlateBlurringGapFrames(frames: Int) {
        this.numberPlateBlurringGapFrames = frames
    }

    fun isAudioAmbisonicsOn(): Boolean {
        return this.isAudioAmbisonicsOn
    }

    /**
     * Only sets the flag. audioAmbisonicsChannelCount stays at whatever was last set, 0 by
     * default, regardless of this value.
     */
    fun setAudioAmbisonicsOn(on: Boolean) {
        this.isAudioAmbisonicsOn = on
    }

    fun getAudioAmbisonicsChannelCount(): Int {
        return this.audioAmbisonicsChannelCount
    }

    fun setAudioAmbisonicsChannelCount(count: Int) {
        this.audioAmbisonicsChannelCount = count
    }

    fun isEnableVoiceEnhanceModel(): Boolean {
        return this.isEnableVoiceEnhanceModel
    }

    fun setEnableVoiceEnhanceModel(enableVoiceEnhanceModel: Boolean) {
        this.isEnableVoiceEnhanceModel = enableVoiceEnhanceModel
    }

    fun isEnableAiDenoiseWindModel(): Boolean {
        return this.isEnableAiDenoiseWindModel
    }

    fun setEnableAiDenoiseWindModel(enable: Boolean) {
        this.isEnableAiDenoiseWindModel = enable
    }

    fun getOutputDisplayType(): Int {
        return this.outputDisplayType
    }

    fun setOutputDisplayType(outputDisplayType: Int) {
        this.outputDisplayType = outputDisplayType
    }

    fun isPowerPanoMode(): Boolean {
        return this.isPowerPanoMode
    }

    fun setPowerPanoMode(enable: Boolean) {
        this.isPowerPanoMode = enable
    }

    fun setPowerPanoVisibleRect(rect: PlaneVisibleRect) {
        this.powerPanoVisibleRect = rect
    }

    /**
     * Throws if setPowerPanoVisibleRect was never called. This happens even when isPowerPanoMode
     * is false, because the flag and the rect are stored independently.
     */
    fun getPowerPanoVisibleRect(): PlaneVisibleRect {
        return this.powerPanoVisibleRect
    }

    fun getFovInterpConfig(): FovInterpConfig? {
        return this.fovInterpConfig
    }

    fun setFovInterpConfig(fovInterpConfig: FovInterpConfig?) {
        this.fovInterpConfig = fovInterpConfig
    }

    fun isEnablePlaneHorizonCorrect(): Boolean {
        return this.isEnablePlaneHorizonCorrect
    }

    fun setEnablePlaneHorizonCorrect(enablePlaneHorizonCorrect: Boolean) {
        this.isEnablePlaneHorizonCorrect = enablePlaneHorizonCorrect
    }

    fun isEnableSphereHorizonCorrect(): Boolean {
        return this.isEnableSphereHorizonCorrect
    }

    fun setEnableSphereHorizonCorrect(enableSphereHorizonCorrect: Boolean) {
        this.isEnableSphereHorizonCorrect = enableSphereHorizonCorrect
    }

    fun getImageIndex(): Int {
        return this.imageIndex
    }

    fun setImageIndex(imageIndex: Int) {
        this.imageIndex = imageIndex
    }

    fun setUnderwater3FilterData(data: Underwater3FilterData) {
        this.underwater3FilterData = data
    }

    fun getUnderwater3FilterData(): Underwater3FilterData {
        return this.underwater3FilterData
    }

    fun getMarkPointList(): List<Double> {
        return this.markPointList
    }

    fun setMarkPointList(markPointList: List<Double>) {
        this.markPointList = markPointList
    }

    fun getInsBeautyFaceParams(): InsBeautyFaceParams {
        return this.insBeautyFaceParams
    }

    fun setInsBeautyFaceParams(params: InsBeautyFaceParams) {
        this.insBeautyFaceParams = params
    }

    fun getSkySegmentConfig(): SkySegmentConfig? {
        return this.skySegmentConfig
    }

    fun setSkySegmentConfig(config: SkySegmentConfig?) {
        this.skySegmentConfig = config
    }

    fun getRectInfo(): RectInfo {
        return this.rectInfo
    }

    fun setRectInfo(rectInfo: RectInfo) {
        this.rectInfo = rectInfo
    }

    fun getAeFilterOn(): Boolean {
        return this.aeFilterOn
    }

    fun setAeFilterOn(aeFilterOn: Boolean) {
        this.aeFilterOn = aeFilterOn
    }

    fun setCropTranslateParams(translateValueParams: PointF) {
        this.cropTranslateParams = translateValueParams
    }

    fun getCropTranslateParams(): PointF {
        return this.cropTranslateParams
    }

    /**
     * Always returns 0f, because cropWidth is a val with no other assignment.
     */
    fun getCropWidth(): Float {
        return this.cropWidth
    }

    fun getCropScale(): Float {
        return this.cropScale
    }

    fun getCropRotate(): Float {
        return this.cropRotate
    }

    fun getCropRatio(): Ratio? {
        return this.cropRatio
    }

    fun setCropRatio(cropRatio: Ratio?) {
        this.cropRatio = cropRatio
    }

    fun getCropRotateStandard(): Int {
        return this.cropRotateStandard
    }

    fun setCropRotateStandard(cropRotateStandard: Int) {
        this.cropRotateStandard = cropRotateStandard
    }

    fun getPlayStateInterpolatorList(): List<KMPPlayStateInterpolator> {
        return this.playStateInterpolatorList
    }

    fun setPlayStateInterpolatorList(playStateInterpolatorList: List<KMPPlayStateInterpolator>) {
        this.playStateInterpolatorList = playStateInterpolatorList
    }

    /**
     * Returns the same instance on every call rather than a new one. Any change made through the
     * returned reference is seen by all later callers and persists for the life of this bean.
     */
    fun getFloralBorderFilter(): FloralBorderFilterData {
        return this.floralBorderFilter
    }

    fun setCanvasEditKeyFrameParams(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        this.canvasEditKeyFrameParams = canvasEditKeyFrameParams
    }

    fun getCanvasEditKeyFrameParams(): List<CanvasEditKeyFrameParameter> {
        return this.canvasEditKeyFrameParams
    }

    fun getDynamicMotionBlurEnable(): Boolean {
        return this.dynamicMotionBlurEnable
    }

    /**
     * Enabling does not initialise dynamicMotionBlurIntensityMap. Reading that map still throws
     * until setDynamicMotionBlurIntensityMap has been called.
     */
    fun setDynamicMotionBlurEnable(enable: Boolean) {
        this.dynamicMotionBlurEnable = enable
    }

    fun getDynamicMotionBlurIntensityMap(): Map<Int, Float> {
        return this.dynamicMotionBlurIntensityMap
    }

    fun setDynamicMotionBlurIntensityMap(dynamicMotionBlurIntensityMap: Map<Int, Float>) {
        this.dynamicMotionBlurIntensityMap = dynamicMotionBlurIntensityMap
    }

    fun getInsiEffectParams(): KMPEffectParams? {
        return this.insiEffectParams
    }

    fun setInsiEffectParams(insiFxParams: KMPEffectParams?) {
        this.insiEffectParams = insiFxParams
    }
}
