package com.melsatra.graphicpath.base;

/**
 * A group of renders sharing one EGL context (and so their textures).
 */
public class EglContextGroup {
}
