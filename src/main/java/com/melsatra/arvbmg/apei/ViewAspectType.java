/*
 * Aspect types, each tagged with a distinct power-of-two int. valueOf(int) overloads the enum's
 * built-in valueOf(String) and finds a type by exact match, so a combined value such as 3 throws
 * IllegalArgumentException.
 */
package com.melsatra.arvbmg.apei;

public enum ViewAspectType {
    kWide(1),
    kFour2Three(2),    //4:3
    kAnamorphic(4),
    kVertical(8),
    kSquare(16),       //1:1
    kThree2Four(32),    //3:4
    kFour2Five(64),       //4:5
    kUnknow(128);

    private final int viewAspectValue;

    ViewAspectType(int viewAspectValue) {
        this.viewAspectValue = viewAspectValue;
    }

    public int getViewAspectValue() {
        return viewAspectValue;
    }

    public static ViewAspectType valueOf(int viewAspectValue) {
        for (ViewAspectType type : ViewAspectType.values()) {
            if (type.getViewAspectValue() == viewAspectValue) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + viewAspectValue);
    }
}
