package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage

/**
 * 获取work资源的路由
 */
interface IWorkRouter {

    /**
     * 获取某个location下的work配置信息
     */
    fun getWork(location: WorkLocation, usage: String?): IWorkV2?

    /**
     * 获取某个location下所有usage的list, 表示不需要判断usage
     */
    fun getWorkByLocation(location: WorkLocation): List<IWorkV2>

    /**
     * 获取所有location下某个usage的list
     */
    fun getWorkByUsage(usage: WorkUsage): List<IWorkV2>

    /**
     * get top priority work of all work stored
     */
    val priorityWork: IWorkV2?

    /**
     * get top priority work of all work stored, for its usage
     *
     * @see [priorityWork]
     */
    fun getPriorityWorkForUsage(usage: WorkUsage): IWorkV2?

    /**
     * get top remote work
     */
    val priorityRemoteWork: IWorkV2?

    /**
     * get top remote work for usage
     */
    fun getPriorityRemoteWork(usage: WorkUsage): IWorkV2?

}
