/*
 * Java handle to a native animation built from a type code and JSON, taken either from an
 * FCPAnimationParams object or from saved JSON text. Once built, callers query model states at
 * time positions, prepare the animation, dump states or debug text, or write it to a file, with
 * all work done natively. The static prepareBatch loads states for chosen frames without any
 * instance.
 */
package com.melsatra.algorithm.animation;

import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.common.TimePosition;
import com.melsatra.insbase.nativeref.NativeObjectRef;

import java.util.Map;

import org.json.JSONObject;

public class INSUnifyAnimation extends NativeObjectRef {

    private String loadJson;
    private FCPAnimationParams params;

    public INSUnifyAnimation(FCPAnimationParams params) {
        super(nativeCreateAnimation(params.getAnimationType(), params.serializeToJson()), "INSUnifyAnimation");
        this.params = params;
    }

    /**
     * Used only by createFromJson; it keeps the source JSON in loadJson and leaves params null,
     * the reverse of the public params constructor.
     */
    private INSUnifyAnimation(int type, String json) {
        super(nativeCreateAnimation(type, json), "INSUnifyAnimation");
        this.loadJson = json;
    }

    /**
     * Reads the integer "type" key, then hands the whole unchanged string to native creation.
     * Malformed JSON, a missing or non-integer type, or an exception from native creation is
     * printed and yields null, so callers must check the result.
     */
    public static INSUnifyAnimation createFromJson(String jsonStr) {
        INSUnifyAnimation animation = null;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            int type = json.getInt("type");
            animation = new INSUnifyAnimation(type, jsonStr);
        } catch (Exception ignore) {
            ignore.printStackTrace();
            animation = null;
        }

        return animation;
    }

    public INSUnifyAnimation(long nativeRef, String nativeName) {
        super(nativeRef, nativeName);
    }

    /**
     * The aspect is reduced to its integer value before the native call, and the map comes
     * straight back from native code.
     */
    public static Map<Integer, ModelState[]> prepareBatch(String filePath, int[] frameIndices, double fps, INSBvaViewAspect aspect) {
        return nativePrepareBatch(filePath, frameIndices, fps, aspect.getValue());
    }

    public ModelState getModelState(TimePosition timePosition, INSBvaViewAspect aspect, boolean needModelMatrixForOneShot) {
        return nativeGetModelState(timePosition, aspect.getValue(), needModelMatrixForOneShot, false);
    }

    /**
     * Same as the three-argument form with needModelMatrixForOneShot set to false. Neither form
     * asks for extra info; only getModelStateWithExtraInfo passes true for that.
     */
    public ModelState getModelState(TimePosition timePosition, INSBvaViewAspect aspect) {
        return nativeGetModelState(timePosition, aspect.getValue(), false, false);
    }

    public ModelState getModelStateWithExtraInfo(TimePosition timePosition, INSBvaViewAspect aspect, boolean needModelMatrixForOneShot) {
        return nativeGetModelState(timePosition, aspect.getValue(), needModelMatrixForOneShot, true);
    }

    public boolean prepareAnimation() {
        return nativePrepareAnimation();
    }

    public ModelState[] dumpAllModelStates(int fps) {
        return nativeDumpAllModelStates(fps);
    }

    public String dumpBriefDebugInfo() {
        return nativeDumpBriefDebugInfo();
    }

    public boolean serializeToJson(String outPath, int refactorVersion) {
        return nativeSerializeToJson(outPath, refactorVersion);
    }

    protected native ModelState[] nativeDumpAllModelStates(int fps);
    protected native String nativeDumpBriefDebugInfo();
    protected native boolean nativeSerializeToJson(String outPath, int refactorVersion);
    private static native long nativeCreateAnimation(int type, String json);
    private static native Map<Integer, ModelState[]> nativePrepareBatch(String filePath, int[] frameIndices, double fps, int aspect);
    private native boolean nativePrepareAnimation();
    protected native ModelState nativeGetModelState(TimePosition timePosition, int aspect, boolean needModelMatrixForOneShot, boolean withExtraInfo);
}
