/*
 * Keeps a clip's dashboard state: the selected DashBoardType and a map from each type to its
 * DashBoardSetting, both held in EditNotifyField objects bound to the dependency as notifier. init
 * builds those fields from the editor config, and each setter makes its change inside
 * collectChangeNotify under its own trigger source. The observer registered in initObserver reacts
 * when the first source is the type field: it updates the stabilizer's roll-angle need and clears
 * the previous type's config. The dependency's dynamicMotionBlurEnableValue is recomputed from the
 * current type's motion blur config after init, reset, type changes and bulk loads.
 * toDashBoardViewDecoration turns the current state into a view decoration only when the dashboard
 * is on, has a config and has local template data.
 */
package com.melsatra.inskmp.business.editor.dashBoard

import com.melsatra.inskmp.business.dashBoard.DashBoardTemplatePolicy
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardSpeedDataCallback
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardUrlGetter
import com.melsatra.inskmp.business.dashBoard.callback.IDashBoardWebViewCallback
import com.melsatra.inskmp.business.dashBoard.utils.DashBoardJsonObject
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardConfig
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardRegion
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardSetting
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum
import com.melsatra.inskmp.business.editor.dashBoard.globalApply.DashBoardGlobalApplyClipInfo
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicMotionBlurConfig
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.isSupportDashBoard
import com.melsatra.inskmp.editsdk.work.v2.cameraType

class KMPDashBoardEditor :
    BaseClipEditor<IKMPDashBoardEditDependency, DashBoardEditorConfig>(),
    IKMPDashBoardEditor {
    /**
     * Set only in init, so init must run before any getter or setter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var curDashBoardType: EditNotifyField<DashBoardType>
    /**
     * Entries are created lazily by the setters, and most setters change the stored
     * DashBoardSetting in place rather than assigning a new map.
     */
    private lateinit var dashBoardEditDataMap: EditNotifyField<HashMap<DashBoardType, DashBoardSetting>>
    /**
     * The type the observer last recorded; on the next type change, this type's config is cleared.
     */
    private var lastDashBoardType: DashBoardType = DashBoardType()

    companion object {
        // The observer compares the first trigger source against this field's triggerSource to
        // detect type changes.
        val EDIT_FIELD_DASH_BOARD_TYPE: EditFieldType<DashBoardType> =
            EditFieldType.createInstance("dash_board_type")
        val EDIT_FIELD_DASH_BOARD_EDIT_DATA_MAP: EditFieldType<HashMap<DashBoardType, DashBoardSetting>> =
            EditFieldType.createInstance("dash_board_edit_data_map")
        // Each setter passes its own trigger source to collectChangeNotify.
        val TRIGGER_SOURCE_SET_DASH_BOARD_TYPE: EditTriggerSource =
            EditTriggerSource.createInstance("setDashBoardType")
        val TRIGGER_SOURCE_SET_DASH_BOARD_CONFIG: EditTriggerSource =
            EditTriggerSource.createInstance("setDashBoardConfig")
        val TRIGGER_SOURCE_SET_DASH_BOARD_OFFSET: EditTriggerSource =
            EditTriggerSource.createInstance("setDashBoardOffset")
        val TRIGGER_SOURCE_SET_DASH_BOARD_THEME_TYPE: EditTriggerSource =
            EditTriggerSource.createInstance("setDashBoardThemeType")
        val TRIGGER_SOURCE_SET_DASH_BOARD_SETTING: EditTriggerSource =
            EditTriggerSource.createInstance("setDashBoardSetting")
        val TRIGGER_SOURCE_SET_DASHBOARD_DYNAMIC_MOTION_BLUR_CONFIG: EditTriggerSource =
            EditTriggerSource.createInstance("set_dashboard_dynamic_motion_blur_config")
        val TRIGGER_SOURCE_SET_DASH_BOARD_EDIT_DATA: EditTriggerSource =
            EditTriggerSource.createInstance("setDashBoardEditData")
    }

    override fun init(dependency: IKMPDashBoardEditDependency, editorConfig: DashBoardEditorConfig) {
        super.init(dependency, editorConfig)


        // The cast throws ClassCastException if the dependency is not an IEditNotifier; after it,
        // the dependency can be passed as the notifier to createInstance.
        dependency as IEditNotifier
        this.curDashBoardType = EditNotifyField.createInstance(
            EDIT_FIELD_DASH_BOARD_TYPE,
            dependency,
            editorConfig.dashBoardEditData.curDashBoardType
        )
        this.dashBoardEditDataMap = EditNotifyField.createInstance(
            EDIT_FIELD_DASH_BOARD_EDIT_DATA_MAP,
            dependency,
            editorConfig.dashBoardEditData.editDataMap
        )

        // Starts equal to the loaded type, so the first type change clears the config of the type
        // the project opened with.
        this.lastDashBoardType = editorConfig.dashBoardEditData.curDashBoardType
        // Must follow the field setup, because the sync reads both lateinit fields.
        syncDynamicMotionBlurEnableFromCurrentType()
    }

    override fun initObserver() {
        // Without this registration, type changes neither update the stabilizer parameters nor
        // clear the old type's config.
        dependency?.registerEditObserver(editObserver)
    }

    override fun resetToDefaultData() {
        // Unlike the setters, the reset assigns directly, with no collectChangeNotify block or
        // trigger source.
        dashBoardEditDataMap.value = hashMapOf()
        curDashBoardType.value = DashBoardType()

        syncDynamicMotionBlurEnableFromCurrentType()
    }

    override fun verifyData() {
        // 工程打开校验数据正确性
        // 1. type 及各项数据有没有正确对应的本地模板数据，没有的话重置为默认值（type=0，各项数据默认值）
        if (!isCurTypeLocalDataExist()) {
            // Runs when a project opens: if the repository has no local template data for the
            // current type, or there is no work, the map is emptied and the type returns to
            // DashBoardType().
            resetToDefaultData()
        }
    }

    private fun isCurTypeLocalDataExist(): Boolean {
        // Gives false when work is null, which makes verifyData reset and
        // toDashBoardViewDecoration return null.
        return work?.run {
            INSKMPEditSDKMgr.getDependency().getDashBoardRepository().isLocalDataExist(
                this,
                curDashBoardType.value
            )
        } ?: false
    }

    override fun supportDashBoard(): WorkSupportTypeEnum {
        // The return inside run leaves supportDashBoard itself. No work, a work without dashboard
        // support, or a null dependency all give UNSUPPORTED_FOR_WORK; otherwise the dependency's
        // supportBasicEdit is returned.
        return work?.run {
            if (!this.isSupportDashBoard())
                return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK

            dependency?.run {
                supportBasicEdit
            } ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK

        } ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }

    override fun getSupportDashBoardTypeList(): List<DashBoardType> {
        // An unsupported work yields an empty list, so getDashBoardTypeDefault then falls back to
        // DashBoardType().
        if (!supportDashBoard().isSupported()) {
            return listOf()
        }

        return work?.run {
            val ret = mutableListOf<DashBoardType>()
            val hasGps = this.hasGpsList()
            val cameraType =  CameraType.getForType(this.cameraType)
            val hasCfmoto = this.hasCfMotoList()

            // A CFMOTO list takes precedence over the TBOX case, which also needs an X3 camera. In
            // either case the list holds only that channel, and only when GPS data exists. For
            // example, a work with a CFMOTO list but no GPS gives an empty list.
            if (hasCfmoto) {
                // 仅显示“CFMOTO”本地渠道。
                if (hasGps) {
                    ret.add(DashBoardType(DashBoardChannel.CFMOTO.index))
                }
            } else if (cameraType == CameraType.X3 && this.hasTBoxList()) {
                // 仅显示“TBOX”本地渠道。
                if (hasGps) {
                    ret.add(DashBoardType(DashBoardChannel.TBOX.index))
                }
            } else {
                // 1. 自带数据
                if (hasGps) {
                    // In the general case, ASSET_GPS comes first and only with GPS; the fixed
                    // channels below are added regardless of GPS.
                    ret.add(DashBoardType(DashBoardChannel.ASSET_GPS.index))
                }
                // 2. 本地数据
                ret.add(DashBoardType(DashBoardChannel.GARMIN.index, DashBoardRegion.CHINA.index))
                ret.add(DashBoardType(DashBoardChannel.GARMIN.index, DashBoardRegion.GLOBAL.index))
                ret.add(
                    DashBoardType(
                        DashBoardChannel.IGPSPORT.index,
                        DashBoardRegion.CHINA.index
                    )
                )
                ret.add(
                    DashBoardType(
                        DashBoardChannel.IGPSPORT.index,
                        DashBoardRegion.GLOBAL.index
                    )
                )
                ret.add(DashBoardType(DashBoardChannel.COROS.index))
                ret.add(DashBoardType(DashBoardChannel.PHONE_GPS.index))
                ret.add(DashBoardType(DashBoardChannel.LOCAL_IMPORT.index))
                ret.add(DashBoardType(DashBoardChannel.HUAWEI_HEALTH.index))
                ret.add(DashBoardType(DashBoardChannel.STRAVA.index))
                ret.add(DashBoardType(DashBoardChannel.MAGENE.index, DashBoardRegion.CHINA.index))
                ret.add(DashBoardType(DashBoardChannel.MAGENE.index, DashBoardRegion.GLOBAL.index))
                ret.add(DashBoardType(DashBoardChannel.SUUNTO.index, DashBoardRegion.CHINA.index))
                ret.add(DashBoardType(DashBoardChannel.SUUNTO.index, DashBoardRegion.GLOBAL.index))
            }

            // Order is insertion order, which is the order the type list is offered in.
            ret

        } ?: listOf()
    }

    override fun setDashBoardType(type: DashBoardType) {
        // No-op without a dependency. The sync runs in the same block so the motion blur flag
        // follows the new type; the observer then clears the previous type's config.
        dependency?.collectChangeNotify(TRIGGER_SOURCE_SET_DASH_BOARD_TYPE) {
            this.curDashBoardType.value = type

            syncDynamicMotionBlurEnableFromCurrentType()
        }
    }

    override fun getDashBoardType(): DashBoardType {
        return curDashBoardType.value
    }

    override fun isDashBoardOn(): Boolean {
        // Both conditions are needed. For example, a non-NONE channel whose config has template
        // "none" counts as off.
        return getDashBoardType().channel != DashBoardChannel.NONE.index && !isNoneTemplate()
    }

    override fun getDashBoardTypeDefault(): DashBoardType {
        // Candidate types come from the supported list, so an unsupported work or an empty list
        // gives DashBoardType() at once.
        val supportList = getSupportDashBoardTypeList()
        if (supportList.isEmpty())
            return DashBoardType()

        // Each return inside let leaves the function directly. For example, if the list has
        // PHONE_GPS and ASSET_GPS but the repository has no PHONE_GPS data, ASSET_GPS is returned.
        // With neither GPS channel nor LOCAL_IMPORT data, DashBoardType() is returned.
        return work?.let { w ->

            // 按照渠道优先级 TBOX > CFMOTO > Phone GPS本地数据 > Asset GPS自带数据 > 本地Local数据 > 无仪表盘数据
            if (supportList.any {
                    it.channel == DashBoardChannel.TBOX.index
                }) {
                return DashBoardType(DashBoardChannel.TBOX.index)
            }
            if (supportList.any {
                    it.channel == DashBoardChannel.CFMOTO.index
                }) {
                return DashBoardType(DashBoardChannel.CFMOTO.index)
            }
            if (supportList.any {
                    it.channel == DashBoardChannel.PHONE_GPS.index
                } && INSKMPEditSDKMgr.getDependency().getDashBoardRepository().isLocalDataExist(
                    w, DashBoardType(DashBoardChannel.PHONE_GPS.index)
                )
            ) {
                return DashBoardType(DashBoardChannel.PHONE_GPS.index)
            }
            if (supportList.any {
                    it.channel == DashBoardChannel.ASSET_GPS.index
                }) {
                return DashBoardType(DashBoardChannel.ASSET_GPS.index)
            }
            if (supportList.any {
                    it.channel == DashBoardChannel.LOCAL_IMPORT.index
                } && INSKMPEditSDKMgr.getDependency().getDashBoardRepository().isLocalDataExist(
                    w, DashBoardType(DashBoardChannel.LOCAL_IMPORT.index)
                )
            ) {
                return DashBoardType(DashBoardChannel.LOCAL_IMPORT.index)
            }
            DashBoardType()

        } ?: DashBoardType()
    }

    override fun setDashBoardConfig(type: DashBoardType, config: String) {
        (dependency ?: return).apply {
            // An unchanged config returns before collectChangeNotify, so no notification is
            // collected. With no entry, null never equals the string, so even setting "" on a
            // missing type creates a new empty setting.
            if (dashBoardEditDataMap.value[type]?.config == config)
                return

            collectChangeNotify(TRIGGER_SOURCE_SET_DASH_BOARD_CONFIG) {
                // A missing entry is inserted into the map before being changed, so the new
                // setting is kept.
                val dataItem = dashBoardEditDataMap.value[type] ?: DashBoardSetting().also {
                    dashBoardEditDataMap.value[type] = it
                }

                // 2. 修改当前类型的配置信息
                dataItem.config = config
            }
        }
    }

    override fun getDashBoardConfig(type: DashBoardType): String {
        // Gives "" for a type with no entry, which toDashBoardViewDecoration treats as having no
        // config.
        return dashBoardEditDataMap.value[type]?.config ?: ""
    }

    override fun setDashBoardOffset(type: DashBoardType, offset: Double) {
        (dependency ?: return).apply {
            // Unlike the config setter, there is no equality check here, so an identical offset
            // still goes through collectChangeNotify.
            collectChangeNotify(TRIGGER_SOURCE_SET_DASH_BOARD_OFFSET) {
                val dataItem = dashBoardEditDataMap.value[type] ?: DashBoardSetting().also {
                    dashBoardEditDataMap.value[type] = it
                }

                // 2. 修改当前类型的偏移信息
                dataItem.offset = offset
            }
        }
    }

    override fun getDashBoardOffset(type: DashBoardType): Double {
        // Gives 0.0 for a type with no entry.
        return dashBoardEditDataMap.value[type]?.offset ?: 0.0
    }

    override fun setDashBoardThemeType(type: DashBoardType, themeType: KMPDashBoardThemeType) {
        (dependency ?: return).apply {
            collectChangeNotify(TRIGGER_SOURCE_SET_DASH_BOARD_THEME_TYPE) {
                val dataItem = dashBoardEditDataMap.value[type] ?: DashBoardSetting().also {
                    dashBoardEditDataMap.value[type] = it
                }
                dataItem.themeType = themeType
            }
        }
    }

    override fun getDashBoardThemeType(type: DashBoardType): KMPDashBoardThemeType {
        // Gives GENERAL for a type with no entry.
        return dashBoardEditDataMap.value[type]?.themeType ?: KMPDashBoardThemeType.GENERAL
    }

    override fun setDashBoardSetting(type: DashBoardType, setting: DashBoardSetting) {
        (dependency ?: return).apply {
            collectChangeNotify(TRIGGER_SOURCE_SET_DASH_BOARD_SETTING) {
                // Stores the passed object itself, so later changes the caller makes to it appear
                // in the map. The flag is updated only when the type is the current one.
                dashBoardEditDataMap.value[type] = setting
                if (type == curDashBoardType.value) {
                    dynamicMotionBlurEnableValue = setting.motionBlurConfig?.enabled == true
                }
            }
        }
    }

    override fun getDashBoardSetting(type: DashBoardType): DashBoardSetting {
        return dashBoardEditDataMap.value[type]?.copy() ?: DashBoardSetting()
    }

    override fun setDashBoardDynamicMotionBlurConfig(config: KMPDynamicMotionBlurConfig?) {
        (dependency ?: return).apply {
            // Captured before the block, so the config binds to the type that is current at call
            // time.
            val boundType = curDashBoardType.value
            collectChangeNotify(TRIGGER_SOURCE_SET_DASHBOARD_DYNAMIC_MOTION_BLUR_CONFIG) {
                // run returns the assignment's Unit, so the elvis branch runs only when the type
                // has no entry; it then inserts a new setting holding the config.
                dashBoardEditDataMap.value[boundType]?.run {
                    motionBlurConfig = config
                } ?: DashBoardSetting().apply {
                    motionBlurConfig = config
                    dashBoardEditDataMap.value[boundType] = this
                }

                // A null config, or one not enabled, sets the flag to false.
                dynamicMotionBlurEnableValue = (config?.enabled == true)
            }
        }
    }

    override fun getDashBoardDynamicMotionBlurConfig(): KMPDynamicMotionBlurConfig? {
        // Reads only the current type's entry; it is null when that entry or its config is
        // missing.
        return dashBoardEditDataMap.value[curDashBoardType.value]?.motionBlurConfig
    }

    override fun setDashboardEditData(editData: DashBoardEditData) {
        (dependency ?: return).apply {
            collectChangeNotify(TRIGGER_SOURCE_SET_DASH_BOARD_EDIT_DATA) {

                // Both fields are replaced with the passed objects. The sync comes last because
                // the flag depends on both the type and the map.
                curDashBoardType.apply {
                    value = editData.curDashBoardType
                }
                dashBoardEditDataMap.apply {
                    value = editData.editDataMap
                }

                syncDynamicMotionBlurEnableFromCurrentType()
            }
        }
    }

    override fun getDashBoardEditData(): DashBoardEditData {
        // Builds new objects from copy() of the type and of each key and value, spread into a new
        // HashMap.
        return DashBoardEditData(
            this.curDashBoardType.value.copy(),
            hashMapOf(
                *this.dashBoardEditDataMap.value.map { (key, value) ->
                    key.copy() to value.copy()
                }.toTypedArray()
            )
        )
    }

    /**
     * Each guard gives null: dashboard off, empty config, then no local template data.
     */
    override fun toDashBoardViewDecoration(): IKMPViewDecoration? {
        if (!isDashBoardOn())
            return null

        // 无仪表盘配置数据
        if (getDashBoardConfig().isEmpty())
            return null

        // 没有本地对应type的模板数据
        if (!isCurTypeLocalDataExist())
            return null

        // Builds a lambda and invokes it at once. The non-null dependency is rebound as
        // dependency, so the callbacks use it. The two providers are null when the dependency does
        // not implement them.
        return ((dependency ?: return null).let { dp -> {
            val dependency = dp
            val arDashBoardOffsetProvider = dp as? IArDashBoardOffsetProvider
            val arDashBoardFrameAnimationProvider = dp as? IArDashBoardFrameAnimationProvider

            INSKMPEditSDKMgr.getDependency().getDashBoardViewDecoration(
                DashBoardConfig(
                    getDashBoardType(),
                    getDashBoardSetting(),
                    dashBoardWebViewCallback = object : IDashBoardWebViewCallback {
                        override fun onUpdateSetting(newConfig: String) {
                            // Config changes made in the web view go back through
                            // setDashBoardConfig, so they are notified like edits made in code.
                            setDashBoardConfig(config = newConfig)
                        }

                        override fun onCloseDashboard() {
                            // Closing stores an empty config and leaves the type unchanged.
                            setDashBoardConfig(config = "")
                        }
                    },
                    urlGetter = object : IDashBoardUrlGetter {
                        override fun getMaskUrl(widgetEnumList: List<KMPDashboardWidgetEnum>): String {
                            return dependency.getMaskUrl(widgetEnumList)
                        }
                    },
                    arOffsetProvider = arDashBoardOffsetProvider,
                    frameAnimationProvider = arDashBoardFrameAnimationProvider,
                    dashBoardSpeedCallback = object : IDashBoardSpeedDataCallback {
                        override fun onDashBoardSpeedDataReady(speedDataList: Map<Int, Float>) {
                            // Speed data from the dashboard is stored on the dependency as
                            // dynamicMotionBlurSpeedMap.
                            dependency.dynamicMotionBlurSpeedMap = speedDataList
                        }
                    }
                )
            )
        } }).invoke()
    }

    override fun toDashBoardGlobalApplyClipInfo(): DashBoardGlobalApplyClipInfo? {
        // Gives null when there is no work or no dependency. The clip id is the dependency's id,
        // and the edit data comes from getDashBoardEditData.
        val w = this.work ?: return null

        return this.dependency?.run {
            this.id
        }?.let {
            DashBoardGlobalApplyClipInfo(
                work = w,
                clipId = it,
                curDashBoardEditData = getDashBoardEditData()
            )
        }

    }

    override fun getHiddenTemplateList(
        dashBoardType: DashBoardType,
        dashBoardThemeType: KMPDashBoardThemeType,
        isMultiView: Boolean
    ): List<String> {
        // Gives an empty list without a work; otherwise DashBoardTemplatePolicy decides.
        val work = work ?: return listOf()

        return DashBoardTemplatePolicy.computeHiddenTemplateList(
            work, dashBoardType, dashBoardThemeType, isMultiView
        )
    }

    private fun syncDynamicMotionBlurEnableFromCurrentType() {
        // Without a dependency, nothing happens. The flag is true only when the current type has a
        // setting whose motionBlurConfig is enabled; a missing entry or config gives false.
        val dp = dependency ?: return
        dp.dynamicMotionBlurEnableValue =
            (dashBoardEditDataMap.value[curDashBoardType.value]?.motionBlurConfig?.enabled == true)
    }

    // 配置为none时，在剪辑上认为仪表盘处在关闭状态
    private fun isNoneTemplate(): Boolean {
        // Reads the "template" item of the config, and the value "none" marks the dashboard as
        // closed.
        val config = getDashBoardConfig()
        val template = DashBoardJsonObject.getDashBoardSettingItem(config, "template")
        return template == "none"
    }

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {

            // Only the first trigger source is inspected, and only the type field is handled.
            when (triggerSource[0]) {
                KMPDashBoardEditor.EDIT_FIELD_DASH_BOARD_TYPE.triggerSource -> {
                    // apply returns the dependency, so the return runs only when the dependency is
                    // null, which skips the config clearing and the lastDashBoardType update.
                    dependency?.apply {
                        stabilizerUpdateParamsValue =
                            stabilizerUpdateParamsValue.copy(
                                isStabilizerNeedRollAngle = DashBoardChannel.isNeedRollAngle(this@KMPDashBoardEditor.getDashBoardType().channel)
                            )
                    } ?: return

                    // 切换类型时清空上一类型的配置
                    if (lastDashBoardType.channel != DashBoardChannel.NONE.index) {
                        // For example, switching from GARMIN to COROS sets GARMIN's config to ""
                        // before COROS is recorded. This is skipped when the last type had the
                        // NONE channel.
                        setDashBoardConfig(lastDashBoardType, "")
                    }
                    lastDashBoardType = curDashBoardType.value
                }
                else -> {}
            }
        }

        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            // Both this and onBeforeChanged only delegate to the interface's default.
            super.onAfterChanged(sources)
        }

        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }
    }
}
