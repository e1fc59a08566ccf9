/*
 * Tells the work repository which folders hold local works and, optionally, which post-refresh and
 * post-delete hooks to run; both hooks default to null.
 */
package com.melsatra.inskmp.workkit

interface IPairWorkRepositoryDependency {

    /**
     * 获取作品仓库中用于获取本地作品文件的父级文件夹路径列表
     */
    fun getLocalDataSourceFolders(): List<String>

    /**
     * 获取本地作品刷新完成后的后置触发器实现，不需要后置处理可不实现
     */
    fun getPostRefreshAction(): IPostRefreshAction? = null

    /**
     * 获取本地作品删除操作后的后置触发器实现，不需要后置处理可不实现
     */
    fun getDeletePostAction(): IDeletePostAction? = null
}
