/*
 * Holds one background-music segment for a generated video as plain mutable state: where the
 * source audio is, where the segment starts in the video, which span of the audio it plays, and
 * its volume, fade lengths, id and source. Every accessor reads or writes one field, with no
 * validation and no derived values.
 */
package com.melsatra.insta360.basemedia.model.bgm;

public class BgmClip {

    /**
     * url
     */
    private String mUrl;
    /**
     * 生成视频一段bgm 的开始时间（在视频的开始时间，绝对时间）
     */
    private double mStartMediaTimeInVideo;//设置起始时间
    /**
     * 生成视频一段bgm 在bgm音频的开始时间（s）
     */
    private double mBgmStartTime;

    /**
     * 生成视频一段bgm 在bgm音频的结束时间（s）
     */
    private double mBgmEndTime;

    /**
     * 生成视频一段bgm持续的时长
     */
    private double mBgmDuration;

    /**
     * 当前段bgm 音量（0~1 ）
     */
    private double mVolume = 1;

    /**
     * 淡入时长（单位ms ）
     */
    private double mAfadeInDurationMs;

    /**
     * 淡出时长（单位ms）
     */
    private double mAfadeOutDurationMs;

    /**
     * 资源id
     */
    private Long mId;

    /**
     * String-typed id kept alongside the Long id. The two are set separately, and nothing here
     * keeps them in step.
     */
    private String mIdStr;

    /**
     * 来源
     */
    private int mSource;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public double getStartMediaTimeInVideo() {
        return mStartMediaTimeInVideo;
    }

    public void setStartMediaTimeInVideo(double startMediaTimeInVideo) {
        this.mStartMediaTimeInVideo = startMediaTimeInVideo;
    }

    public double getBgmStartTime() {
        return mBgmStartTime;
    }

    /**
     * Seconds into the BGM audio. The fade setters further down take milliseconds instead, so
     * mixing up the units shifts a fade by a factor of 1000.
     */
    public void setBgmStartTime(double bgmStartTime) {
        this.mBgmStartTime = bgmStartTime;
    }

    public double getBgmEndTime() {
        return mBgmEndTime;
    }

    public void setBgmEndTime(double bgmEndTime) {
        this.mBgmEndTime = bgmEndTime;
    }

    public double getBgmDuration() {
        return mBgmDuration;
    }

    /**
     * Stored on its own and not computed from the start and end times, so changing either of those
     * leaves this value as it was.
     */
    public void setBgmDuration(double bgmDuration) {
        this.mBgmDuration = bgmDuration;
    }

    public double getVolume() {
        return mVolume;
    }

    /**
     * Stores the value as given. The field starts at 1 (full volume), and nothing here clamps a
     * value outside 0 to 1.
     */
    public void setVolume(double volume) {
        this.mVolume = volume;
    }

    public double getAfadeInDurationMs() {
        return mAfadeInDurationMs;
    }

    public void setAfadeInDurationMs(double afadeInDurationMs) {
        this.mAfadeInDurationMs = afadeInDurationMs;
    }

    public double getAfadeOutDurationMs() {
        return mAfadeOutDurationMs;
    }

    public void setAfadeOutDurationMs(double afadeOutDurationMs) {
        this.mAfadeOutDurationMs = afadeOutDurationMs;
    }

    public Long getId() {
        return mId;
    }

    /**
     * The id is a boxed Long, so null is accepted, and getId returns null until an id is set.
     */
    public void setId(Long id) {
        this.mId = id;
    }

    public String getIdStr() {
        return mIdStr;
    }

    public void setIdStr(String idStr) {
        this.mIdStr = idStr;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public int getSource() {
        return mSource;
    }
}
