package com.melsatra.graphicpath.insmedia.previewer2;

/**
 * A question to the previewer about its playback (by type), and its answer as JSON.
 */
public class PwQuery {
    public static class Args {
        public int type;
    }

    public static class Result {
        public boolean queryOk;
        public String jsonContent;
    }
}
