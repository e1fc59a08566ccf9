/*
 * Tags methods and constructors; SOURCE retention means the compiler discards the tag, so it never
 * appears at runtime.
 */
package com.melsatra.insta360.basemedia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.SOURCE)
/**
 * 只在to B版本使用的方法注解
 */
public @interface OnlyToB {
}
