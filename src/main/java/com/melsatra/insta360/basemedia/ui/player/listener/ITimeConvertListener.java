/*
 * Converts between media timeline time and source time, either as a plain double or as a
 * SrcPosition, and reports the current video position.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

import com.melsatra.insta360.basemedia.ui.player.video.SrcPosition;

public interface ITimeConvertListener {

    double convertMediaTimeToSrcTime(double mediaTime);

    SrcPosition convertMediaTimeToSrcPosition(double mediaTime);

    double convertSrcTimeToMediaTime(double positionInSrc);

    double convertSrcPositionToMediaTime(SrcPosition positionInSrc);

    double getVideoCurrentPosition();
}
