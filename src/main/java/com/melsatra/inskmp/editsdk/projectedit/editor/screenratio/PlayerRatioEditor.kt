/*
 * Chooses and applies the project's output aspect ratio based on what the first clip allows,
 * reaching the controller through a weak reference that init sets. getSupportedRatioList derives
 * candidates from the first clip's work. getScreenRatioDefault maps that clip's constraint ratio
 * onto those candidates. setScreenRatio writes the project ratio and passes it on to clips that
 * list it, and resetToDefaultData chains the default into it. init must run before any other call,
 * because the reference is lateinit.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.screenratio

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.fileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.isInstaMedia
import com.melsatra.inskmp.editsdk.work.v2.rotateDegreeOriginal

@Deprecated("This class is deprecated, use ScreenRatioEditor instead")
class PlayerRatioEditor : IRatioEditor {

    /**
     * Weak, so this editor does not keep the controller alive; each method returns early or falls
     * back when get() yields null.
     */
    private lateinit var projectEditControllerRef: EditWeakRef<IRatioEditDependency>

    fun init(projectEditController: IRatioEditDependency) {
        this.projectEditControllerRef = EditWeakRef(projectEditController)


    }

    /**
     * 恢复到初始默认状态
     */
    fun resetToDefaultData() {
        val screenRatioDefault = getScreenRatioDefault()
        setScreenRatio(screenRatioDefault)
    }


    override fun setScreenRatio(screenRatio: Ratio) {
        val projectEditController = projectEditControllerRef.get() ?: return
        // Changes made inside the block are reported together under the trigger source defined
        // below.
        projectEditController.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO) {
            projectEditController.ratioValue = screenRatio

            //设置cropRatio
            projectEditController.editMetaDataListValue.forEach {
                if (it is IConstraintEditor) {
                    val constraintRatioList = it.getConstraintRatioList(true)
                    if (constraintRatioList.isEmpty()) return@forEach
                    for (ratio in constraintRatioList) {
                        // A clip gets the new crop ratio only when its own list holds an entry
                        // whose first two values equal w and h. For example, 16:9 reaches a clip
                        // listing [16, 9] but not one listing only [9, 16].
                        if (ratio[0] == screenRatio.w && ratio[1] == screenRatio.h) {
                            it.setConstraintRatio(screenRatio, true)
                            break
                        }
                    }

                }

            }
        }
    }

    override fun getScreenRatioDefault(): Ratio {
        val supportedRatioList = getSupportedRatioList()
        val projectEditController = projectEditControllerRef.get()
        val clipEditMetaData = projectEditController?.editMetaDataListValue?.first()

        // 以第一个clip的约束比例为基础,不在支持列表中时取最接近的支持比例
        var screenRatio = clipEditMetaData?.constraintRatioValue?.let { ratio ->
            var tempRatio: Ratio? = ratio
            // A first-clip ratio that is not supported is replaced by the nearest supported one;
            // if none is found the result stays null and the fallback below applies.
            if (!supportedRatioList.contains(ratio)) {
                val ratioNearest = Ratio.getRatioNearest(
                    ratio.toArray(),
                    supportedRatioList.map { tRatio -> tRatio.toArray() })
                tempRatio = ratioNearest?.let { Ratio.from(ratioNearest) }
            }

            //切换竖直方向
            tempRatio?.also {
                // A content rotation of 90 or 270 swaps the sides, so 16:9 becomes 9:16.
                if (((clipEditMetaData?.contentRealRotate ?: 0) % 180) != 0) {
                    tempRatio = Ratio(it.h, it.w)
                }
            }

            tempRatio
        }
        if (screenRatio == null) {
            // The supported list is empty when the controller is gone or has no constraint
            // editors, hence the 9:16 last resort.
            screenRatio = supportedRatioList.getOrElse(0) { Ratio(9, 16) }
        }
        return screenRatio




    }

    override fun getSupportedRatioList(): List<Ratio> {
        val projectEditController = projectEditControllerRef.get() ?: return emptyList()
        val constraintRatioEditorList = projectEditController.constraintRatioEditorList
        if (constraintRatioEditorList.isEmpty()) {
            return emptyList()
        }
        val clipEditMetaData = projectEditController.editMetaDataListValue.first()
        val work = clipEditMetaData.work

        // PLANE works take their ratios from ViewModeUtils, swapped for insta media whose original
        // rotation is an odd multiple of 90; other works use the first constraint editor's list.
        val constraintRatioList: List<Ratio> = if (work.fileRenderParseType == FileRenderParseType.PLANE) {
            val clipList = ViewModeUtils.getRatioList(work, false)
            clipList.map {
                if (work.isInstaMedia && work.rotateDegreeOriginal % 180 != 0) {
                    Ratio(it[1], it[0])
                } else {
                    Ratio(it[0], it[1])
                }
            }
        } else {
            val clipList = constraintRatioEditorList[0].getConstraintRatioList()
            //过滤出 size>1 的ratio
            clipList.filter {
                it.size > 1
            }.map {
                Ratio(it[0], it[1])
            }
        }
        return constraintRatioList
    }




    companion object {


        val EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO =
            EditTriggerSource.createInstance("ProjectRatioEditor.setScreenRatio")


    }
}
