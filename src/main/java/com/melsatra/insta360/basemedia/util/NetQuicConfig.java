/*
 * Declares an empty class with no fields or methods.
 */
package com.melsatra.insta360.basemedia.util;

public class NetQuicConfig {
}
