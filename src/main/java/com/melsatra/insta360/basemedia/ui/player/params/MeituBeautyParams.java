/*
 * Holds five beauty strengths (white skin, MoPi, thin face, big eyes, thin nose), all zero by
 * default, which means no effect. Callers can check for any active setting with hasData and copy
 * it with clone. It compares and hashes by value and converts to BytedBeautyParams.
 */
package com.melsatra.insta360.basemedia.ui.player.params;

import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;

import java.util.Objects;

/**
 * 美颜参数
 */
public class MeituBeautyParams implements Cloneable {
    private float mWhiteSkin = 0;
    private float mMoPi = 0;
    private float mThinFace = 0;
    private float mBigEyes = 0;
    private float mThinNose = 0;

    /**
     * 无美颜效果的参数
     */
    public static MeituBeautyParams getNoneParams() {
        // Each call builds a new all-zero instance, so callers can change the result without
        // affecting anyone else, and its hasData is false.
        return new MeituBeautyParams();
    }

    public float getWhiteSkin() {
        return mWhiteSkin;
    }

    public void setWhiteSkin(float mWhiteSkin) {
        this.mWhiteSkin = mWhiteSkin;
    }

    public float getMoPi() {
        return mMoPi;
    }

    public void setMoPi(float mMoPi) {
        this.mMoPi = mMoPi;
    }

    public float getThinFace() {
        return mThinFace;
    }

    public void setThinFace(float mThinFace) {
        this.mThinFace = mThinFace;
    }

    public float getBigEyes() {
        return mBigEyes;
    }

    public void setBigEyes(float mBigEyes) {
        this.mBigEyes = mBigEyes;
    }

    public float getThinNose() {
        return mThinNose;
    }

    public void setThinNose(float mThinNose) {
        this.mThinNose = mThinNose;
    }

    public boolean hasData() {
        // Only strictly positive values count, so an instance holding only zeros or negatives
        // reports no data; for example, thinFace -0.2 with all else zero gives false.
        return mBigEyes > 0 || mMoPi > 0 || mThinFace > 0 || mThinNose > 0 || mWhiteSkin > 0;
    }

    /**
     * 从美图转换为Byted参数
     *
     * @return
     */
    public BytedBeautyParams toBytedBeautyParams() {
        BytedBeautyParams bytedBeautyParams = new BytedBeautyParams();
        bytedBeautyParams.setWhiteSkin(mWhiteSkin);
        bytedBeautyParams.setMoPi(mMoPi);
        // Names differ between the two types: thinFace goes to reshapeFace, bigEyes to reshapeEye
        // and thinNose to reshapeNose.
        bytedBeautyParams.setReshapeFace(mThinFace);
        bytedBeautyParams.setReshapeEye(mBigEyes);
        bytedBeautyParams.setReshapeNose(mThinNose);
        return bytedBeautyParams;
    }

    @Override
    public MeituBeautyParams clone() {
        MeituBeautyParams bytedBeautyParams = null;
        try {
            // All fields are primitive floats, so the shallow copy from Object.clone is already
            // independent. The catch branch leaves the result null.
            bytedBeautyParams = (MeituBeautyParams) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bytedBeautyParams;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MeituBeautyParams params = (MeituBeautyParams) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches how
        // Objects.hash hashes the boxed floats.
        return Float.compare(params.mWhiteSkin, mWhiteSkin) == 0 &&
                Float.compare(params.mMoPi, mMoPi) == 0 &&
                Float.compare(params.mThinFace, mThinFace) == 0 &&
                Float.compare(params.mBigEyes, mBigEyes) == 0 &&
                Float.compare(params.mThinNose, mThinNose) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mWhiteSkin, mMoPi, mThinFace, mBigEyes, mThinNose);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MeituBeautyParams");
        sb.append(":");
        // Produces, for example, MeituBeautyParams:W0.5,M0.0,T0.0,B0.0,N0.0 for white skin 0.5
        // with the rest zero.
        sb.append("W").append(mWhiteSkin).append(",");
        sb.append("M").append(mMoPi).append(",");
        sb.append("T").append(mThinFace).append(",");
        sb.append("B").append(mBigEyes).append(",");
        sb.append("N").append(mThinNose);
        return sb.toString();
    }
}
