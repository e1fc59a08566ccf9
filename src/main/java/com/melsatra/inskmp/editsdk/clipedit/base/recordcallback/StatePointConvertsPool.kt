/*
 * Keeps one IStatePointConvert per work name, created on the first request for a VR360 work and
 * returned on later requests. Lookup and insertion happen together under one lock, so a name gets
 * a single converter even with concurrent callers.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.recordcallback

import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

//StatePointConvertsPool 是一个对象单例。
//用于管理 IStatePointConvert 实例的缓存池（通过 HashMap 缓存）。
object StatePointConvertsPool {
    //statePointConverts 是一个 HashMap，键是 work.name，值是 IStatePointConvert（状态点转换器）。 作用：缓存已创建的转换器，避免重复创建。
    private val statePointConverts = HashMap<String?, IStatePointConvert?>()

    //用于同步 statePointConverts 的访问（防止多线程问题）。
    private val lock = Any()

    //根据 work.name 从缓存池中获取 IStatePointConvert，如果不存在则新建一个 DefaultStatePointConvert。
    fun getStatePointConvert(work: IPairWorkV2?): IStatePointConvert? {
        // Null and non-VR360 works get null, and the cache is left unchanged.
        if (work == null || work.getFileType() != FileType.VR360) {
            return null
        }
        val name: String? = work.name
        synchronized(lock) {
            // The key is the name alone, so works sharing a name, including a null name, share the
            // converter built from the first of them.
            var convert = statePointConverts[name]
            if (convert == null) {
                convert = DefaultStatePointConvert(work)
                statePointConverts[name] = convert
            }
            return convert
        }
    }
}
