/*
 * Empty interface with no methods, so implementing it only adds the type.
 */
package com.melsatra.insta360.basemedia.ui.player;

public interface IMediaParams {
    
}
