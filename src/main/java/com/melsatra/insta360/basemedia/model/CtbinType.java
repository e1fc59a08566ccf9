/*
 * Declares two constants, MULTI_TILE and CUBE_MAP, with no fields or behaviour.
 */
package com.melsatra.insta360.basemedia.model;

public enum CtbinType {
    MULTI_TILE,
    CUBE_MAP
}
