/*
 * Dashboard settings held as one opaque string plus a URL. Data is present only when the string is
 * non-empty. Both times are fixed at -1. Equality, hashCode and identifyKey all derive from the
 * string and the URL together.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration.dashboard;

import android.text.TextUtils;

import java.util.Objects;

public class DashBoardParamsH5 implements IDashBoardParams, Cloneable {

    private String mDashBoardSettingH5String = null;

    public String getDashBoardSettingH5String() {
        return mDashBoardSettingH5String;
    }

    public void setDashBoardSettingH5String(String dashBoardSettingH5String) {
        mDashBoardSettingH5String = dashBoardSettingH5String;
    }

    @Override
    public boolean containsDashBoardData() {
        // Both null and "" count as no data; the URL plays no part in this check.
        return !TextUtils.isEmpty(mDashBoardSettingH5String);
    }

    private String mUrl;

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DashBoardParamsH5 that = (DashBoardParamsH5) o;
        return Objects.equals(mDashBoardSettingH5String, that.mDashBoardSettingH5String) && Objects.equals(mUrl, that.mUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDashBoardSettingH5String, mUrl);
    }

    @Override
    public String identifyKey() {
        // The key is just the decimal hashCode, for example "-1234", so it changes whenever the
        // string or the URL changes.
        return "" + hashCode();
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public DashBoardParamsH5 clone() {
        DashBoardParamsH5 params = null;
        try {
            // Cloneable is implemented, so this does not throw; the copy shares the same String
            // references.
            params = (DashBoardParamsH5) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public double getDashBoardEndTime() {
        // Fixed -1 overrides that match the interface defaults; this type has no setters for
        // times.
        return -1;
    }

    @Override
    public double getDashBoardStartTime() {
        return -1;
    }
}
