/*
 * Bundles three public, mutable debug settings: a show-and-save flag, a stream name and an output
 * directory.
 */
package com.melsatra.algorithm;

/**
 * @hide
 */
public class ClassifyDebugInfo {

    public boolean enableDebug;     //是否开启debug showandsave
    public String urlName;          //数据流名
    public String debugDir;         //debug存储路径

    public ClassifyDebugInfo(boolean enableDebug, String urlName, String debugDir) {
        this.enableDebug = enableDebug;
        this.urlName = urlName;
        this.debugDir = debugDir;
    }

    /**
     * Only forwards to the constructor and checks no argument, so nulls pass through.
     */
    public static ClassifyDebugInfo create(boolean enableDebug, String urlName, String debugDir) {
        return new ClassifyDebugInfo(enableDebug, urlName, debugDir);
    }
}
