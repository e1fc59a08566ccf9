/*
 * Lists three view kinds, each with a fixed integer code. valueOf(int) finds the constant by a
 * linear scan and throws IllegalArgumentException for any unknown code, such as 3.
 */
package com.melsatra.arvbmg.apei.viewframe;

public enum ViewFrameType {
    FOCUS(0),
    LANDSCAPE(1),
    ASTEROID(2),
    ;

    private final int value;

    ViewFrameType(int value) {
        this.value = value;
    }

    public static ViewFrameType valueOf(int value) {
        for (ViewFrameType type : ViewFrameType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }

}
