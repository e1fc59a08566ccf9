/*
 * Shares one memory budget among permits built through PermitBuilder. A permit's
 * ResourcePermit.register reaches registerPermit, which admits it at once when it fits and nobody
 * is queued; otherwise it queues the permit with a latch and blocks until it is woken, times out
 * or is interrupted. unregisterPermit frees a permit's share and wakes only the queue head, and
 * only if that head now fits. Each thread that dequeues itself then wakes the next head, so
 * admissions chain forward in order. All list state is guarded by this manager's monitor.
 */
package com.melsatra.insta360.basemedia.ui.player.permit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Admits permits while the summed predictiveMemory of registered ones stays within mMaxMemory, or
 * when none is registered; the rest queue in arrival order in mWaitingRegisterList.
 */
public class ResourcePermitManager {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ResourcePermitManager.class);

    private static volatile ResourcePermitManager sInstance;
    private ArrayList<BasePermit> mRegisteredPermitList;
    private LinkedList<Pair<BasePermit, CountDownLatch>> mWaitingRegisterList;
    private long mMaxMemory;
    private Handler mHandler;
    private Context app;
    private HashSet<BasePermit> notified;

    public void setContext(Context context) {
        app = context.getApplicationContext();
    }

    /**
     * Double-checked lazy singleton; sInstance is volatile so a half-built instance is never seen.
     */
    public static ResourcePermitManager getInstance() {
        if (sInstance == null) {
            synchronized (ResourcePermitManager.class) {
                if (sInstance == null) {
                    sInstance = new ResourcePermitManager();
                }
            }
        }
        return sInstance;
    }

    public ResourcePermitManager() {
        // Budget in the same units as predictiveMemory. With 4, permits of 3 and 1 can be held
        // together, while one asking for more than 4 is admitted only when no other is held.
        mMaxMemory = 4;
        mRegisteredPermitList = new ArrayList<>();
        mWaitingRegisterList = new LinkedList<>();
        notified = new HashSet<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Blames the oldest registered permit, at index 0, as the likely holder and logs the full
     * state at most once per such permit; callers invoke it only when the registered list is not
     * empty.
     */
    private void notifyLeak(BasePermit newRegisterPermit) {
        final BasePermit leakPermit = mRegisteredPermitList.get(0);
        if (notified.contains(leakPermit)) {
            sLogger.d("this leak has already notified, eventId = " + leakPermit.getEventId());
            return;
        }
        notified.add(leakPermit);
        sLogger.w("new acquire: " + newRegisterPermit.getAllInfo());
        for (ResourcePermit permit : mRegisteredPermitList) {
            sLogger.e("leak list: " + permit.getAllInfo());
        }
        String leakInfo = leakPermit.getAllInfo();
        sLogger.t(new RuntimeException("acquire lock timeout!!! leakInfo: " + leakInfo));
    }

    public PermitBuilder getPermitBuilder(long predictiveMemory) {
        return new PermitBuilder(predictiveMemory);
    }

    private int registerPermit(BasePermit basePermit) {
        CountDownLatch countDownLatch = null;
        synchronized (this) {
            // 注意，需要控制mWaitingRegisterList.isEmpty()
            // 不在等待队列里的permit，要排队，否则就会出现直接跳过的情况
            // 如果没有这个判断，会出现：A申请可用，有满足的情况返回成功，此时B不满足也放入等待队列，*持有资源时间过长*，再C申请可用，满足，跳过B，优先返回成功
            //                      这样B的等待时间过长，可能不符合业务要求
            if (isAllowPermitRegister(basePermit) && mWaitingRegisterList.isEmpty()) {
                sLogger.i("register permit success, permit: " + basePermit);
                mRegisteredPermitList.add(basePermit);
                for (ResourcePermit permit : mRegisteredPermitList) {
                    sLogger.d("current registered permit: " + permit.getAllInfo());
                }
                return 0;
            } else {
                sLogger.w("register permit, wait for current permit unregister, permit: " + basePermit +
                        ", registeredPermit: " + mRegisteredPermitList +
                        ", waitingList: " + mWaitingRegisterList
                );
                // A fresh latch for each wait. It is opened when this permit is at the head and
                // fits, or when it is removed from the queue.
                countDownLatch = new CountDownLatch(1);
                mWaitingRegisterList.addLast(new Pair<>(basePermit, countDownLatch));
            }
        }
        try {
            boolean await;
            // 在该范围内，不要同步
            if (basePermit.forceRegisterAfterWaitTimeMs != null) {
                await = countDownLatch.await(basePermit.forceRegisterAfterWaitTimeMs, TimeUnit.MILLISECONDS);
            } else if (basePermit.failAfterWaitTime != null) {
                await = countDownLatch.await(basePermit.failAfterWaitTime, TimeUnit.MILLISECONDS);
            } else {
                countDownLatch.await();
                await = true;
            }
            // Decided under the lock again, because the queue and the registered list may have
            // changed during the unlocked wait; a timeout with nothing registered just registers
            // normally.
            synchronized (this) {
                // 超时后强制注册
                if (!await && !mRegisteredPermitList.isEmpty()) {
                    // In fail mode the permit leaves the queue through unregisterPermit, which
                    // also wakes the next head, and the call reports -20001.
                    if (basePermit.failAfterWaitTime != null) {
                        sLogger.w("register permit timeout!!! notify register fail.");
                        unregisterPermit(basePermit);
                        notifyLeak(basePermit);
                        return -20001;
                    } else if (basePermit.forceRegisterAfterWaitTimeMs != null) {
                        sLogger.e("register permit timeout!!! force register!!!", true);
                        notifyLeak(basePermit);
                    }
                }
                // Still being in the queue means this thread was admitted; a permit removed from
                // the queue while it waited falls through to -20002.
                for (Iterator<Pair<BasePermit, CountDownLatch>> iterator = mWaitingRegisterList.iterator(); iterator.hasNext(); ) {
                    Pair<BasePermit, CountDownLatch> pair = iterator.next();
                    if (pair.first == basePermit) {
                        iterator.remove();
                        sLogger.i("register permit success after await, permit: " + basePermit);
                        mRegisteredPermitList.add(pair.first);
                        // Chains the wake-up, since the next head may also fit now: after a held
                        // permit of 3 is released with budget 4, queued permits of 1 and 2 are
                        // admitted one after the other (1 + 2 = 3).
                        notifyWaitingHead();
                        return 0;
                    }
                }
                sLogger.i("register permit fail after await, permit: " + basePermit);
                return -20002;
            }
        } catch (InterruptedException e) {
            sLogger.i("thread interrupt when await");
            // Takes the interrupted permit out of the queue so it no longer blocks the permits
            // behind it.
            unregisterPermit(basePermit);
            return -20000;
        }
    }

    private void unregisterPermit(BasePermit basePermit) {
        synchronized (this) {
            sLogger.i("unregister permit, permit: " + basePermit +
                    ", registeredPermit: " + mRegisteredPermitList +
                    ", waitingList: " + mWaitingRegisterList
            );
            if (mRegisteredPermitList.contains(basePermit)) {
                sLogger.i("unregister current permit, permit: " + basePermit);
                mRegisteredPermitList.remove(basePermit);
                if (!mWaitingRegisterList.isEmpty()) {
                    // 只尝试唤醒等待队列的第一个，而不是遍历整个等待队列
                    Pair<BasePermit, CountDownLatch> pair = mWaitingRegisterList.getFirst();
                    // 可能内存不够某个大的permit一直等不到，
                    // 排在它后面的小permit就算有资源也要继续等待
                    if (isAllowPermitRegister(pair.first)) {
                        sLogger.i("notify waiting register permit after release, nextPermit: " + pair.first);
                        // 只放行，不在这里把等待队列的头节点出队，由等待线程自己出队
                        pair.second.countDown();
                    }
                }
            } else {
                // A permit still waiting is dropped from the queue. Opening its latch makes its
                // thread find itself gone and return -20002, and the new head is then checked.
                for (Iterator<Pair<BasePermit, CountDownLatch>> iterator = mWaitingRegisterList.iterator(); iterator.hasNext(); ) {
                    Pair<BasePermit, CountDownLatch> pair = iterator.next();
                    if (pair.first == basePermit) {
                        sLogger.i("remove from waiting list, permit: " + basePermit);
                        iterator.remove();
                        pair.second.countDown();
                        notifyWaitingHead();
                        break;
                    }
                }
            }
        }
    }

    private void notifyWaitingHead() {
        if (!mWaitingRegisterList.isEmpty()) {
            Pair<BasePermit, CountDownLatch> pair = mWaitingRegisterList.getFirst();
            if (isAllowPermitRegister(pair.first)) {
                sLogger.i("notify waiting register permit, nextPermit: " + pair.first);
                pair.second.countDown();
            }
        }
    }

    private boolean isAllowPermitRegister(BasePermit basePermit) {
        sLogger.i("[isAllowPermitRegister]: currentMemory: " + getCurrentMemory() + "; permitMemory: " + basePermit.predictiveMemory + "; maxMemory: " + mMaxMemory);
        // An empty registered list admits any size. With budget 4 and 3 held, a request of 1
        // passes (3 + 1 = 4) and a request of 2 does not (5 > 4).
        return mRegisteredPermitList.isEmpty() || getCurrentMemory() + basePermit.predictiveMemory <= mMaxMemory;
    }

    private long getCurrentMemory() {
        long result = 0;
        for (BasePermit permit : mRegisteredPermitList) {
            result = result + permit.predictiveMemory;
        }
        return result;
    }

    public class PermitBuilder {
        private long mPredictiveMemory;
        private Long mForceRegisterAfterWaitTime = null;
        private Long mFailAfterWaitTime = null;
        
        private PermitBuilder(long predictiveMemory) {
            mPredictiveMemory = predictiveMemory;
        }

        /**
         * The two timeout modes exclude each other: setting one clears the other, so the last call
         * wins.
         */
        public PermitBuilder setForceRegisterAfterWaitTime(Long forceRegisterAfterWaitTime) {
            mForceRegisterAfterWaitTime = forceRegisterAfterWaitTime;
            mFailAfterWaitTime = null;
            return this;
        }

        public PermitBuilder setFailAfterWaitTime(Long failAfterWaitTime) {
            mFailAfterWaitTime = failAfterWaitTime;
            mForceRegisterAfterWaitTime = null;
            return this;
        }

        /**
         * Only builds the permit; no memory is reserved until register is called on it.
         */
        public ResourcePermit build() {
            BasePermit permit = new BasePermit();
            permit.predictiveMemory = mPredictiveMemory;
            permit.forceRegisterAfterWaitTimeMs = mForceRegisterAfterWaitTime;
            permit.failAfterWaitTime = mFailAfterWaitTime;
            return permit;
        }
    }

    /**
     * An inner class, so its actual register and unregister go to the enclosing manager.
     * ResourcePermit lets only one thread run registerActually at a time for each permit.
     */
    private class BasePermit extends ResourcePermit {

        private long predictiveMemory;
        private Long forceRegisterAfterWaitTimeMs;
        private Long failAfterWaitTime;

        public BasePermit() {
            super();
        }

        @Override
        public int registerActually() {
            return registerPermit(this);
        }

        @Override
        public void unregisterActually() {
            unregisterPermit(this);
        }
    }
}
