/*
 * Builds an editing module on top of a BasicEditMetaData and forwards every IEditMetaData member
 * to it, so the module keeps none of that state itself. The init method sets things up in a fixed
 * order. It stores the config, fills the metadata from the root bean, and swaps each node metadata
 * entry for an initialized node module. It then lets the subclass build project editors and the
 * streams between them, verifies data, wires observers, and finally marks the module as
 * initialized. Subclasses supply node module creation, node configs, editors, verification and the
 * root bean.
 */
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

    /**
     * Becomes true only after every init step has finished; the early return inside init leaves it
     * false.
     */
    var isInited = false
        private set

    /**
     * This is lateinit, so reading originEditModuleConfig or calling verifyDataInternal before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var moduleConfig: T

    protected val originEditModuleConfig: T
        get() = moduleConfig

    /**
     * 初始化
     * -
     * */
    open fun init(moduleConfig: T) {
        // This is stored first because verifyDataInternal, later in init, reads it.
        this.moduleConfig = moduleConfig

        basicEditMetaData.init(
            moduleConfig.editBean.getInsBasicEditBean(),
            moduleConfig.workList,
            MutableList(moduleConfig.workList.size) {
                // The list gets one element per work item, and each element is this same
                // recordCallbackCreator; a workList of 3 gives three references to it.
                INSKMPEditSDKMgr.dependency.recordCallbackCreator
            },
        )

        // 初始化后nodeEditMetaDataListValue，就只有BaseNodeEditModule对象了
        basicEditMetaData.nodeEditMetaDataListValue = basicEditMetaData.nodeEditMetaDataListValue.mapIndexed { index, nodeEditMetaData ->
            val nodeEditBean = moduleConfig.editBean.getNodeEditBeanList().getOrNull(index)
                ?: run {
                    // This branch is reached when the bean list is shorter than the node metadata
                    // list; with 3 metadata entries and 2 beans, index 2 has no bean.
                    val msg = "nodeEditBeanList size valid, size:${moduleConfig.editBean.getNodeEditBeanList().size}, but index:$index"
                    // In debug builds the size mismatch throws; otherwise it is only logged.
                    if (INSKMPEditSDKMgr.isEnableDebug) {
                        throw RuntimeException(msg)
                    } else {
                        LogUtil.e(this::class.simpleName ?: "", "module nodeEditBeanList input is invalid")
                    }
                    // mapIndexed is inline, so this returns from init itself. The mapped list is
                    // never assigned, and modules already built for earlier indexes are dropped.
                    // No editors or observers are set up, and isInited stays false.
                    return
                }
            // This assumes every existing node entry is a BasicNodeEditMetaData; any other type
            // throws ClassCastException here.
            val module: BaseNodeEditModule<Y, P, O, K> = createNodeEditModule(nodeEditMetaData as BasicNodeEditMetaData)

            // The bean is cast to O without a check, so a bean of the wrong type only fails later,
            // where it is used as O.
            @Suppress("UNCHECKED_CAST")
            val config: Y = createNodeEditModuleConfig(nodeEditBean as O, moduleConfig)
            // Each node module is initialized before it is put into the list, so the list never
            // holds an uninitialized module.
            module.init(config)
            module
        }

        // Editors are built only after the node modules exist, so subclasses can reach them
        // through nodeModuleList.
        initProjectEditor(moduleConfig)

        // 第三轮，初始化project的流转关系
        initProjectEditorStream(moduleConfig)

        // 校验数据
        verifyDataInternal()

        // 第四轮，初始化各个节点的观察者
        nodeModuleList.forEach {
            // Observers are attached only after verification has passed and every editor exists.
            it.initNodeEditModuleObserverInternal()
        }
        getProjectEditorSet().forEach {
            it.initObserver()
        }

        isInited = true
    }

    /**
     * Checks run in this order: node modules, then project editors, then the subclass check
     * against moduleConfig. Calling this before init throws, because moduleConfig is unset.
     */
    internal fun verifyDataInternal() {
        nodeModuleList.forEach { it.verifyDataInternal() }
        getProjectEditorSet().forEach { it.verifyData() }
        verifyData(moduleConfig = moduleConfig)
    }

    /**
     * This is recomputed on each read by filtering the current node list. Entries that are not
     * BaseNodeEditModule are silently dropped, and the cast does not check the type arguments.
     */
    @Suppress("UNCHECKED_CAST")
    internal val nodeModuleList: List<BaseNodeEditModule<Y, P, O, K>>
        get() = basicEditMetaData.nodeEditMetaDataListValue.mapNotNull { it as? BaseNodeEditModule<Y, P, O, K> }

    /**
     * init calls this once per node entry, passing the entry the new module must wrap.
     */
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
     * Observer registration and notification go straight to basicEditMetaData, so observers
     * registered here and there are the same set.
     */
    override fun removeNodeObserver(observer: IProjectEditObserver) = basicEditMetaData.removeNodeObserver(observer)

    override fun registerEditObserver(editObserver: IEditObserver) = basicEditMetaData.registerEditObserver(editObserver)

    override fun unregisterEditObserver(editObserver: IEditObserver) = basicEditMetaData.unregisterEditObserver(editObserver)

    /**
     * Only the wrapped metadata receives the override; this module object stays the same.
     */
    override fun override(projectEditController: IEditMetaData) = this.basicEditMetaData.override(projectEditController)

    override val identicalKey: String
        get() = basicEditMetaData.identicalKey

    override fun getEditObserver(): ArrayList<IEditObserver> = basicEditMetaData.getEditObserver()

    override fun <V> notifyFieldValueChange(editFieldType: EditFieldType<V>, value: V) = basicEditMetaData.notifyFieldValueChange(editFieldType, value)

    override fun setNotifyLock(lock: ReentrantLock) = this.basicEditMetaData.setNotifyLock(lock)

    override fun <T> collectChangeNotify(triggerSource: EditTriggerSource, runnable: () -> T): T =
        basicEditMetaData.collectChangeNotify(triggerSource, runnable)

    override var transitionMetaDataListValue: List<ITransitionMetaData>
        get() = basicEditMetaData.transitionMetaDataListValue
        set(transitionList) {
            basicEditMetaData.transitionMetaDataListValue = transitionList
        }

    override val editMetaDataListValue: List<IClipEditMetaData>
        get() = basicEditMetaData.editMetaDataListValue

    /**
     * The interface exposes this list read-only, so this setter is the module's way to write it
     * through to the metadata.
     */
    fun setEditMetaDataListValue(list: List<IClipEditMetaData>) {
        basicEditMetaData.editMetaDataListValue = list
    }

    override var ratioValue: Ratio
        get() = this.basicEditMetaData.ratioValue
        set(ratio) {
            this.basicEditMetaData.ratioValue = ratio
        }

    override var dolbyEnabledValue: Boolean
        get() = basicEditMetaData.dolbyEnabledValue
        set(enabled) {
            basicEditMetaData.dolbyEnabledValue = enabled
        }

    override var cutSceneListValue: List<ICutScene>
        get() = basicEditMetaData.cutSceneListValue
        set(cutSceneList) {
            basicEditMetaData.cutSceneListValue = cutSceneList
        }

    override var nodeEditMetaDataListValue: List<INodeEditMetaData>
        get() = basicEditMetaData.nodeEditMetaDataListValue
        set(list) {
            // Assigning a new list after init replaces the node modules; nodeModuleList then
            // reflects only the module entries of the new list.
            basicEditMetaData.nodeEditMetaDataListValue = list
        }

    override var transitionMapValue: Map<Int, Transition>
        get() = basicEditMetaData.transitionMapValue
        set(transitionMap) {
            basicEditMetaData.transitionMapValue = transitionMap
        }

    override val transitionEntryListValue: List<MapEntry<Int, Transition>>
        get() = basicEditMetaData.transitionEntryListValue

    override var bgmListValue: List<BgmTrimSection>
        get() = basicEditMetaData.bgmListValue
        set(bgmList) {
            basicEditMetaData.bgmListValue = bgmList
        }

    override var meisheEffectParamsValue: MeisheEffectParams
        get() = basicEditMetaData.meisheEffectParamsValue
        set(meisheEffectParams) {
            basicEditMetaData.meisheEffectParamsValue = meisheEffectParams
        }

    override var mSEffectModelValue: MSEffectModel
        get() = basicEditMetaData.mSEffectModelValue
        set(msEffectModel) {
            basicEditMetaData.mSEffectModelValue = msEffectModel
        }

    override var bgmClipWeightValue: Double
        get() = basicEditMetaData.bgmClipWeightValue
        set(bgmClipWeight) {
            // The value is forwarded as is, with no range check in this class.
            basicEditMetaData.bgmClipWeightValue = bgmClipWeight
        }
}
