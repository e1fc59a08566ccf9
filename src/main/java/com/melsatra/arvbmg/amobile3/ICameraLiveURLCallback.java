package com.melsatra.arvbmg.amobile3;

/** Tells the events of a recording that goes on into a next file (the file left and the file begun). */
public interface ICameraLiveURLCallback {
    void onCameraLiveNotify(int event, int result, int fps, String extraInfo, String previousPath, String currentPath);
}
