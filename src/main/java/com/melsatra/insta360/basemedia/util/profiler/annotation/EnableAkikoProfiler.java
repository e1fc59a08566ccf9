/*
 * Class-level annotation carrying profiler settings: an on/off switch plus tag, log level, trace
 * and parameter-display options, like the method-level annotation but without a run count. It is
 * kept in class files, not in runtime reflection.
 */
package com.melsatra.insta360.basemedia.util.profiler.annotation;

import android.util.Log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EnableAkikoProfiler {

    /**
     * Enable profiler
     */
    boolean enable() default true;

    /**
     * Log Tag
     */
    String tag() default "AkikoProfiler";

    /**
     * Log level
     */
    int level() default Log.DEBUG;

    /**
     * Show sub-method time cost
     */
    boolean trace() default false;

    /**
     * Show all param values
     */
    boolean showParams() default false;

}
