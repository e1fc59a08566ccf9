package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.SimpleEditNotifier
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.offset.OffsetData

class BasicClipEditMetaData : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData,IEditNotifier {

    /**
     * Every IEditNotifier method of this class forwards to this instance.
     */
    private val notifier = SimpleEditNotifier()
    // Per edit field: (trigger source, value) pairs, newest first; the last entry holds the original value
    private val valueRestoreMap = hashMapOf<EditFieldType<*>, ArrayList<Pair<EditTriggerSource, *>>>()
    companion object {
        val EDIT_FIELD_INDEX = EditFieldType.createInstance<Int>("index")
        val EDIT_FIELD_CONSTRAINT = EditFieldType.createInstance<Constraint>("Constraint")
        val EDIT_FIELD_CONSTRAINT_RATIO = EditFieldType.createInstance<Ratio>("ConstraintRatio")
        val EDIT_FIELD_ROTATE_DEGREE = EditFieldType.createInstance<Int>("RotateDegree")
        val EDIT_FIELD_ROTATE_DEGREE_CONTENT = EditFieldType.createInstance<Int>("RotateDegreeContent")
        val EDIT_FIELD_CONTENT_REAL_ROTATE = EditFieldType.createInstance<Int>("ContentRealRotate")
        val EDIT_FIELD_ROTATE_DEGREE_THUMBNAIL = EditFieldType.createInstance<Int>("RotateDegreeThumbnail")
        val EDIT_FIELD_STAB_TYPE = EditFieldType.createInstance<Int>("StabType")
        val EDIT_FIELD_FPS = EditFieldType.createInstance<Double>("Fps")
        val EDIT_FIELD_TRIM = EditFieldType.createInstance<Section>("Trim")
        val EDIT_FIELD_DURATION = EditFieldType.createInstance<Double>("Duration")

        val EDIT_FIELD_CARTOON_FILTER = EditFieldType.createInstance<Boolean>("CartoonFilter")
        val EDIT_FIELD_DE_PURPLE_FILTER = EditFieldType.createInstance<Boolean>("DePurpleFilter")
        val EDIT_FIELD_AE_FILTER = EditFieldType.createInstance<Boolean>("AeFilter")
        val EDIT_FIELD_LTM_FILTER = EditFieldType.createInstance<Boolean>("LTMFilter")
        val EDIT_FIELD_SHARPEN = EditFieldType.createInstance<Boolean>("Sharpen")
        val EDIT_FIELD_TILT_SHIFT_FILTER = EditFieldType.createInstance<Boolean>("TiltShiftFilter")
        val EDIT_FIELD_MOTION_BLUR = EditFieldType.createInstance<Boolean>("MotionBlur")
        val EDIT_FIELD_MOTION_BLUR_INTENSITY = EditFieldType.createInstance<Float>("MotionBlurIntensity")
        val EDIT_FIELD_MOTION_BLUR_SPREAD = EditFieldType.createInstance<Float>("MotionBlurSpread")
        val EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE =
            EditFieldType.createInstance<Boolean>("DynamicMotionBlurEnable")
        val EDIT_FIELD_DYNAMIC_MOTION_BLUR_INTENSITY_MAP =
            EditFieldType.createInstance<Map<Int, Float>>("DynamicMotionBlurIntensityMap")
        val EDIT_FIELD_MOTION_LAPSE_JSON_PATH =
            EditFieldType.createInstance<String>("MotionLapseJsonPath")
        val EDIT_FIELD_SINGLE_FRAME_DENOISE =
            EditFieldType.createInstance<Boolean>("SingleFrameDenoise")

        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER =
            EditFieldType.createInstance<UnderWaterColorRestorationFilter>("UnderFilterColorRestoreFilter")
        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_STRENGTH =
            EditFieldType.createInstance<Float>("UnderFilterColorRestoreFilterStrength")
        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_BALANCE =
            EditFieldType.createInstance<Float>("UnderFilterColorRestoreFilterBalance")

        val EDIT_FIELD_COLOR_PLUS_ENABLED = EditFieldType.createInstance<Boolean>("ColorPlusEnabled")
        val EDIT_FIELD_COLOR_PLUS_INTENSITY = EditFieldType.createInstance<Float>("ColorPlusIntensity")

        val EDIT_FIELD_BEAUTY_PARAMS = EditFieldType.createInstance<BytedBeautyParams?>("EDIT_FIELD_BEAUTY_PARAMS")

        val EDIT_FIELD_STYLE_FILTER = EditFieldType.createInstance<StyleFilter?>("EDIT_FIELD_STYLE_FILTER")

        val EDIT_FIELD_STYLE_FILTER_INTENSITY = EditFieldType.createInstance<Float>("EDIT_FIELD_STYLE_FILTER_INTENSITY")

        val EDIT_FIELD_LUT_FILTER = EditFieldType.createInstance<LutFilter?>("EDIT_FIELD_LUT_FILTER")

        val EDIT_FIELD_GRAIN_FILTER_DATA = EditFieldType.createInstance<GrainFilterData?>("GrainFilter")

        val EDIT_FIELD_SHARPNESS_INTENSITY = EditFieldType.createInstance<Float>("Sharpness")
        val EDIT_FIELD_OFFSET_DATA =
            EditFieldType.createInstance<OffsetData?>("EDIT_FIELD_OFFSET_DATA")

        val EDIT_FIELD_HORIZONTAL_MIRROR_FILTER = EditFieldType.createInstance<Boolean>("HorizontalMirrorFilter")
        val EDIT_FIELD_VERTICAL_MIRROR_FILTER = EditFieldType.createInstance<Boolean>("VerticalMirrorFilter")

        val EDIT_FIELD_ADJUST_COLOR_PARAMS = EditFieldType.createInstance<AdjustColorParams?>("EDIT_FIELD_ADJUST_COLOR_PARAMS")

    }

    /**
     * Outcome of an undo. RESULT_OK means value is what the field should now show, and it may be
     * null when T is nullable. RESULT_NO_DATA means there is nothing to apply.
     */
    class RestoreValue<T>(val result:Int,val value:T?){
        companion object{
            const val RESULT_OK = 0
            const val RESULT_NO_DATA = 1
        }
    }

    /**
     * Records that triggerSource changed the field to newValue. Each source keeps at most one
     * entry, the newest at index 0. E.g. original 5, A sets 7, B sets 9, A sets 8 gives [A:8, B:9,
     * orig:5].
     */
    override fun <T> saveRestoreValue(
        editFieldType: EditFieldType<T>,
        oldValue:T,
        newValue: T,
        triggerSource: EditTriggerSource
    ) {
        // A new list only goes into the map at the end of this method.
        var list = valueRestoreMap[editFieldType]
        if(list == null)list = arrayListOf()

        // 第一条数据都保存原值
        if(list.isEmpty()){
            list.add(editFieldType.triggerSource to oldValue)
        }

        // This drops the source's older value, so re-editing moves it to the front instead of
        // stacking entries.
        list.removeAll {
            it.first == triggerSource
        }
        list.add(0,triggerSource to newValue)
        valueRestoreMap[editFieldType] = list
    }

    /**
     * Drops every entry of triggerSource without producing a value to apply. Once only the
     * original entry is left, the field's history is removed, so the next save records a fresh
     * original.
     */
    fun clearRestoreValue(editFieldType: EditFieldType<*>, triggerSource: EditTriggerSource){
        val list = valueRestoreMap[editFieldType] as? ArrayList<Pair<EditTriggerSource, *>> ?: return

        // 先把该类型数据删除
        list.removeAll {
            it.first == triggerSource
        }

        if(list.size == 1){
            valueRestoreMap.remove(editFieldType)
        }else{
            valueRestoreMap[editFieldType] = list
        }
    }

    /**
     * Undoes triggerSource's change. E.g. [B:9, A:8, orig:5]: restoring B returns OK with 8;
     * restoring A next returns OK with 5 and clears the field. Restoring A while B is still on top
     * returns NO_DATA, since the shown value stays B's 9.
     */
    override fun <T> restoreRestoreValue(
        editFieldType: EditFieldType<T>,
        triggerSource: EditTriggerSource
    ): RestoreValue<T> {
        val list = valueRestoreMap[editFieldType] as? ArrayList<Pair<EditTriggerSource, T?>> ?: return RestoreValue(
            RestoreValue.RESULT_NO_DATA,null
        )
        val lastIndex = list.size - 1
        var result:RestoreValue<T>? = null
        // Stops before the last index, so the original entry never matches and list[i + 1] always
        // exists.
        for(i in 0 until lastIndex){
            val p1 = list[i]
            val p2 = list[i + 1]
            if(p1.first == triggerSource){

                list.removeAt(i)
                if(i == 0){ // 如果是第一条数据就要往下一个做
                    result = RestoreValue(RestoreValue.RESULT_OK,p2.second)
                }else{ // 其他情况直接删除
                    result = RestoreValue(RestoreValue.RESULT_NO_DATA,null)
                }

                // With only the original left there is nothing more to undo, and a later save
                // starts a new history.
                if(list.size == 1){
                    valueRestoreMap.remove(editFieldType)
                }else{
                    valueRestoreMap[editFieldType] = list as ArrayList<Pair<EditTriggerSource, *>>
                }
                break
            }
        }
        // A source with no entry for this field yields NO_DATA.
        return result ?: RestoreValue(RestoreValue.RESULT_NO_DATA,null)
    }

    private val insiEffectParams = EditNotifyField<KMPEffectParams>(KMPEffectParams::class.java, EDIT_FIELD_INSI_EFFECT_PARAMS)
    /**
     * Getter and setter here read and write the EditNotifyField's value and add no logic of their
     * own.
     */
    override fun getKMPEffectParams(): KMPEffectParams? {
        return insiEffectParams.value
    }

    override fun setKMPEffectParams(effectParams: KMPEffectParams?) {
        insiEffectParams.value = effectParams
    }
    private val canvasEditKeyFrameParams = EditNotifyField<List<CanvasEditKeyFrameParameter>>(CanvasEditKeyFrameParameter::class.java, EDIT_FIELD_EDIT_KEY_FRAME_PARAMS)
    override fun setCanvasEditKeyFrameParamsValue(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        this.canvasEditKeyFrameParams.value = canvasEditKeyFrameParams
    }

    override fun getCanvasEditKeyFrameParamsValue(): List<CanvasEditKeyFrameParameter>?{
        return this.canvasEditKeyFrameParams.value
    }

    override fun <T> collectChangeNotify(triggerSource: EditTriggerSource, runnable: () -> T): T {
        return notifier.collectChangeNotify(triggerSource, runnable)
    }

    override fun getEditObserver(): ArrayList<IEditObserver> {
        return notifier.getEditObserver()
    }

    override fun <T> notifyFieldValueChange(editFieldType: EditFieldType<T>, value: T) {
        notifier.notifyFieldValueChange(editFieldType, value)
    }

    override fun registerEditObserver(editObserver: IEditObserver) {
        notifier.registerEditObserver(editObserver)
    }

    override fun setNotifyLock(lock: ReentrantLock) {
        notifier.setNotifyLock(lock)
    }

    override fun unregisterEditObserver(editObserver: IEditObserver) {
        notifier.unregisterEditObserver(editObserver)
    }
}
