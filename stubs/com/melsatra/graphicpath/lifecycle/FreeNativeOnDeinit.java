// Stand-in for the render engine's free-on-deinit flag (the native engine is not rebuilt).
package com.melsatra.graphicpath.lifecycle;

/**
 * Whether an observer frees its native object when its render lifecycle ends.
 */
public enum FreeNativeOnDeinit {
    YES,
    NO
}
