/*
 * Defines a work that holds other works and loads their extra data by location, usage and index.
 * Every loadExtraData overload ends in the abstract four-argument form, passing null location and
 * usage, and index 0 when no index is given. The deprecated ForResultCode variants take the same
 * path and keep only its errorCode. When no callback is passed, the default one is fetched from
 * the SDK dependency on each call.
 */
package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.type.WorkStatusType

interface IPairWorkV2 : IWorkRouter, IWorkV2, IPairWorkUserDataV2 {

    fun loadExtraData(
        index: Int,
        loadExtraDataCallback: ILoadExtraDataCallbackV2? = INSKMPEditSDKMgr.dependency.getWorkDependency().getDefaultLoadExtraDataCallbackV2()
    ): LoadExtraDataResult {
        // Passes null location and usage; how nulls pick a work is up to the implementing class.
        return loadExtraData(null, null, index, loadExtraDataCallback)
    }

    override fun loadExtraData(
        loadExtraDataCallback: ILoadExtraDataCallbackV2?
    ): LoadExtraDataResult {
        // Always loads index 0, so this equals loadExtraData(0, callback).
        return loadExtraData(null, null, 0, loadExtraDataCallback)
    }

    /**
     * 根据输入的location和usage，找到对应后加载其额外配置信息
     *
     * @param location work location
     * @param usage work usage
     * @param index index of the extra data to load
     * @param loadExtraDataCallback callback used for the load
     * @return [LoadExtraDataResult]
     */
    fun loadExtraData(
        location: String?,
        usage: String?,
        index: Int,
        loadExtraDataCallback: ILoadExtraDataCallbackV2? = INSKMPEditSDKMgr.dependency.getWorkDependency().getDefaultLoadExtraDataCallbackV2()
    ): LoadExtraDataResult

    @Deprecated(message = "Use loadExtraData(location, usage, index, loadExtraDataCallback).errorCode instead", replaceWith = ReplaceWith("loadExtraData(location, usage, index, loadExtraDataCallback).errorCode"))
    fun loadExtraDataForResultCode(
        location: String?,
        usage: String?,
        index: Int,
        loadExtraDataCallback: ILoadExtraDataCallbackV2
    ): Int {
        // Only the error code is returned; the rest of the LoadExtraDataResult is dropped.
        return loadExtraData(location, usage, index, loadExtraDataCallback).errorCode
    }

    @Deprecated(message = "Use loadExtraData(index, loadExtraDataCallback).errorCode instead", replaceWith = ReplaceWith("loadExtraData(index, loadExtraDataCallback).errorCode"))
    fun loadExtraDataForResultCode(
        index: Int,
        loadExtraDataCallback: ILoadExtraDataCallbackV2
    ): Int {
        return loadExtraDataForResultCode(null, null, index, loadExtraDataCallback)
    }

    @Deprecated(message = "Use loadExtraData(loadExtraDataCallback).errorCode instead", replaceWith = ReplaceWith("loadExtraData(loadExtraDataCallback).errorCode"))
    fun loadExtraDataForResultCode(
        loadExtraDataCallback: ILoadExtraDataCallbackV2
    ): Int {
        // Uses index 0 with null location and usage, matching loadExtraData(callback).
        return loadExtraDataForResultCode(null, null, 0, loadExtraDataCallback)
    }

    /**
     * Takes the same nullable location and usage pair that loadExtraData accepts.
     */
    fun isExtraDataLoaded(location: String?, usage: String?): Boolean

    val isLivePhoto: Boolean

    val workStatusType: WorkStatusType

    val serializedKey: String?

    fun setIOSSerializedKey(serializedKey: String)

    fun addWork(work: IWorkV2)

    fun removeWork(work: IWorkV2)
}
