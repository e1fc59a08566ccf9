/*
 * Sends each log message for one named tag either to the logger callback registered with
 * MediaModule or, if none is set, to Android's Log. The callback is looked up again on every call,
 * so setting or clearing it changes where the very next message goes. A disabled logger drops
 * every message before that lookup. Error text is split into pieces for the callback, while
 * throwables reach the callback as objects or Log as formatted text.
 */
package com.melsatra.insta360.basemedia.log;

import android.util.Log;

import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.util.ExceptionUtils;

public class MediaLogger {

    /**
     * Piece length, in characters, that e() uses when it passes a message to the callback.
     */
    private final static int maxStringSize = 3000;

    private String mName;
    private boolean mEnabled;

    protected MediaLogger(String name, boolean enabled) {
        mName = name;
        mEnabled = enabled;
    }

    /**
     * Enabled by default; the name "Player" gives the tag "Logger-Player".
     */
    public static MediaLogger getLogger(String name) {
        return new MediaLogger("Logger-" + name, true);
    }

    public static MediaLogger getLogger(String name, boolean enabled) {
        return new MediaLogger("Logger-" + name, enabled);
    }

    /**
     * Only the simple name is used, so same-named classes in different packages share one tag.
     */
    public static MediaLogger getLogger(Class c) {
        return new MediaLogger("Logger-" + c.getSimpleName(), true);
    }

    public static MediaLogger getLogger(Class c, boolean enabled) {
        return new MediaLogger("Logger-" + c.getSimpleName(), enabled);
    }

    public void v(String msg) {
        if (!mEnabled) {
            return;
        }
        MediaModule.ILoggerCallback loggerCallback = MediaModule.getLoggerCallback();
        if (loggerCallback != null) {
            loggerCallback.onLogV(mName, msg);
        } else {
            Log.v(mName, msg);
        }
    }

    public void d(String msg) {
        if (!mEnabled) {
            return;
        }
        MediaModule.ILoggerCallback loggerCallback = MediaModule.getLoggerCallback();
        if (loggerCallback != null) {
            loggerCallback.onLogD(mName, msg);
        } else {
            Log.d(mName, msg);
        }
    }

    public void i(String msg) {
        if (!mEnabled) {
            return;
        }
        MediaModule.ILoggerCallback loggerCallback = MediaModule.getLoggerCallback();
        if (loggerCallback != null) {
            loggerCallback.onLogI(mName, msg);
        } else {
            Log.i(mName, msg);
        }
    }

    public void w(String msg) {
        if (!mEnabled) {
            return;
        }
        MediaModule.ILoggerCallback loggerCallback = MediaModule.getLoggerCallback();
        if (loggerCallback != null) {
            loggerCallback.onLogW(mName, msg);
        } else {
            Log.w(mName, msg);
        }
    }

    public void e(String msg) {
        e(msg, false);
    }

    /**
     * fromNative goes to the callback unchanged; Log.e ignores it and gets the whole message.
     */
    public void e(String msg, boolean fromNative) {
        if (!mEnabled) {
            return;
        }
        MediaModule.ILoggerCallback loggerCallback = MediaModule.getLoggerCallback();
        // 输出全部Log,不能截断
        if (null != loggerCallback) {
            int len = msg.length();
            // A 7000-character message goes out as pieces 0-3000, 3000-6000 and 6000-7000; an
            // empty message sends nothing to the callback.
            for (int i = 0; i < len; i += maxStringSize) {
                int start = i;
                int end = i + maxStringSize;
                // Clamps the last piece to the message length so substring never runs past the
                // end.
                end = end > len ? len : end;
                loggerCallback.onLogE(mName, msg.substring(start, end), fromNative);
            }
        } else {
            Log.e(mName, msg);
        }
    }

    public void t(Throwable t) {
        if (!mEnabled) {
            return;
        }
        MediaModule.ILoggerCallback loggerCallback = MediaModule.getLoggerCallback();
        if (null != loggerCallback) {
            loggerCallback.onLogT(mName, t);
        } else {
            // With no callback, ExceptionUtils turns the throwable into text that is logged at
            // error level.
            Log.e(mName, ExceptionUtils.getExceptionLog(t));
        }
    }

    /**
     * 上报异常
     *
     * @param t            Throwable
     * @param title        异常标题
     * @param throwableKey 异常唯一标识（用于区分不同的异常）
     */
    public void t(Throwable t, String title, long throwableKey) {
        if (!mEnabled) {
            return;
        }
        MediaModule.ILoggerCallback loggerCallback = MediaModule.getLoggerCallback();
        if (null != loggerCallback) {
            loggerCallback.onLogT(mName, t, title, throwableKey);
        } else {
            // Title and key only reach the callback; this path logs the same as t(Throwable).
            Log.e(mName, ExceptionUtils.getExceptionLog(t));
        }
    }

}
