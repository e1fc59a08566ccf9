/*
 * Calls AkikoProfilerLogger.end directly with an argument array holding a null, and checks
 * Robolectric's captured log. The call must be written as bar(x,null) instead of throwing.
 */
package com.melsatra.insta360.basemedia.util.profiler;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AkikoProfilerLoggerTest {

    @Test
    public void aNullParameterIsLoggedAsNull() {
        AkikoProfilerLogger.end(1, System.nanoTime(), "a/Foo", "bar", new Object[]{"x", null},
                "(Ljava/lang/String;Ljava/lang/Object;)V", Log.DEBUG, false, true);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("bar(x,null)")));
    }
}
