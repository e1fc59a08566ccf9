/*
 * Applies a project output ratio, chosen from a fixed list of four, to every clip's crop
 * constraint, while keeping panoramic clip rotation intact across that change. init stores a weak
 * controller reference and registers an observer. When a change carries this editor's trigger
 * source, the observer zeroes the rotation of rotated non-UNPANORAMA clips before the change and
 * writes the saved value back afterwards. rotateMap carries those saved rotations between the two
 * callbacks.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.screenratio

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.rotate.IRotateEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.name

@Deprecated("This class is deprecated, use KMPScreenRatioEditor instead")
class RatioEditor : IRatioEditor {
    private lateinit var projectEditControllerRef: EditWeakRef<IRatioEditDependency>

    fun init(projectEditController: IRatioEditDependency) {
        projectEditControllerRef = EditWeakRef(projectEditController)

        // The observer is registered only here, so calling init is what enables the rotation save
        // and restore around ratio changes.
        notifyRotate()
    }

    /**
     * Saved rotateStandard per clip, keyed workName_index so clips sharing a work name stay apart;
     * entries are overwritten on each ratio change, never removed.
     */
    val rotateMap = HashMap<String, Int>()

    private val editObserver = object : IEditObserver {
        override fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {
            super.onBeforeChanged(triggerSource)
            // Only the first trigger source is checked, matched by name against this editor's
            // ratio trigger.
            if (triggerSource[0].name == EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO.name) {
                val projectEditController = projectEditControllerRef.get() ?: return
                projectEditController.editMetaDataListValue
                    .forEachIndexed { index, data ->
                        if (data is IRotateEditor) {

                            val key = "${data.work.name}_$index"
                            val rotateStandard = data.rotateStandard
                            // Every rotate-capable clip is recorded, even at 0. For example, a
                            // panoramic clip of work a at index 0 rotated 90 is stored as 90 under
                            // a_0, then set to 0 for the change.
                            rotateMap[key] = rotateStandard
                            if (rotateStandard != 0) {
                                //如果当前clip有rotate,并且是全景
                                if (data.work.fileType != FileType.UNPANORAMA) {
                                    //强制修改成rotate=0
                                    data.rotateStandard = 0
                                }
                            }


                        }
                    }

            }

        }

        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
            super.onAfterChanged(triggerSource)
            if (triggerSource[0].name == EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO.name) {
                val projectEditController = projectEditControllerRef.get() ?: return
                projectEditController.editMetaDataListValue
                    ?.forEachIndexed { index, data ->
                        if (data is IRotateEditor) {
                            val key = "${data.work.name}_$index"
                            // A missing key counts as 0, which skips the restore.
                            val rotate = rotateMap[key] ?: 0
                            if (rotate != 0) {
                                //第一轮已经把全景clip的rotate设置为0了,这里重置回去
                                if (rotate != data.rotateStandard) {
                                    //如果当前clip有rotate,并且是全景
                                    if (data.work.fileType != FileType.UNPANORAMA) {
                                        //恢复原来的rotate
                                        data.rotateStandard = rotate
                                    }
                                }
                            }

                        }
                    }

            }
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
        }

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
        projectEditController.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO) {
            projectEditController.ratioValue = screenRatio

            //设置cropRatio
            projectEditController.editMetaDataListValue.forEach {
                if (it is IConstraintEditor) {
                    // Unlike PlayerRatioEditor, every constraint-capable clip gets the ratio
                    // without any check against its own ratio list.
                    it.setConstraintRatio(screenRatio, true)
                }
            }
        }
    }

    override fun getScreenRatioDefault(): Ratio {
        // The default is 16:9, which is in the supported list.
        return Ratio(16, 9)
    }

    override fun getSupportedRatioList(): List<Ratio> {
        return arrayListOf(
            Ratio(9, 16),
            Ratio(1, 1),
            Ratio(16, 9),
            Ratio(235, 100)
        )
    }

    private fun notifyRotate() {
        val projectEditController = projectEditControllerRef.get() ?: return
        projectEditController.registerEditObserver(editObserver)


    }

    companion object {
        /**
         * Built from the same string as PlayerRatioEditor's trigger source, and compared by name
         * in the observer.
         */
        val EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO =
            EditTriggerSource.createInstance("ProjectRatioEditor.setScreenRatio")
    }
}
