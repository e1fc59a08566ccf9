/*
 * Describes one audio clip placed on the media timeline: the span it covers, the audio file
 * location, a weight and whether it repeats. All four values come from the constructor and can be
 * replaced through setters.
 */
package com.melsatra.insta360.basemedia.ui.player.params;

public class AudioEffect {

    private double[] mMediaTimeRange;
    private String mAudioFileUrl;
    private float mWeight;
    private boolean mRepeat;

    public AudioEffect(double[] mediaTimeRange, String audioFileUrl, float weight, boolean repeat) {
        // The range array is kept by reference, so later edits to the caller's array also change
        // this effect.
        mMediaTimeRange = mediaTimeRange;
        mAudioFileUrl = audioFileUrl;
        mWeight = weight;
        mRepeat = repeat;
    }

    // 媒体时间区间，[0]：开始时间。 [1]：结束时间
    public double[] getMediaTimeRange() {
        return mMediaTimeRange;
    }

    public void setMediaTimeRange(double[] mediaTimeRange) {
        mMediaTimeRange = mediaTimeRange;
    }

    public String getAudioFileUrl() {
        return mAudioFileUrl;
    }

    public void setAudioFileUrl(String audioFileUrl) {
        mAudioFileUrl = audioFileUrl;
    }

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float weight) {
        mWeight = weight;
    }

    public boolean isRepeat() {
        return mRepeat;
    }

    public void setRepeat(boolean repeat) {
        mRepeat = repeat;
    }
}
