package com.melsatra.arvbmg.previewer;

/**
 * The view rectangles of a multi-view frame, given to the engine per frame.
 */
public class MultiViewRectInfo {
}
