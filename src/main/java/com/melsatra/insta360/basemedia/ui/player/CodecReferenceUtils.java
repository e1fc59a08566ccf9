/*
 * Keeps a record of which media core ids currently hold a decoder and which hold an encoder, using
 * two concurrent maps keyed by id. Each map value is an Exception created at registration, so its
 * stack trace shows where that reference was taken. The add and remove methods log and notify one
 * weakly held listener only when a map actually gains or loses an id. The getters return snapshot
 * lists of the recorded traces.
 */
package com.melsatra.insta360.basemedia.ui.player;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CodecReferenceUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(CodecReferenceUtils.class);

    // 记录上层解码器引用情况
    private static WeakReference<IOnCodecReferenceChangedListener> sWeakOnCodecReferenceChangedListener;
    /**
     * Keyed by media core id. Adding an id that is already present replaces its trace but does not
     * count as a change.
     */
    private static ConcurrentHashMap<Integer, Exception> sDecodeCodeReferenceMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, Exception> sEncodeCodeReferenceMap = new ConcurrentHashMap<>();

    public interface IOnCodecReferenceChangedListener {
        void onCodecReferenceChanged();
    }

    /**
     * 监听器以弱引用保存
     */
    public static void setOnCodecReferenceChangedListener(IOnCodecReferenceChangedListener listener) {
        // Replaces any earlier listener. Because only a weak reference is held, the caller must
        // keep its own strong reference or callbacks stop once the listener is collected.
        sWeakOnCodecReferenceChangedListener = new WeakReference<>(listener);
    }

    public static void addDecodeCodeReference(int mediaCoreId) {
        Exception exception = new Exception();
        // Frame 0 is this method, so dropping it makes the recorded trace start at the caller that
        // took the reference.
        exception.setStackTrace(Arrays.copyOfRange(exception.getStackTrace(), 1, exception.getStackTrace().length));
        Exception old = sDecodeCodeReferenceMap.put(mediaCoreId, exception);
        // put returns the previous value. Null means the id is new, so re-adding a known id only
        // refreshes its trace, without a log line or a callback.
        if (old == null) {
            sLogger.d("addDecodeCodeReference, size: " + sDecodeCodeReferenceMap.entrySet().size());
            triggerListener();
        }
    }

    public static void removeDecodeCodeReference(int mediaCoreId) {
        Exception exc = sDecodeCodeReferenceMap.remove(mediaCoreId);
        // Removing an unknown id returns null, so no log line and no callback are produced.
        if (exc != null) {
            sLogger.d("removeDecodeCodeReference, size: " + sDecodeCodeReferenceMap.entrySet().size());
            triggerListener();
        }
    }

    public static List<Exception> getDecodeCodeReferenceCollection() {
        // Copying the values gives the caller a list that later adds and removes on the live map
        // do not change.
        return new ArrayList<>(sDecodeCodeReferenceMap.values());
    }

    public static void addEncodeCodeReference(int mediaCoreId) {
        Exception exception = new Exception();
        // Drops this method's own frame, as in addDecodeCodeReference.
        exception.setStackTrace(Arrays.copyOfRange(exception.getStackTrace(), 1, exception.getStackTrace().length));
        Exception old = sEncodeCodeReferenceMap.put(mediaCoreId, exception);
        if (old == null) {
            sLogger.d("addEncodeCodeReference, size: " + sEncodeCodeReferenceMap.entrySet().size());
            triggerListener();
        }
    }

    public static void removeEncodeCodeReference(int mediaCoreId) {
        Exception exc = sEncodeCodeReferenceMap.remove(mediaCoreId);
        if (exc != null) {
            sLogger.d("removeEncodeCodeReference, size: " + sEncodeCodeReferenceMap.entrySet().size());
            triggerListener();
        }
    }

    public static List<Exception> getEncodeCodeReferenceCollection() {
        return new ArrayList<>(sEncodeCodeReferenceMap.values());
    }

    private static void triggerListener() {
        // Reads the field once into a local, so a concurrent setter cannot swap it between the
        // null check and get().
        WeakReference<IOnCodecReferenceChangedListener> weakListener = sWeakOnCodecReferenceChangedListener;
        if (weakListener != null) {
            IOnCodecReferenceChangedListener listener = weakListener.get();
            // get() returns null after the listener has been garbage collected. In that case the
            // change is silently not reported.
            if (listener != null) {
                listener.onCodecReferenceChanged();
            }
        }
    }

}
