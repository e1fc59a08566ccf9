package com.melsatra.inskmp.foundation.weakpool

/**
 * 弱引用缓存池接口。
 *
 * - Android 实现：使用 WeakReference + ReferenceQueue，GC 回收后自动为 null
 *
 * @param T 缓存值类型，必须继承 Any
 */
interface WeakResourcePool<T : Any> {

    /**
     * 存储资源。
     * @param key 资源唯一标识，不可为空
     * @param value 资源对象
     * @exception IllegalArgumentException 如果 key 为空
     * @exception IllegalStateException 如果 Pool 已销毁
     */
    fun put(key: String, value: T)

    /**
     * 获取资源。
     * @return 如果 GC 未回收则返回资源，已回收或不存在则返回 null
     * @exception IllegalStateException 如果 Pool 已销毁
     */
    fun get(key: String): T?

    /**
     * 移除资源。
     * @return 是否移除成功（即 key 存在）
     * @exception IllegalStateException 如果 Pool 已销毁
     */
    fun remove(key: String): Boolean

    /**
     * 检查资源是否存在且未被回收。
     * @exception IllegalStateException 如果 Pool 已销毁
     */
    fun contains(key: String): Boolean

    /**
     * 当前缓存大小（含已被 GC 回收但尚未清理的条目）。
     * @exception IllegalStateException 如果 Pool 已销毁
     */
    fun getSize(): Int

    /**
     * 设置资源被 GC 回收时的通知回调。
     * Android 端依赖 ReferenceQueue。
     */
    fun setOnResourceEvicted(callback: (String) -> Unit)

    /**
     * 手动触发清理，移除所有已被 GC 回收的条目。
     * @exception IllegalStateException 如果 Pool 已销毁
     */
    fun cleanup()

    /**
     * 显式销毁 Pool，释放所有资源。
     * 销毁后其他方法调用均抛出 IllegalStateException。
     * 重复调 destroy 为空操作。
     */
    fun destroy()
}
