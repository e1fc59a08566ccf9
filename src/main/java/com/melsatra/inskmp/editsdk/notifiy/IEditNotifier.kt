package com.melsatra.inskmp.editsdk.notifiy

import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.thread.ReentrantLock

/**
 * 根据名称， IEditNotifier 实现类应该做的事：
 * 1、保存 EditObserver 对象引用
 * 2、提供多线程安全处理
 */
interface IEditNotifier {

    /**
     * 注册监听
     *
     * @param editObserver 被注册的监听
     */
    fun registerEditObserver(editObserver: IEditObserver)

    /**
     * 取消注册监听
     *
     * @param editObserver 取消注册的监听
     */
    fun unregisterEditObserver(editObserver: IEditObserver)

    /**
     * IEditNotifier 所有由此发出的监听
     */
    fun getEditObserver(): ArrayList<IEditObserver>

    /**
     * 聚合回调，嵌套发生的回调，其触发源会以链的形式合并起来
     *
     * @param triggerSource 本次回调的触发源
     * @param runnable 本次回调的实际行为
     * @return 返回 runnable 的返回值
     *
     */
    fun <T> collectChangeNotify(
        triggerSource: EditTriggerSource,
        runnable: () -> T,
    ): T

    /**
     * 通知更改，外部方通常没有使用此函数的必要
     */
    fun <T> notifyFieldValueChange(editFieldType: EditFieldType<T>, value: T)

    /**
     * 外部方可以使用此方法强制设置锁，以此同步所有锁
     */
    fun setNotifyLock(lock: ReentrantLock)

}
