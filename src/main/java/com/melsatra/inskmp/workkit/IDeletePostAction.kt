/*
 * Host callbacks that run after a local or cloud work is really deleted; isLocalFileDeleted
 * defaults to false.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IDeletePostAction {
    fun isLocalFileDeleted(work: IPairWorkV2): Boolean {
        return false
    }

    /** 执行本地作品真实删除后触发 **/
    fun onLocalWorkDeleted(work: IPairWorkV2)

    /** 执行云端作品真实删除后触发 **/
    fun onCloudWorkDeleted(work: IPairWorkV2)
}
