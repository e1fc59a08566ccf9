package com.melsatra.inskmp.editsdk.work.v2.impl

import com.melsatra.inskmp.editsdk.pairwork.PairWorkInfo
import com.melsatra.inskmp.editsdk.pairwork.WorkInfo
import com.melsatra.inskmp.editsdk.utils.WorkKeyParseUtil
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.type.WorkStatusType
import com.melsatra.inskmp.editsdk.work.v2.ILoadExtraDataCallbackV2
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkUserDataV2
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkRouter
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * The works of one media at several locations (local, camera, cloud ...) and usages, held by a
 * [WorkRouter]. As an [IWorkV2] it answers with the router's priority work at the time of each
 * call, so adding or removing a work changes what the pair reports.
 */
class PairWorkV2 private constructor(
    private val router: WorkRouter,
    priorityView: IWorkV2,
) : IPairWorkV2, IWorkRouter by router, IWorkV2 by priorityView {

    constructor(router: WorkRouter) : this(router, priorityView(router))

    private var mIsStar = false
    private var mSerializedKey: String? = null
    private var loadExtraFinishListener: IWorkV2.ILoadExtraFinishListener? = null

    override fun loadExtraData(loadExtraDataCallback: ILoadExtraDataCallbackV2?): LoadExtraDataResult =
        loadExtraData(null, null, 0, loadExtraDataCallback)

    /**
     * Without a location the priority work is loaded; an unknown location or usage gives an error
     * result, not another work.
     */
    override fun loadExtraData(
        location: String?,
        usage: String?,
        index: Int,
        loadExtraDataCallback: ILoadExtraDataCallbackV2?,
    ): LoadExtraDataResult {
        val work = findWork(location, usage)
            ?: return LoadExtraDataResult(false, -9999, "", "no work for location=$location usage=$usage")
        return work.anchorTargetFile(index).loadExtraData(loadExtraDataCallback)
    }

    override fun isExtraDataLoaded(location: String?, usage: String?): Boolean =
        findWork(location, usage)?.isExtraDataLoaded() ?: false

    private fun findWork(location: String?, usage: String?): IWorkV2? {
        if (location == null) return router.priorityWork
        val workLocation = WorkLocation.fromValue(location) ?: return null
        return router.getWork(workLocation, usage)
    }

    override val isLivePhoto: Boolean
        get() = router.getWorkByUsage(WorkUsage.LIVE_PHOTO_SEPARATE_VIDEO).isNotEmpty() ||
            router.priorityWork?.getFileSceneInfoType()?.let { it != AssetConstants.FileSceneInfoType.NORMAL.value } ?: false

    override val workStatusType: WorkStatusType
        get() {
            val work = router.priorityWork
            return when {
                work == null || !work.isValid() -> WorkStatusType.ERROR
                work.isVideo() -> WorkStatusType.READY_TO_PLAY
                else -> WorkStatusType.READY_TO_VIEW
            }
        }

    /** Unless the host set one, the key of the pair's main works per location, as PairWorkManager.createByKey reads it back. */
    override val serializedKey: String?
        get() = mSerializedKey ?: router.getAllWorks().takeIf { it.isNotEmpty() }?.let {
            fun key(location: WorkLocation) = router.getWork(location, null)?.let { WorkKeyParseUtil.generateWorkKey(WorkInfo(location.value, it.urls)) }.orEmpty()
            WorkKeyParseUtil.generatePairWorkKey(PairWorkInfo(key(WorkLocation.Local), key(WorkLocation.Camera), key(WorkLocation.Usb),
                key(WorkLocation.UsbCamera), key(WorkLocation.Cloud), key(WorkLocation.CameraSd), key(WorkLocation.CameraInternal)))
        }

    override fun setIOSSerializedKey(serializedKey: String) {
        mSerializedKey = serializedKey
    }

    /** The work takes the slot of its own location and usage; an unknown usage counts as MAIN. */
    override fun addWork(work: IWorkV2) {
        val location = WorkLocation.fromValue(work.workLocation) ?: WorkLocation.Local
        router.addWork(location, WorkUsage.fromValue(work.workUsage) ?: WorkUsage.MAIN, work)
        loadExtraFinishListener?.let { work.setLoadExtraFinishListener(it) }
    }

    override fun removeWork(work: IWorkV2) {
        router.removeWork(work)
    }

    /** Every work of the pair, present and added later, reports to the listener. */
    override fun setLoadExtraFinishListener(listener: IWorkV2.ILoadExtraFinishListener) {
        loadExtraFinishListener = listener
        router.getAllWorks().forEach { it.setLoadExtraFinishListener(listener) }
    }

    override fun isStar(): Boolean = mIsStar

    override fun setStar(isStar: Boolean, save: Boolean, startStateChangeListener: IPairWorkUserDataV2.IStarStateChangeListener) {
        if (mIsStar == isStar) return
        mIsStar = isStar
        startStateChangeListener.workStateChange(arrayListOf(this))
    }

    override fun toString(): String = "PairWorkV2(priority=${router.priorityWork})"

    private companion object {
        /** An IWorkV2 whose every call goes to the router's priority work of that moment. */
        fun priorityView(router: WorkRouter): IWorkV2 =
            Proxy.newProxyInstance(IWorkV2::class.java.classLoader, arrayOf(IWorkV2::class.java)) { _, method, args ->
                val work = router.priorityWork ?: error("no work in pair")
                try {
                    method.invoke(work, *(args ?: emptyArray()))
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            } as IWorkV2
    }
}
