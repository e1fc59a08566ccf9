/*
 * Mutable holder for a cache path plus a trim start and end, compared by value: two instances with
 * equal path and equal trim bounds are equal and hash alike.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.params;

import java.util.Objects;

public class StabilizerResLoadParams {

    /** 防抖本地数据路径 */
    private String mStabilizerCachePath;

    /** 剪切位置 开始时间 */
    private double mTrimStart;
    /** 剪切位置 结束时间 */
    private double mTrimEnd;


    public double getTrimStart() {
        return mTrimStart;
    }

    public void setTrimStart(double trimStart) {
        mTrimStart = trimStart;
    }

    public double getTrimEnd() {
        return mTrimEnd;
    }

    public void setTrimEnd(double trimEnd) {
        mTrimEnd = trimEnd;
    }

    public String getStabilizerCachePath() {
        return mStabilizerCachePath;
    }

    public void setStabilizerCachePath(String stabilizerCachePath) {
        mStabilizerCachePath = stabilizerCachePath;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StabilizerResLoadParams that = (StabilizerResLoadParams) o;
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0,
        // which matches how the boxed doubles behave in Objects.hash; a null path on both sides
        // counts as equal.
        return Double.compare(that.mTrimStart, mTrimStart) == 0
                && Double.compare(that.mTrimEnd, mTrimEnd) == 0
                && Objects.equals(mStabilizerCachePath, that.mStabilizerCachePath);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so calling a setter after putting the
        // object in a hashed collection changes its hash.
        return Objects.hash(mStabilizerCachePath, mTrimStart, mTrimEnd);
    }

    @Override
    public String toString() {
        return "StabilizerResLoadParams{" +
                "mStabilizerCachePath='" + mStabilizerCachePath + '\'' +
                ", mTrimStart=" + mTrimStart +
                ", mTrimEnd=" + mTrimEnd +
                '}';
    }
}
