package com.melsatra.graphicpath.insmedia.previewer2;

import android.content.Context;

/**
 * Stand-in for the engine's render environment data (the native previewer is not rebuilt): the
 * app, device and OS a render runs for, and the log id its reports carry.
 */
public class PwEnvData {
    public final String softwareName;
    public final String softwareVersion;
    public final int softwareBuild;
    public final int softwareFlags;
    public final String deviceId;
    public final String deviceType;
    public final String osFamily;
    public final String osVersion;
    public final String deviceManufacturer;
    public final String transactionId;
    public final String userId;
    public final Context context;
    private String mLogId;

    public PwEnvData(String softwareName, String softwareVersion, int softwareBuild, int softwareFlags,
                     String deviceId, String deviceType, String osFamily, String osVersion,
                     String deviceManufacturer, String transactionId, String userId, Context context) {
        this.softwareName = softwareName;
        this.softwareVersion = softwareVersion;
        this.softwareBuild = softwareBuild;
        this.softwareFlags = softwareFlags;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.osFamily = osFamily;
        this.osVersion = osVersion;
        this.deviceManufacturer = deviceManufacturer;
        this.transactionId = transactionId;
        this.userId = userId;
        this.context = context;
    }

    public void SetLogId(String logId) {
        mLogId = logId;
    }
}
