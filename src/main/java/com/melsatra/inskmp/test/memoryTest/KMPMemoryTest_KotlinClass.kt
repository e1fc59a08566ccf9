package com.melsatra.inskmp.test.memoryTest

import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.foundation.ref.WeakRef

open class KMPMemoryTest_KotlinClass {
    
    companion object {
        private const val TAG = "KotlinMemoryTest"
    }
    
    // 创建时间（毫秒时间戳）
    private val createTime: Long = DatetimeUtil.nowEpochMilliseconds()
    /**
     * The name embeds this.hashCode(), so each instance's log lines stay distinguishable.
     */
    private val name: String = "KMPMemoryTest_KotlinClass_${this.hashCode()}"
    
    // 弱引用测试：用于持有 Swift 对象的弱引用
    var swiftObjectWeakRef: WeakRef<Any>? = null
    
    // 闭包测试：保存包含 Swift 对象引用的闭包（创建循环引用）
    var _swiftObject: Any? = null
    var _closure: (() -> Unit)? = null
    
    /**
     * The release callback runs on the watcher's background coroutine, not on the thread that
     * dropped the object. It can fire up to about 100 ms after the weak reference is cleared.
     */
    init {
        LogUtil.d(TAG, "[$name] 创建时间: ${createTime}ms")
        
        // 注册监听器，当 Kotlin 对象被释放时打印日志
        // 使用 KMPObjectDestructionWatcher 来监听对象释放
        val watchedCreateTime = createTime
        val watchedName = name
        KMPObjectDestructionWatcher.watch(this) {
            val destroyTime = DatetimeUtil.nowEpochMilliseconds()
            // Both times use the same millisecond clock. For example, created at 2000 and released
            // at 2750 gives 750 ms, logged as 0.75 seconds.
            val aliveDuration = destroyTime - watchedCreateTime
            
            // 打印对象释放日志
            LogUtil.d(TAG, "[$watchedName] ✅ 已释放 | 存活时长: ${aliveDuration}ms (${aliveDuration / 1000.0}秒) | 创建时间: ${watchedCreateTime}ms | 释放时间: ${destroyTime}ms")
        }
    }
    
    fun doSomething(): String {
        return "$name is working"
    }
    
    /**
     * 在类中定义的函数，接收一个 Swift 侧定义的对象
     * 演示跨语言调用时对象的生命周期
     * 
     * @param swiftObj Swift 侧定义的对象，可以是类实例或闭包
     */
    fun doSomething2(swiftObj: Any?) {
        // A null argument and a class without a simple name both log "null".
        LogUtil.d(TAG, "[$name] 传入了 Swift 对象: ${if (swiftObj != null) swiftObj::class.simpleName ?: "null" else "null"}")
    }
    
    /**
     * 在类中定义的函数，接收一个闭包
     * 闭包可以捕获 Swift 侧定义的对象，创建循环引用
     * 
     * @param closure 可以捕获 Swift 对象的闭包
     */
    fun doSomething3(closure: () -> Unit) {
        // 执行闭包，闭包中可能捕获了 Swift 对象
        closure()
    }
    
    /**
     * 设置 Swift 对象，创建循环引用
     */
    fun setSwiftObject(obj: Any?) {
        // This strong reference stays until clearSwiftObject runs or a later call overwrites it.
        _swiftObject = obj
        LogUtil.d(TAG, "[$name] 设置了 Swift 对象: ${if (obj != null) obj::class.simpleName ?: "null" else "null"}")
    }
    
    /**
     * 获取 Swift 对象
     */
    fun getSwiftObject(): Any? = _swiftObject
    
    /**
     * 清除 Swift 对象引用
     */
    fun clearSwiftObject() {
        _swiftObject = null
        LogUtil.d(TAG, "[$name] 清除了 Swift 对象")
    }
    
    /**
     * 设置一个包含 Swift 引用的闭包
     * 闭包会保存在 Kotlin 对象中，如果闭包引用了 Swift 对象，会创建循环引用
     */
    fun setClosure(closure: () -> Unit) {
        _closure = closure
        LogUtil.d(TAG, "[$name] 设置了包含 Swift 引用的闭包")
    }
    
    /**
     * 执行保存的闭包
     */
    fun executeClosure() {
        // Does nothing when no closure has been stored.
        _closure?.invoke()
    }
    
    /**
     * 清除闭包引用
     */
    fun clearClosure() {
        _closure = null
        LogUtil.d(TAG, "[$name] 清除了闭包")
    }
    
    /**
     * 使用 WeakRef 设置 Swift 对象的弱引用
     * 不会发生循环引用，可以正常释放对象
     * 
     * @param obj 要持有弱引用的对象
     */
    fun setSwiftObjectWeakRef(obj: Any?) {
        // Passing null removes any earlier weak reference rather than wrapping null.
        swiftObjectWeakRef = if (obj != null) WeakRef(obj) else null
        LogUtil.d(TAG, "[$name] 使用 WeakRef 设置了 Swift 对象: ${if (obj != null) obj::class.simpleName ?: "null" else "null"}")
    }
    
    /**
     * 获取 Swift 对象的弱引用（需要时手动调用）
     * 
     * @return 如果对象还存在，返回对象；否则返回 null
     */
    fun getSwiftObjectWeakRef(): Any? = swiftObjectWeakRef?.get()
    
    /**
     * 清除弱引用
     */
    fun clearSwiftObjectWeakRef() {
        swiftObjectWeakRef?.clear()
        swiftObjectWeakRef = null
        LogUtil.d(TAG, "[$name] 清除了 WeakRef")
    }
    
    /**
     * 检查弱引用的对象是否还存在
     */
    fun checkSwiftObjectAlive(): Boolean {
        // Returns false both when nothing was set and when the object was released, and the log
        // shows the same text for both.
        val alive = swiftObjectWeakRef?.get() != null
        LogUtil.d(TAG, "[$name] Swift 对象状态: ${if (alive) "存活" else "已释放"}")
        return alive
    }
}
