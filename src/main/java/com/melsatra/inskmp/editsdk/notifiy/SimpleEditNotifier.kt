/*
 * Sends edit changes to weakly held observers and merges nested trigger sources into a chain.
 * collectChangeNotify takes the lock and pushes its source to the front of the chain. It then
 * calls onBeforeChanged on every live observer, runs the work, and calls onChanged and then
 * onAfterChanged with the same chain array. The source is popped in finally, even if the work
 * throws. notifyFieldValueChange is collectChangeNotify with an empty action, so a field write
 * produces one full round of callbacks tagged with that field's source.
 */
package com.melsatra.inskmp.editsdk.notifiy

import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableList
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 持有 EditObserver 弱引用的默认实现，不建议使用匿名对象作为监听。
 */
class SimpleEditNotifier : IEditNotifier {

    var lock: ReentrantLock = ReentrantLock()
    private val triggerSourceLink = ConcurrentMutableList<EditTriggerSource>()
    private val editObserverList = ConcurrentMutableList<EditWeakRef<IEditObserver>>()

    override fun <T> collectChangeNotify(
        triggerSource: EditTriggerSource,
        runnable: () -> T,
    ): T {
        // The lock is read once, so the unlock in finally pairs with this same lock even if
        // setNotifyLock swaps the field during the call.
        val lock = this.lock
        if (INSKMPEditSDKMgr.isEnableDebug && !isMainThread()) {
            LogUtil.d("SimpleEditNotifier", "collectChangeNotify: multi thread call this method")
        }
        lock.lock()
        try {
            val observerList = editObserverList.snapshot()
            // The newest source goes at index 0, so if the runnable starts a nested call,
            // observers there see a chain such as [inner, outer].
            triggerSourceLink.add(0, triggerSource)
            try {
                val triggerSourceLinkArray = triggerSourceLink.withList { it.toTypedArray() }
                observerList.forEach { it.get()?.onBeforeChanged(triggerSourceLinkArray) }
                val returnValue = runnable.invoke()
                observerList.forEach { it.get()?.onChanged(triggerSourceLinkArray) }
                observerList.forEach { it.get()?.onAfterChanged(triggerSourceLinkArray) }

                return returnValue
            } finally {
                triggerSourceLink.removeAt(0)
            }
        } finally {
            lock.unlock()
        }
    }

    override fun <T> notifyFieldValueChange(editFieldType: EditFieldType<T>, value: T) {
        collectChangeNotify(editFieldType.triggerSource) {

        }
    }

    override fun registerEditObserver(editObserver: IEditObserver) {
        // Registering the same observer again replaces its entry, so it is never held twice;
        // entries whose referent is gone are pruned as well.
        editObserverList.withList { list ->
            list.removeAll { it.get() == null || it.get() == editObserver }
            list.add(EditWeakRef(editObserver))
        }
    }

    override fun unregisterEditObserver(editObserver: IEditObserver) {
        editObserverList.withList {
            it.removeAll { aim -> aim.get() == null || aim.get() == editObserver }
        }
    }

    override fun getEditObserver(): ArrayList<IEditObserver> {
        val observerList = editObserverList.snapshot()
        val result = observerList.mapNotNull { it.get() }

        return ArrayList(result)
    }

    override fun setNotifyLock(lock: ReentrantLock) {
        this.lock = lock
    }


}
