/*
 * Logs how long a profiled method took, given a start time the caller read from System.nanoTime().
 * With count ≤ 1, each end() logs its single duration at once. With larger counts, start() creates
 * an entry keyed by thread, class, method and signature, and end() adds each duration to it. Once
 * count calls have been added, end() logs the average and drops the entry. Entries live in a
 * ThreadLocal map, so each thread accumulates its own without locking. logLevel picks the Log
 * method, and the message can add parameter values and the call stack.
 */
package com.melsatra.insta360.basemedia.util.profiler;

import android.util.Log;

import java.util.HashMap;

public class AkikoProfilerLogger {

    /**
     * Running sum in nanoseconds and number of end() calls for one key.
     */
    private static class Pair {
        long totalTime = 0L;
        int count = 0;
    }

    /**
     * initialValue gives each thread its own empty map on its first get().
     */
    private static final ThreadLocal<HashMap<String, Pair>> methodTimings = new ThreadLocal<HashMap<String, Pair>>() {
        @Override
        protected HashMap<String, Pair> initialValue() {
            return new HashMap<>();
        }
    };

    public static void start(int count, String className, String methodName, String methodSignature, int logLevel, boolean printStack, boolean printParams) {
        if (count <= 1) {
            return;
        }
        // end() builds the identical string, so the two calls find the same entry.
        String key = Thread.currentThread() + className + ":" + methodName + ":" + methodSignature;
        HashMap<String, Pair> timings = methodTimings.get();
        if (timings == null) {
            methodTimings.set(new HashMap<String, Pair>());
            timings = methodTimings.get();
        }
        if (timings == null) {
            return;
        }
        // An existing entry is kept, so a repeated start() in the middle of a batch does not reset
        // its totals.
        if (!timings.containsKey(key)) {
            timings.put(key, new Pair());
        }
    }

    public static void end(int count, long startTime, String className, String methodName, Object[] params, String methodSignature, int logLevel, boolean printStack, boolean printParams) {
        long time = System.nanoTime() - startTime;

        // Single-shot mode skips the map entirely; 2,500,000 ns becomes 2.5 ms.
        if (count <= 1) {
            printInfo(count, (time / 1000000.0F), className, methodName, params, methodSignature, logLevel, printStack, printParams);
            return;
        }

        String key = Thread.currentThread() + className + ":" + methodName + ":" + methodSignature;
        HashMap<String, Pair> timings = methodTimings.get();
        if (timings == null) {
            methodTimings.set(new HashMap<String, Pair>());
            return;
        }
        Pair pair = timings.get(key);
        // A call whose start() created no entry is not recorded.
        if (pair != null) {
            pair.totalTime += time;
            pair.count++;
            // With count=3 and calls of 1, 2 and 3 ms, totalTime is 6,000,000 ns, giving 6/3 = 2.0
            // ms. The entry is then removed, so the next start() opens a new batch.
            if (pair.count == count) {
                float averageTime = pair.totalTime / 1000000f / count;
                pair.totalTime = 0L;
                pair.count = 0;
                timings.remove(key);
                printInfo(count, averageTime, className, methodName, params, methodSignature, logLevel, printStack, printParams);
            }
        }
    }

    private static void printInfo(int count, float averageTime, String className, String methodName, Object[] params, String methodSignature, int logLevel, boolean printStack, boolean printParams) {
        // Keeps the text after the last '/' ("a/b/C" gives "C"); with no '/', lastIndexOf returns
        // -1 and the whole name is kept.
        String finalTag = "Logger-" + className.substring(className.lastIndexOf("/") + 1) + "-" + methodSignature;
        StringBuilder msg = new StringBuilder();
        // Shows "void" unless printParams is set and params is non-null; values are joined with
        // commas through String.valueOf, so null elements print as "null".
        StringBuilder paramsStr = new StringBuilder("void");
        if (printParams && params != null) {
            paramsStr = new StringBuilder();
            int length = params.length;
            for (int i = 0; i < length; i++) {
                Object param = params[i];
                paramsStr.append(String.valueOf(param));
                if (i < length - 1) {
                    paramsStr.append(",");
                }
            }
        }

        Object totalCount = "";
        Object totalStr = "";
        // Batched results show the call count and are labelled as an average; single calls are
        // labelled as one duration.
        if (count > 1) {
            totalCount = count + " 次";
            totalStr = "，平均耗时:";
        } else {
            totalStr = " 耗时:";
        }
        msg.append(" 执行方法：")
                .append(methodName)
                .append("(")
                .append(paramsStr)
                .append(") ")
                .append(totalCount)
                .append(totalStr)
                .append(averageTime)
                .append(" ms");

        // Any level other than VERBOSE, INFO, WARN or ERROR, DEBUG included, goes to Log.d.
        switch (logLevel) {
            case Log.VERBOSE:
                Log.v(finalTag + " (ຶ◡ຶ)", msg.toString());
                break;
            case Log.INFO:
                Log.i(finalTag + " (\u1424\u30ee\u1424)", msg.toString());
                break;
            case Log.WARN:
                Log.w(finalTag + " (\u2299\ufe4f\u2299)", msg.toString());
                break;
            case Log.ERROR:
                Log.e(finalTag + " (\u00d7\ufe4f\u00d7)", msg.toString());
                break;
            default:
                Log.d(finalTag + " (◕‿◕)", msg.toString());
        }
        if (printStack) {
            // Frame 0 is printInfo and frame 1 is end, so dropping two frames starts the printed
            // path at the profiled code.
            Throwable stackTrace = new Throwable();
            StackTraceElement[] stackTraceElements = stackTrace.getStackTrace();
            // A stack of three or fewer frames is not trimmed; only the Throwable's toString is
            // logged, without its frames.
            if (stackTraceElements.length > 3) {
                StackTraceElement[] resultTraceElements = new StackTraceElement[stackTraceElements.length - 2];
                System.arraycopy(stackTraceElements, 2, resultTraceElements, 0, resultTraceElements.length);
                stackTrace.setStackTrace(resultTraceElements);
                StringBuilder sb = new StringBuilder();
                sb.append(methodName)
                        .append("(")
                        .append(paramsStr)
                        .append(") 调用路径:\n");
                for (StackTraceElement stackTraceElement : resultTraceElements) {
                    sb.append("    ").append(stackTraceElement.toString()).append("\n");
                }
                Log.d(finalTag, sb.toString());
            } else {
                Log.d(finalTag, stackTrace.toString());
            }
        }
    }
}
