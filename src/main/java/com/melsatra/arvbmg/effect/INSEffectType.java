/*
 * The kinds of effect, each with the integer that createEffectWithType passes to native code.
 */
package com.melsatra.arvbmg.effect;

public enum INSEffectType {
    /** 视频特效（Filter） */
    VIDEO_EFFECT_FILTER(100);

    private final int value;

    INSEffectType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
