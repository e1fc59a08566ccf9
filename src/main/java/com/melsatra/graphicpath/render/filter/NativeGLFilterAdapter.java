/*
 * Base for Java-side GL filters, whose private invoke methods turn raw texture arrays into
 * TextureInfo objects and forward them to subclass hooks. Every hook runs inside a try block that
 * logs any Exception with the filter name and stack trace instead of letting it escape. A draw
 * that fails or uses the default hook yields 0. Subclasses must implement GL resource init and
 * destroy; both draw hooks have empty defaults.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.insbase.arlog.Log;
import com.melsatra.insbase.joml.Vector4f;

public abstract class NativeGLFilterAdapter {

    private final String mName;

    public NativeGLFilterAdapter(String name) {
        mName = name;
    }

    String getName() {
        return mName;
    }

    /**
     * Setup errors are logged and swallowed, so the caller gets no signal that initialization
     * failed.
     */
    private void invokeOnInitGLResource() {
        try {
            onInitGLResource();
        } catch (Exception e) {
            Log.e("ins", getName() + " init gl resource exception: " + e);
            e.printStackTrace();
        }
    }

    private void invokeOnDestroyGLResource() {
        try {
            onDestroyGLResource();
        } catch (Exception e) {
            Log.e("ins", getName() + " destroy gl resource exception: " + e);
            e.printStackTrace();
        }
    }

    protected abstract void onInitGLResource();

    protected abstract void onDestroyGLResource();


    protected int onDrawToTexture(NativeGLFilter.TextureInfo[] infos) {
        return 0;
    }

    // Called without a color space; falls back to color space 3.
    private int invokeOnDrawToTexture(int[] ids, int[] widths, int[] heights, int bitDepth) {
        return invokeOnDrawToTexture(ids, widths, heights, bitDepth, 3);
    }

    /**
     * Builds one TextureInfo per id, reading widths and heights at the same index, so those arrays
     * must be at least as long as ids. bitDepth and colorSpace are shared by every entry; for
     * example, two ids give two infos with the same bitDepth.
     */
    private int invokeOnDrawToTexture(int[] ids, int[] widths, int[] heights, int bitDepth, int colorSpace) {
        NativeGLFilter.TextureInfo[] infos = new NativeGLFilter.TextureInfo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            infos[i] = new NativeGLFilter.TextureInfo();
            infos[i].id = ids[i];
            infos[i].width = widths[i];
            infos[i].height = heights[i];
            infos[i].bitDepth = bitDepth;
            infos[i].colorSpace = colorSpace;
        }

        try {
            return onDrawToTexture(infos);
        } catch (Exception e) {
            Log.e("ins", getName() + " draw to texture raise exception: " + e);
            e.printStackTrace();
        }
        // Reached only when onDrawToTexture throws, giving the same 0 as the default hook.
        return 0;
    }

    protected void onDrawToTargetFramebuffer(NativeGLFilter.TextureInfo[] infos, int bitDepth, Vector4f viewport) {

    }

    /**
     * Only id, width and height are copied into each TextureInfo; bitDepth reaches the hook as its
     * own argument, and colorSpace is not set.
     */
    private void invokeDrawToTargetFramebuffer(int[] ids, int[] widths, int[] heights, int bitDepth, float[] viewport) {
        NativeGLFilter.TextureInfo[] infos = new NativeGLFilter.TextureInfo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            infos[i] = new NativeGLFilter.TextureInfo();
            infos[i].id = ids[i];
            infos[i].width = widths[i];
            infos[i].height = heights[i];
        }

        try {
            // viewport must hold at least four floats, which are read in order into the Vector4f.
            onDrawToTargetFramebuffer(infos, bitDepth, new Vector4f(viewport[0], viewport[1], viewport[2], viewport[3]));
        } catch (Exception e) {
            Log.e("ins", getName() + " draw to framebuffer raise exception: " + e);
            e.printStackTrace();
        }
    }
}
