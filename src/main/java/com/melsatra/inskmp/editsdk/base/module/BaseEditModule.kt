package com.melsatra.inskmp.editsdk.base.module

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.config.IClipEditModuleConfig
import com.melsatra.inskmp.editsdk.base.module.config.IEditModuleConfig
import com.melsatra.inskmp.editsdk.base.module.config.INodeEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSEffectModel
import com.melsatra.inskmp.editsdk.projectedit.base.transition.Transition
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.utils.MapEntry
import com.melsatra.inskmp.foundation.log.LogUtil

abstract class BaseEditModule<
        T : IEditModuleConfig<U>,
        Y : INodeEditModuleConfig<O>,
        P : IClipEditModuleConfig<K>,
        U : IEditBean,
        O : INodeEditBean,
        K : IClipEditBean>(open val basicEditMetaData: BasicEditMetaData) : IEditMetaData {

    var isInited = false
        private set

    /**
     * `lateinit`: reading it through `originEditModuleConfig` before `init` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var moduleConfig: T

    protected val originEditModuleConfig: T
        get() = moduleConfig

    /**
     * 初始化
     * -
     * */
    open fun init(moduleConfig: T) {
        this.moduleConfig = moduleConfig

        basicEditMetaData.init(
            moduleConfig.editBean.insBasicEditBean,
            moduleConfig.workList,
            MutableList(moduleConfig.workList.size) {
                // Every slot gets the same `recordCallbackCreator` value, one per entry of
                // `workList`.
                INSKMPEditSDKMgr.dependency.recordCallbackCreator
            },
        )

        // 初始化后nodeEditMetaDataListValue，就只有BaseNodeEditModule对象了
        basicEditMetaData.setNodeEditMetaDataListValue(basicEditMetaData.getNodeEditMetaDataListValue().mapIndexed { index, nodeEditMetaData ->
            val nodeEditBean = moduleConfig.editBean.nodeEditBeanList.getOrNull(index)
                ?: run {
                    // Every node entry needs a bean at the same index. In debug builds a shorter
                    // `nodeEditBeanList` throws; otherwise it logs and aborts `init`.
                    val msg = "nodeEditBeanList size valid, size:${moduleConfig.editBean.nodeEditBeanList.size}, but index:$index"
                    if (INSKMPEditSDKMgr.isEnableDebug) {
                        throw RuntimeException(msg)
                    } else {
                        LogUtil.e(this::class.simpleName ?: "", "module nodeEditBeanList input is invalid")
                    }
                    // This `return` leaves `init` itself, not just the lambda, because
                    // `mapIndexed` is inline. The node list is then never replaced, no editor is
                    // built, observers are not set up and `isInited` stays false.
                    return
                }
            // Assumes every entry set up by `basicEditMetaData.init` is a `BasicNodeEditMetaData`;
            // any other type throws `ClassCastException` here.
            val module: BaseNodeEditModule<Y, P, O, K> = createNodeEditModule(nodeEditMetaData as BasicNodeEditMetaData)

            // The cast to `O` is erased and unchecked here, so a wrong bean type only fails later,
            // where it is used as `O`.
            @Suppress("UNCHECKED_CAST")
            val config: Y = createNodeEditModuleConfig(nodeEditBean as O, moduleConfig)
            module.init(config)
            module
        })

        // Order matters. Node modules are swapped in above, then editors are built, then linked,
        // then verified, and only then observed.
        initProjectEditor(moduleConfig)

        // 第三轮，初始化project的流转关系
        initProjectEditorStream(moduleConfig)

        // 校验数据
        verifyDataInternal()

        // 第四轮，初始化各个节点的观察者
        nodeModuleList.forEach {
            // Node observers are set up before editor observers.
            it.initNodeEditModuleObserverInternal()
        }
        getProjectEditorSet().forEach {
            it.initObserver()
        }

        // Set only after every step above has finished. An early return or exception leaves it
        // false.
        isInited = true
    }

    /**
     * Verification runs nodes first, then each project editor, then the module-wide check. Calling
     * this before `init` throws, because `moduleConfig` is still unset.
     */
    internal fun verifyDataInternal() {
        nodeModuleList.forEach { it.verifyDataInternal() }
        getProjectEditorSet().forEach { it.verifyData() }
        verifyData(moduleConfig = moduleConfig)
    }

    /**
     * This list is rebuilt from the metadata list on every read. Entries that are not
     * `BaseNodeEditModule` are silently dropped, so it is empty until `init` has swapped the list.
     */
    @Suppress("UNCHECKED_CAST")
    internal val nodeModuleList: List<BaseNodeEditModule<Y, P, O, K>>
        get() = basicEditMetaData.getNodeEditMetaDataListValue().mapNotNull { it as? BaseNodeEditModule<Y, P, O, K> }

    abstract fun createNodeEditModule(data: BasicNodeEditMetaData): BaseNodeEditModule<Y, P, O, K>

    /**
     * 创建-Node初始化所需Config
     * -
     * */
    abstract fun createNodeEditModuleConfig(nodeEditBean: O, moduleConfig: T): Y

    /**
     * 初始化业务对本模块投影
     * -
     * */
    abstract fun initProjectEditor(moduleConfig: T)

    /**
     * 初始化业务对本模块投影间
     * -
     * */
    abstract fun initProjectEditorStream(moduleConfig: T)

    /**
     * 校验数据
     * -
     * */
    abstract fun verifyData(moduleConfig: T)

    /**
     * 获取根Bean
     * -
     * */
    abstract fun getEditBean(): U

    /**
     * 获取编辑投影集合
     * -
     * */
    abstract fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>>

    /**
     * 封装BasicEditMetaData
     * -
     * */

    override fun observeNode(nodeObserver: IProjectEditObserver) = basicEditMetaData.observeNode(nodeObserver)

    /**
     * Like `observeNode`, each `IEditMetaData` member here forwards to `basicEditMetaData`. This
     * class keeps no edit state of its own beyond the config and the init flag.
     */
    override fun removeNodeObserver(observer: IProjectEditObserver) = basicEditMetaData.removeNodeObserver(observer)

    override fun registerEditObserver(editObserver: IEditObserver) = basicEditMetaData.registerEditObserver(editObserver)

    override fun unregisterEditObserver(editObserver: IEditObserver) = basicEditMetaData.unregisterEditObserver(editObserver)

    override fun override(projectEditController: IEditMetaData) = this.basicEditMetaData.override(projectEditController)

    override fun getIdenticalKey(): String = basicEditMetaData.getIdenticalKey()

    override fun getEditObserver(): ArrayList<IEditObserver> = basicEditMetaData.getEditObserver()

    override fun <V> notifyFieldValueChange(editFieldType: EditFieldType<V>, value: V) = basicEditMetaData.notifyFieldValueChange(editFieldType, value)

    override fun setNotifyLock(lock: ReentrantLock) = this.basicEditMetaData.setNotifyLock(lock)

    override fun <T> collectChangeNotify(triggerSource: EditTriggerSource, runnable: () -> T): T =
        basicEditMetaData.collectChangeNotify(triggerSource, runnable)

    override fun getTransitionMetaDataListValue(): List<ITransitionMetaData> = basicEditMetaData.getTransitionMetaDataListValue()

    override fun setTransitionMetaDataListValue(transitionList: List<ITransitionMetaData>) {
        basicEditMetaData.setTransitionMetaDataListValue(transitionList)
    }

    override fun getEditMetaDataListValue(): List<IClipEditMetaData> = basicEditMetaData.getEditMetaDataListValue()

    override fun setEditMetaDataListValue(list: List<IClipEditMetaData>) = basicEditMetaData.setEditMetaDataListValue(list)

    override fun getRatioValue(): Ratio = this.basicEditMetaData.getRatioValue()

    override fun setRatioValue(ratio: Ratio) = this.basicEditMetaData.setRatioValue(ratio)

    override fun getDolbyEnabledValue(): Boolean = basicEditMetaData.getDolbyEnabledValue()

    override fun setDolbyEnabledValue(enabled: Boolean) {
        basicEditMetaData.setDolbyEnabledValue(enabled)
    }

    override fun getCutSceneListValue(): List<ICutScene> = basicEditMetaData.getCutSceneListValue()

    override fun setCutSceneListValue(cutSceneList: List<ICutScene>) {
        basicEditMetaData.setCutSceneListValue(cutSceneList)
    }

    override fun getNodeEditMetaDataListValue(): List<INodeEditMetaData> {
        return basicEditMetaData.getNodeEditMetaDataListValue()
    }

    /**
     * Replacing the list also changes what `nodeModuleList` returns. Plain metadata entries are
     * then skipped by node verification.
     */
    override fun setNodeEditMetaDataListValue(list: List<INodeEditMetaData>) {
        basicEditMetaData.setNodeEditMetaDataListValue(list)
    }

    override fun getTransitionMapValue(): Map<Int, Transition> = basicEditMetaData.getTransitionMapValue()

    override fun setTransitionMapValue(transitionMap: Map<Int, Transition>) = basicEditMetaData.setTransitionMapValue(transitionMap)

    override fun getTransitionEntryListValue(): List<MapEntry<Int, Transition>> = basicEditMetaData.getTransitionEntryListValue()

    override fun getBgmListValue(): List<BgmTrimSection> {
        return basicEditMetaData.getBgmListValue()
    }

    override fun setBgmListValue(bgmList: List<BgmTrimSection>) {
        basicEditMetaData.setBgmListValue(bgmList)
    }

    override fun getMeisheEffectParamsValue(): MeisheEffectParams {
        return basicEditMetaData.getMeisheEffectParamsValue()
    }

    override fun setMeisheEffectParamsValue(meisheEffectParams: MeisheEffectParams) {
        basicEditMetaData.setMeisheEffectParamsValue(meisheEffectParams)
    }

    override fun getMSEffectModelValue(): MSEffectModel? {
        return basicEditMetaData.getMSEffectModelValue()
    }

    override fun setMSEffectModelValue(msEffectModel: MSEffectModel) {
        basicEditMetaData.setMSEffectModelValue(msEffectModel)
    }

    override fun getBgmClipWeightValue(): Double {
        return basicEditMetaData.getBgmClipWeightValue()
    }

    override fun setBgmClipWeightValue(bgmClipWeight: Double) {
        basicEditMetaData.setBgmClipWeightValue(bgmClipWeight)
    }
}
