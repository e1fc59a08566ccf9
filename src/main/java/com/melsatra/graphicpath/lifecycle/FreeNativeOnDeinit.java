package com.melsatra.graphicpath.lifecycle;

/**
 * Whether an observer frees its native object when its render lifecycle ends.
 */
public enum FreeNativeOnDeinit {
    YES,
    NO
}
