/*
 * Reference-counts users of one resource by id, so the costly acquire and release in
 * registerActually and unregisterActually run once for many callers. The first register call
 * becomes the registering thread and runs registerActually outside the lock, while concurrent
 * callers park on a one-shot latch and get its result. After success the resource stays held until
 * unregister removes the last id, which triggers unregisterActually. The id set is copy-on-write
 * behind a volatile field, so getAllInfo reads a whole snapshot without locking.
 */
package com.melsatra.insta360.basemedia.ui.player.permit;

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public abstract class ResourcePermit {

    private final int mEventId;
    private boolean mHasRegistered;

    // 注意清空
    private Map<RegisterInfo, ResultCountDownLatch> mRegisterLatchMap;
    /**
     * Replaced, never mutated, and only under the lock, so readers outside the lock always see a
     * complete set.
     */
    private volatile HashSet<RegisterInfo> mRegisterInfos;
    /**
     * True only while the first caller is inside registerActually; later callers queue a latch
     * instead of registering again.
     */
    private boolean mIsRegistering;

    public ResourcePermit() {
        mEventId = EventIdUtils.getEventId();
        mHasRegistered = false;
        mIsRegistering = false;
        mRegisterLatchMap = new HashMap<>();
        mRegisterInfos = new HashSet<>();
    }

    /**
     * 注册，注意，没返回注册失败前不要使用该资源
     *
     * @return 0，则资源可以正常使用 ；负数，失败
     */
    public int register(int id, String behavior) {
        // Ids are matched by id alone, so a second register with an id already present adds no
        // entry, and one unregister of that id removes it.
        RegisterInfo currentRegisterInfo = new RegisterInfo(id, behavior);
        boolean currentThreadIsRegisterThread = false;
        ResultCountDownLatch resultCountDownLatch = null;
        synchronized (this) {
            // The id is recorded before the checks so that, if registration is already done, this
            // caller still counts toward keeping the resource held.
            HashSet<RegisterInfo> registerInfos = new HashSet<>(mRegisterInfos);
            registerInfos.add(currentRegisterInfo);
            mRegisterInfos = registerInfos;

            if (mHasRegistered) {
                return 0;
            }
            if (!mIsRegistering) {
                mIsRegistering = true;
                currentThreadIsRegisterThread = true;
            } else {
                resultCountDownLatch = new ResultCountDownLatch();
                mRegisterLatchMap.put(currentRegisterInfo, resultCountDownLatch);
            }
        }
        if (currentThreadIsRegisterThread) {
            // Runs without holding this lock, so unregister and other register calls are not
            // blocked during a slow acquire.
            int result = registerActually();
            synchronized (this) {
                // Every waiter queued in the map is released with this same result.
                for (ResultCountDownLatch countDownLatch : mRegisterLatchMap.values()) {
                    countDownLatch.countDown(result);
                }
                mRegisterLatchMap.clear();
                mIsRegistering = false;
                if (result != 0) {
                    mRegisterInfos = new HashSet<>();
                    return result;
                }
                // Ids may have been unregistered while registerActually ran: if all are gone, the
                // fresh acquire is released at once; if only this caller's id is gone, it gets
                // -20002 while the resource stays held for the others.
                if (!mRegisterInfos.isEmpty()) {
                    mHasRegistered = true;
                    if (mRegisterInfos.contains(currentRegisterInfo)) {
                        return 0;
                    } else {
                        return -20002;
                    }
                } else {
                    unregisterActually();
                    return -20002;
                }
            }

        } else {
            try {
                int result = resultCountDownLatch.await();
                synchronized (this) {
                    // A waiter succeeds only if the shared result was 0 and its id was not
                    // unregistered while it waited; unregister wakes it early with -20002.
                    if (result != 0 || mRegisterInfos.contains(currentRegisterInfo)) {
                        return result;
                    } else {
                        return -20002;
                    }
                }
            } catch (InterruptedException e) {
                return -20000;
            }
        }
    }

    public void unregister(int id) {
        synchronized (this) {
            HashSet<RegisterInfo> registerInfos = new HashSet<>(mRegisterInfos);
            // Info is null because equality looks at id alone.
            RegisterInfo registerInfo = new RegisterInfo(id, null);
            registerInfos.remove(registerInfo);
            mRegisterInfos = registerInfos;

            ResultCountDownLatch countDownLatch = mRegisterLatchMap.remove(registerInfo);
            if (countDownLatch != null) {
                countDownLatch.countDown(-20002);
            }

            // While a registration is in progress mHasRegistered is still false, so the release is
            // left to the registering thread, which checks for an empty set afterwards.
            if (mRegisterInfos.isEmpty() && mHasRegistered) {
                mHasRegistered = false;
                unregisterActually();
            }
        }
    }

    public String getAllInfo() {
        StringBuilder result = new StringBuilder();
        String fullName = getClass().getSimpleName();
        result.append(fullName).append("{");
        result.append("eventId").append("=").append(mEventId).append(", ");
        result.append("registerInfo").append("=[");
        for (RegisterInfo registerInfo : mRegisterInfos) {
            result.append("\n").append(registerInfo.toString());
        }
        result.append("\n]\n}");
        return result.toString();
    }

    public int getEventId() {
        return mEventId;
    }

    @Override
    public String toString() {
        return String.valueOf(mEventId);
    }

    protected abstract int registerActually();

    protected abstract void unregisterActually();

    private static class RegisterInfo {
        public int id;
        public String info;

        public RegisterInfo(int id, String info) {
            this.id = id;
            this.info = info;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            RegisterInfo that = (RegisterInfo) o;
            // The info text plays no part in equality or hashing.
            return id == that.id;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }

        @Override
        public String toString() {
            return "RegisterInfo{" +
                    "id=" + id +
                    ", info='" + info + '\'' +
                    '}';
        }
    }

    private static class ResultCountDownLatch {

        /**
         * One-shot: countDown stores the result before opening the latch, so await, which returns
         * only after the latch opens, reads it.
         */
        private final CountDownLatch mCountDownLatch = new CountDownLatch(1);
        private volatile Integer mResult;

        public ResultCountDownLatch() {
        }

        public void countDown(int result) {
            mResult = result;
            mCountDownLatch.countDown();
        }

        public int await() throws InterruptedException {
            mCountDownLatch.await();
            return mResult;
        }
    }
}
