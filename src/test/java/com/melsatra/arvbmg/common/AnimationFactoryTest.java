/*
 * Checks that AnimationFactory.factory throws IllegalArgumentException for CAMERA_MOVVEMENT and
 * PANO_TRANS_PLUS.
 */
package com.melsatra.arvbmg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class AnimationFactoryTest {

    @Test
    public void factoryRefusesTypesItDoesNotBuild() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> AnimationFactory.factory(AnimationFactory.AnimationType.CAMERA_MOVVEMENT));
        // The message writes the type in lower case as camera_movement, not as the constant's
        // name.
        assertEquals("animation type: camera_movement not support!", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> AnimationFactory.factory(AnimationFactory.AnimationType.PANO_TRANS_PLUS));
    }
}
