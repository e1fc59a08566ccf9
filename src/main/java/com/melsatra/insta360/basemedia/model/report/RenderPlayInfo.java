/*
 * Collects playback metrics for a play session into a Gson-serializable report. Each field maps
 * through @SerializedName to a pw_-prefixed JSON key, so renaming a Java field keeps the report
 * format, but changing an annotation changes it. All fields are boxed types and stay null until
 * set. Gson leaves null fields out by default, so an unset metric is missing from the JSON instead
 * of appearing as zero. The accessors only read and write; averages, maxima and minima must be
 * computed by whoever fills the object.
 */
package com.melsatra.insta360.basemedia.model.report;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are package-private, so code in the same package can read or write them directly and
 * bypass the accessors. Gson reads the fields themselves, not the getters.
 */
public class RenderPlayInfo {

    /**
     * 上报协议版本
     */
    @SerializedName("pw_report_version")
    Integer mPwReportVersion;

    /**
     * 播放 ID
     */
    @SerializedName("pw_id")
    String mPwId;

    /**
     * 播放 LogID
     */
    @SerializedName("pw_log_id")
    String mPwLogId;

    /**
     * 启动耗时 从创建player到开始缓冲， 单位是s
     */
    @SerializedName("pw_startup_cost")
    Double mPwStartupCost;

    /**
     * 是否第一个渲染帧是2D视图
     */
    @SerializedName("pw_startup_is_plane_video")
    Boolean mPwStartupIsPlaneVideo;

    /**
     * 准备耗时， 准备耗时，引擎侧可能已经初步下载了更多数据到本地（缓存）。单位：s
     */
    @SerializedName("pw_prepare_cost")
    Double mPwPrepareCost;

    /**
     * 是否是从缓存中直接获取的结果
     */
    @SerializedName("pw_prepare_from_cache")
    Boolean mPwPrepareFromCache;

    /**
     * 错误码
     */
    @SerializedName("pw_error_code")
    Integer mPwErrorCode;

    /**
     * 错误信息
     */
    @SerializedName("pw_error_message")
    String mPwErrorMessage;

    /**
     * 播放模版配置
     */
    @SerializedName("pw_project_config")
    String mPwProjectConfig;

    /**
     * 播放模版的时长 单位：s
     */
    @SerializedName("pw_project_duration")
    Double mPwProjectDuration;

    /**
     * 播放次数 单位：次数
     */
    @SerializedName("pw_play_count")
    Integer mPwPlayCount;

    /**
     * 播放时长， 一个 pw_id 可能多次播放
     */
    @SerializedName("pw_play_duration")
    Double mPwPlayDuration;

    /**
     * 暂停播放，用户触发 单位：次数
     */
    @SerializedName("pw_pause_count")
    Integer mPwPauseCount;

    /**
     * 暂停时长
     */
    @SerializedName("pw_pause_duration")
    Double mPwPauseDuration;

    /**
     * Seek 次数 单位：次
     */
    @SerializedName("pw_seek_count")
    Integer mPwSeekCount;

    /**
     * 拖动View最大最小平均耗时 单位：s
     */
    @SerializedName("pw_seek_cost_avg")
    Double mPwSeekCostAvg;

    /**
     * 拖动View最大最小平均耗时 单位：s
     */
    @SerializedName("pw_seek_cost_max")
    Double mPwSeekCostMax;

    /**
     * 拖动View最大最小平均耗时 单位：s
     */
    @SerializedName("pw_seek_cost_min")
    Double mPwSeekCostMin;

    /**
     * 卡顿缓冲个数
     */
    @SerializedName("pw_rebuffer_count")
    Integer mPwRebufferCount;

    /**
     * 缓冲个数最大最小均值 单位：s
     */
    @SerializedName("pw_rebuffer_cost_avg")
    Double mPwRebufferCostAvg;

    /**
     * 缓冲个数最大最小均值 单位：s
     */
    @SerializedName("pw_rebuffer_cost_max")
    Double mPwRebufferCostMax;

    /**
     * 缓冲个数最大最小均值 单位：s
     */
    @SerializedName("pw_rebuffer_cost_min")
    Double mPwRebufferCostMin;

    /**
     * 从创建player到 onDestroy 单位：s
     */
    @SerializedName("pw_lifecycle_duration")
    Double mPwLifeCycleDuration;

    /**
     * Returns null, not a default number, if no version was set, so unboxing the result into an
     * int would then throw.
     */
    public Integer getPwReportVersion() {
        return mPwReportVersion;
    }

    /**
     * The parameter has the same name as the field, so only the this qualifier makes the
     * assignment reach the field; without it, the parameter would be assigned to itself. Every
     * setter here relies on this.
     */
    public void setPwReportVersion(Integer mPwReportVersion) {
        this.mPwReportVersion = mPwReportVersion;
    }

    public String getPwId() {
        return mPwId;
    }

    public void setPwId(String mPwId) {
        this.mPwId = mPwId;
    }

    public String getPwLogId() {
        return mPwLogId;
    }

    public void setPwLogId(String mPwLogId) {
        this.mPwLogId = mPwLogId;
    }

    /**
     * Startup cost is in seconds, so a time measured in milliseconds must be divided by 1000
     * before it is set; for example, 1500 ms becomes 1.5.
     */
    public Double getPwStartupCost() {
        return mPwStartupCost;
    }

    public void setPwStartupCost(Double mPwStartupCost) {
        this.mPwStartupCost = mPwStartupCost;
    }

    /**
     * A Boolean wrapper, so it has three states: true, false, or null when the first frame's view
     * type was never recorded.
     */
    public Boolean getPwStartupIsPlaneVideo() {
        return mPwStartupIsPlaneVideo;
    }

    public void setPwStartupIsPlaneVideo(Boolean mPwStartupIsPlaneVideo) {
        this.mPwStartupIsPlaneVideo = mPwStartupIsPlaneVideo;
    }

    public Double getPwPrepareCost() {
        return mPwPrepareCost;
    }

    public void setPwPrepareCost(Double mPwPrepareCost) {
        this.mPwPrepareCost = mPwPrepareCost;
    }

    public Boolean getPwPrepareFromCache() {
        return mPwPrepareFromCache;
    }

    public void setPwPrepareFromCache(Boolean mPwPrepareFromCache) {
        this.mPwPrepareFromCache = mPwPrepareFromCache;
    }

    public Integer getPwErrorCode() {
        return mPwErrorCode;
    }

    public void setPwErrorCode(Integer mPwErrorCode) {
        this.mPwErrorCode = mPwErrorCode;
    }

    public String getPwErrorMessage() {
        return mPwErrorMessage;
    }

    public void setPwErrorMessage(String mPwErrorMessage) {
        this.mPwErrorMessage = mPwErrorMessage;
    }

    /**
     * Holds the project configuration as a String, so Gson writes it as a quoted JSON string and
     * not as a nested object.
     */
    public String getPwProjectConfig() {
        return mPwProjectConfig;
    }

    public void setPwProjectConfig(String mPwProjectConfig) {
        this.mPwProjectConfig = mPwProjectConfig;
    }

    public Double getPwProjectDuration() {
        return mPwProjectDuration;
    }

    public void setPwProjectDuration(Double mPwProjectDuration) {
        this.mPwProjectDuration = mPwProjectDuration;
    }

    /**
     * One pw_id may play several times, so count and duration are totals across plays. For
     * example, plays of 3 s and 5 s give a count of 2 and a duration of 8.0.
     */
    public Integer getPwPlayCount() {
        return mPwPlayCount;
    }

    public void setPwPlayCount(Integer mPwPlayCount) {
        this.mPwPlayCount = mPwPlayCount;
    }

    public Double getPwPlayDuration() {
        return mPwPlayDuration;
    }

    public void setPwPlayDuration(Double mPwPlayDuration) {
        this.mPwPlayDuration = mPwPlayDuration;
    }

    public Integer getPwPauseCount() {
        return mPwPauseCount;
    }

    public void setPwPauseCount(Integer mPwPauseCount) {
        this.mPwPauseCount = mPwPauseCount;
    }

    public Double getPwPauseDuration() {
        return mPwPauseDuration;
    }

    public void setPwPauseDuration(Double mPwPauseDuration) {
        this.mPwPauseDuration = mPwPauseDuration;
    }

    /**
     * Seek count and the seek cost avg, max and min are set independently. For example, three
     * seeks costing 0.2, 0.4 and 0.6 s would be stored as count 3, avg 0.4, max 0.6 and min 0.2.
     */
    public Integer getPwSeekCount() {
        return mPwSeekCount;
    }

    public void setPwSeekCount(Integer mPwSeekCount) {
        this.mPwSeekCount = mPwSeekCount;
    }

    public Double getPwSeekCostAvg() {
        return mPwSeekCostAvg;
    }

    public void setPwSeekCostAvg(Double mPwSeekCostAvg) {
        this.mPwSeekCostAvg = mPwSeekCostAvg;
    }

    public Double getPwSeekCostMax() {
        return mPwSeekCostMax;
    }

    public void setPwSeekCostMax(Double mPwSeekCostMax) {
        this.mPwSeekCostMax = mPwSeekCostMax;
    }

    public Double getPwSeekCostMin() {
        return mPwSeekCostMin;
    }

    public void setPwSeekCostMin(Double mPwSeekCostMin) {
        this.mPwSeekCostMin = mPwSeekCostMin;
    }

    /**
     * The rebuffer count and its avg, max and min costs follow the same pattern as the seek fields
     * above and are each filled separately.
     */
    public Integer getPwRebufferCount() {
        return mPwRebufferCount;
    }

    public void setPwRebufferCount(Integer mPwRebufferCount) {
        this.mPwRebufferCount = mPwRebufferCount;
    }

    public Double getPwRebufferCostAvg() {
        return mPwRebufferCostAvg;
    }

    public void setPwRebufferCostAvg(Double mPwRebufferCostAvg) {
        this.mPwRebufferCostAvg = mPwRebufferCostAvg;
    }

    public Double getPwRebufferCostMax() {
        return mPwRebufferCostMax;
    }

    public void setPwRebufferCostMax(Double mPwRebufferCostMax) {
        this.mPwRebufferCostMax = mPwRebufferCostMax;
    }

    public Double getPwRebufferCostMin() {
        return mPwRebufferCostMin;
    }

    public void setPwRebufferCostMin(Double mPwRebufferCostMin) {
        this.mPwRebufferCostMin = mPwRebufferCostMin;
    }

    /**
     * Stored in seconds like the other durations, so a lifecycle of 90000 ms is set as 90.0.
     */
    public Double getPwLifeCycleDuration() {
        return mPwLifeCycleDuration;
    }

    public void setPwLifeCycleDuration(Double mPwLifeCycleDuration) {
        this.mPwLifeCycleDuration = mPwLifeCycleDuration;
    }
}
