package com.melsatra.algorithm.animation;

/**
 * The view aspect an animation is sampled for, by the engine's aspect code (the codes of
 * arvbmg.apei.ViewAspectType: wide 1, vertical 8, square 16).
 */
public enum INSBvaViewAspect {
    Wide(1),
    Vertical(8),
    Square(16);

    private final int value;

    INSBvaViewAspect(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
