package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

/**
 * The notifier defaults to a new SimpleEditNotifier for each instance. The recordCallbackCreator
 * has no default, so every caller must supply one.
 */
class BasicClipEditMetaData(
    notifier: SimpleEditNotifier = SimpleEditNotifier(),
    recordCallbackCreator: IRecordCallbackCreator
) :
    IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData,IEditNotifier{

    /**
     * The field keys are created once in the companion object, so every instance and caller shares
     * the same EditFieldType objects. Each key's type argument fixes the value type stored under
     * it. The list keys that use MutableList let holders change the list in place.
     */
    companion object {
        /**
         * boolean: 平面模式下是否开启 Horizon Correct
         */
        val EDIT_FIELD_ENABLE_PLANE_HORIZON_CORRECT =
            EditFieldType.createInstance<Boolean>("isEnablePlaneHorizonCorrect")

        /**
         * boolean: 球面模式下是否开启 Horizon Correct
         */
        val EDIT_FIELD_ENABLE_PLANE_SPHERE_CORRECT =
            EditFieldType.createInstance<Boolean>("isEnableSphereHorizonCorrect")

        /**
         * Underwater3FilterData: Underwater3滤镜数据
         */
        val EDIT_FIELD_UNDERWATER_3_FILTER_DATA =
            EditFieldType.createInstance<Underwater3FilterData>("underwater3FilterData")


        /**
         * List: 打点时间
         */
        val EDIT_FIELD_MARK_POINT_LIST =
            EditFieldType.createInstance<List<Double>>("markPointList")


        /**
         * InsBeautyFaceParams: 美颜参数
         */
        val EDIT_FIELD_INS_BEAUTY_FACE_PARAMS =
            EditFieldType.createInstance<InsBeautyFaceParams>("insBeautyFaceParams")

        /**
         * RectInfo: 裁切 Rect 信息
         */
        val EDIT_FIELD_RECT_INFO =
            EditFieldType.createInstance<RectInfo>("RectInfo")

        /**
         * PointF: 裁切平移 Translate
         */
        val EDIT_FIELD_CROP_TRANSLATE =
            EditFieldType.createInstance<PointF>("cropTranslate")

        /**
         * Float: 裁切 Rect 宽度
         */
        val EDIT_FIELD_CROP_RECT_WIDTH =
            EditFieldType.createInstance<Float>("cropRectWidth")

        /**
         * Float: 裁切缩放
         */
        val EDIT_FIELD_CROP_RECT_SCALE =
            EditFieldType.createInstance<Float>("cropRectScale")

        /**
         * Float: 裁切旋转
         */
        val EDIT_FIELD_CROP_RECT_ROTATE =
            EditFieldType.createInstance<Float>("cropRectRotate")

        /**
         * Ratio: 裁切比例
         */
        val EDIT_FIELD_CROP_RATIO =
            EditFieldType.createInstance<Ratio>("cropRatio")

        /**
         * Integer: 裁切标准旋转
         */
        val EDIT_FIELD_CROP_ROTATE_STANDARD =
            EditFieldType.createInstance<Int>("cropRotateStandard")

        /**
         * List<KMPPlayStateInterpolator>: PlayState Interpolator，注意是可变列表
         */
        val EDIT_FIELD_PLAYSTATE_INTERPOLATOR_LIST =
            EditFieldType.createInstance<MutableList<KMPPlayStateInterpolator>>("playStateInterpolatorList")

        /**
         * KMPEffectParams: 特效参数
         */
        val EDIT_FIELD_INSI_EFFECT_PARAMS =
            EditFieldType.createInstance<KMPEffectParams>("INSIEffectParams")


        /**
         * FloralBorderFilterData
         */
        val EDIT_FIELD_FLORAL_BORDER_FILTER =
            EditFieldType.createInstance<FloralBorderFilterData>("floralBorderFilter")

        /**
         * 强制刷新 EditTriggerSource
         */
        val EDIT_TRIGGER_SOURCE_OVERRIDE = EditTriggerSource.createInstance("base_override")

        /**
         * 关键帧画布编辑数据
         */
        val EDIT_FIELD_CANVAS_EDIT_KEY_FRAME_LIST = EditFieldType.createInstance<MutableList<CanvasEditKeyFrameParameter>>("canvasEditKeyFrameList")

        /**
         * This factory always uses the default notifier. Only the record-callback creator varies
         * between instances.
         */
        fun create(recordCallbackCreator: IRecordCallbackCreator) =
            BasicClipEditMetaData(recordCallbackCreator = recordCallbackCreator)
    }

    /**
     * This pairs a result code with a value. The value field is required even when there is no
     * data, so callers should check result before they trust value.
     */
    class RestoreValue<T>(val result: Int, val value: T) {
        companion object {
            /**
             * The codes are plain Ints and nothing restricts result to these two constants, so
             * compare against them by value.
             */
            const val RESULT_OK = 0
            const val RESULT_NO_DATA = 1
        }
    }

}
