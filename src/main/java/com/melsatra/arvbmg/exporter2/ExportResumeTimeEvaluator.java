/*
 * Wraps a native object built from a scene JSON string and a material path, registered with
 * NativeObjectRef under the tag "ExportResumeTimeEvaluator". It reports separate video and audio
 * resume times, and its two packet-resumer initializers return results in the nested Error holder,
 * whose code starts at 0.
 */
package com.melsatra.arvbmg.exporter2;

import com.melsatra.insbase.nativeref.NativeObjectRef;

public class ExportResumeTimeEvaluator extends NativeObjectRef {
    public ExportResumeTimeEvaluator(String sceneJson, String materialPath) {
        super(createNativeWrap(sceneJson, materialPath), "ExportResumeTimeEvaluator");
    }

    private native static long createNativeWrap(String sceneJson, String materialPath);

    public native boolean enableVideoHwaccel();

    public native Error initPacketResumer();
    public static class Error {
        public int code = 0;
        public String desc;

        public void setCode(int code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    public native double getBreakFileResumeVideoTime();

    public native double getBreakFileResumeAudioTime();

    /**
     * open current packet resumer
     */
    public native Error initOpenPacketResumer();

}
