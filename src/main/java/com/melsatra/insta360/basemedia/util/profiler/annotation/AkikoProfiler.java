package com.melsatra.insta360.basemedia.util.profiler.annotation;

import android.util.Log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention keeps these values in class files but out of runtime reflection. Method-level
 * only; times defaults to one run.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AkikoProfiler {

    /**
     * Log Tag
     */
    String tag() default "AkikoProfiler";

    /**
     * Log level
     */
    int level() default Log.DEBUG;

    /**
     * Times to run target method
     */
    int times() default 1;

    /**
     * Show sub-method time cost
     */
    boolean trace() default false;

    /**
     * Show all param values
     */
    boolean showParams() default false;

}
