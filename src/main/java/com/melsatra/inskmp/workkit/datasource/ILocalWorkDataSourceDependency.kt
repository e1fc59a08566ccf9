/*
 * Lets the host split a local deletion: paths picked by pathsRequiringSystemDelete go to
 * executeSystemDelete, which reports back through onSuccess or an error code. The caller deletes
 * the remaining paths itself.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

interface ILocalWorkDataSourceDependency {
    /**
     * 筛选出需要通过系统删除机制处理的文件。
     * 返回的路径列表将被直接传给 [executeSystemDelete]，跳过文件系统删除。
     */
    fun pathsRequiringSystemDelete(paths: List<String>, works: List<IWorkV2>): List<String>

    /**
     * 通过系统删除机制删除指定路径的文件。
     */
    fun executeSystemDelete(paths: List<String>, onSuccess: () -> Unit, onError: (errorCode: Int) -> Unit)
}
