package com.melsatra.arvbmg.music;

/**
 * The music beat analysis result: the path of its protobuf result and the performance data (JSON).
 */
public class MusicBeatJavaResult {
    public String resultPbPath;
    public String performanceDataJsonString;
}
